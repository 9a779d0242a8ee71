/*
 * Shows a picture passed in by intent and lets the user pick one of six tabs: the original, or one
 * of five effects. For an effect tab it compresses the picture, Base64-encodes it and sends it in
 * a ComposeRequest, and the result is decoded into a bitmap for that tab. selectedIndex is the
 * shared state: the tab handlers set it, refreshPreview and startCompose read it to choose the
 * effect, showResultOnUi reads it again when the result arrives, and the save button reads it to
 * choose what to write. An effect is requested only while its bitmap field is null, so returning
 * to a tab reuses the earlier result. The loading dialog is created lazily in startCompose and
 * hidden through setLoading.
 */
package com.zenrilix.app.ui.picture

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dh.callshow.zicai.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.app.main.base.BaseActivity
import com.ny.key.KeyInfro
import java.io.File
import java.util.Collections
import common.utils.ToastUtils
import app.core.utils.ActionHolder
import app.core.utils.SpUtils as SpHelper
import app.core.utils.AdHelper as StatusBarUtil
import app.permission.PermissionHelper
import app.hair.effect.compose.AccountInfoCallbackAdapter
import app.hair.effect.compose.AppKeyCallback
import app.hair.effect.compose.ComposeRequest
import app.ui.dialog.popup.dialogs.CancelDialog
import app.ui.dialog.popup.dialogs.AccountInfoCallback as LoadingDialog
import app.hair.effect.compose.util.Base64Util
import app.camera.util.ItemClickListener
import image.luban.core.CompressRequest
import image.luban.core.CompressTask
import image.luban.core.ErrorConsumer
import image.luban.core.ImageCompressor
import image.luban.core.Listener
import image.luban.core.StartConsumer
import image.luban.core.SuccessConsumer
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.functions.ObjectHelper
import io.reactivex.internal.operators.observable.ObservableDoOnLifecycle
import io.reactivex.internal.operators.observable.ObservableFromCallable
import io.reactivex.internal.operators.observable.ObservableObserveOn
import io.reactivex.internal.operators.observable.ObservableSubscribeOn
import io.reactivex.schedulers.Schedulers

class PictureComposeActivity : BaseActivity() {
    /**
     * Value of the "type" intent extra, default 1, copied unchanged into ComposeRequest.type.
     */
    private var type: Int = 1
    /**
     * Source picture from the "imageUri" intent extra, null if the extra is absent; it feeds both
     * previews, the original-save path and the compose input.
     */
    private var imageUri: String? = null
    /**
     * Results for tabs 1 to 5. Null means not composed yet, which makes refreshPreview start a
     * compose and saveBitmap show the failure toast.
     */
    private var bitmap1: Bitmap? = null
    private var bitmap2: Bitmap? = null
    private var bitmap3: Bitmap? = null
    private var bitmap4: Bitmap? = null
    private var bitmap5: Bitmap? = null

    /**
     * Current tab: 0 is the original and 1 to 5 are effects. It decides which view_select_N
     * indicator is visible.
     */
    private var selectedIndex: Int = 0
    /**
     * Created on the first startCompose call and reused afterwards, so every compose shows the
     * same dialog instance.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_picture_compose
    }

    override fun initPresenter() {

    }

    /**
     * Dismisses the loading dialog if it is showing. With false it first shows a CancelDialog;
     * that is the path taken on every error and on an empty effect type. showResultOnUi passes
     * true, which only dismisses.
     */
    private fun setLoading(value: Boolean) {
        if (!value) {
            CancelDialog(this@PictureComposeActivity).show()
        }
        loadingDialog?.let {
            if (it.isShowing) {
                loadingDialog?.dismiss()
            }
        }
    }

    /**
     * Shows exactly one of the six indicator views, the one whose number equals selectedIndex; an
     * index outside 0..5 hides them all.
     */
    private fun updateSelectIndicators() {
        findViewById<View>(R.id.view_select_0).visibility =
            if (selectedIndex == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_1).visibility =
            if (selectedIndex == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_2).visibility =
            if (selectedIndex == 2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_3).visibility =
            if (selectedIndex == 3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_4).visibility =
            if (selectedIndex == 4) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_5).visibility =
            if (selectedIndex == 5) View.VISIBLE else View.GONE
    }

    private fun refreshPreview() {
        updateSelectIndicators()
        Glide.with(this)
            .load("")
            .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))

        val iv = findViewById<ImageView>(R.id.iv_picture_bbfx_picture)
        // Index 0 loads imageUri. An effect tab loads its cached bitmap, or calls startCompose
        // when that bitmap is null; showResultOnUi sets the image later.
        when (selectedIndex) {
            0 -> Glide.with(this).load(imageUri).into(iv)
            1 -> if (bitmap1 == null) startCompose() else Glide.with(this).load(bitmap1).into(iv)
            2 -> if (bitmap2 == null) startCompose() else Glide.with(this).load(bitmap2).into(iv)
            3 -> if (bitmap3 == null) startCompose() else Glide.with(this).load(bitmap3).into(iv)
            4 -> if (bitmap4 == null) startCompose() else Glide.with(this).load(bitmap4).into(iv)
            5 -> if (bitmap5 == null) startCompose() else Glide.with(this).load(bitmap5).into(iv)
        }
    }

    /**
     * Reads the intent extras, loads the original into both the main preview and the original
     * thumbnail, selects tab 0 and wires the save, close and tab handlers.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        StatusBarUtil.fitStatusBar(this, findViewById<RelativeLayout>(R.id.rl_picture_bbfx_all))
        if (intent != null) {
            type = intent.getIntExtra("type", 1)
            imageUri = intent.getStringExtra("imageUri")
        }

        Glide.with(this@PictureComposeActivity).load(imageUri)
            .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
        Glide.with(this@PictureComposeActivity).load(imageUri).placeholder(R.drawable.all_transparent)
            .into(findViewById<ImageView>(R.id.iv_picture_bbfx_yuantu))

        selectedIndex = 0
        updateSelectIndicators()

        // Save runs only inside PermissionHelper.checkAndRun and writes what the selected tab
        // shows. Tab 0 decodes and re-writes the original file; tabs 1 to 5 pass their cached
        // bitmap to saveBitmap.
        ActionHolder.bind(findViewById<TextView>(R.id.tv_picture_bbfx_save),
            ActionHolder.Callback {
                PermissionHelper.checkAndRun(this) {
                    when (selectedIndex) {
                        0 -> {
                            // 原图直接另存一份并通知图库
                            val filePath = ItemClickListener.writeBitmap(
                                ItemClickListener.toBitmap(ItemClickListener.readBytes(imageUri)),
                                this
                            )
                            sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://$filePath")))
                            ToastUtils.showToast("保存完成")
                            // The screen closes after a successful save of the original, the same
                            // as saveBitmap does on success.
                            finish()
                        }
                        1 -> saveBitmap(bitmap1)
                        2 -> saveBitmap(bitmap2)
                        3 -> saveBitmap(bitmap3)
                        4 -> saveBitmap(bitmap4)
                        5 -> saveBitmap(bitmap5)
                    }
                }
            })

        findViewById<ImageView>(R.id.iv_picture_bbfx_close).setOnClickListener {
            finish()
        }

        // Every tab handler below follows one pattern: inside runWithLoading it sets
        // selectedIndex, then calls refreshPreview. An effect tab with no cached bitmap therefore
        // reaches startCompose from inside that block.
        ActionHolder.bind(findViewById<RelativeLayout>(R.id.rl_picture_bbfx_yuantu),
            ActionHolder.Callback {
                PermissionHelper.runWithLoading(this@PictureComposeActivity) {
                    selectedIndex = 0
                    refreshPreview()
                }
            }
        )

        ActionHolder.bind(findViewById<RelativeLayout>(R.id.rl_picture_bbfx_liuhai),
            ActionHolder.Callback {
                PermissionHelper.runWithLoading(this@PictureComposeActivity) {
                    selectedIndex = 1
                    refreshPreview()
                }
            }
        )

        ActionHolder.bind(findViewById<RelativeLayout>(R.id.rl_picture_bbfx_changfa),
            ActionHolder.Callback {
                PermissionHelper.runWithLoading(this@PictureComposeActivity) {
                    selectedIndex = 2
                    refreshPreview()
                }
            }
        )

        ActionHolder.bind(findViewById<RelativeLayout>(R.id.rl_picture_bbfx_liuchang),
            ActionHolder.Callback {
                PermissionHelper.runWithLoading(this@PictureComposeActivity) {
                    selectedIndex = 3
                    refreshPreview()
                }
            }
        )

        ActionHolder.bind(findViewById<RelativeLayout>(R.id.rl_picture_bbfx_zengfa),
            ActionHolder.Callback {
                PermissionHelper.runWithLoading(this@PictureComposeActivity) {
                    selectedIndex = 4
                    refreshPreview()
                }
            }
        )

        ActionHolder.bind(findViewById<RelativeLayout>(R.id.rl_picture_bbfx_zhifa),
            ActionHolder.Callback {
                PermissionHelper.runWithLoading(this@PictureComposeActivity) {
                    selectedIndex = 5
                    refreshPreview()
                }
            }
        )
    }

    /**
     * Runs the compose pipeline for selectedIndex. It shows loading, maps the tab to an effect
     * code, compresses the source file in the background, then encodes it and submits a
     * ComposeRequest whose callback ends in showResultOnUi or setLoading(false).
     */
    private fun startCompose() {
        // 显示加载弹窗
        val dialog = loadingDialog
        if (dialog == null) {
            val loading = LoadingDialog(this@PictureComposeActivity)
            loadingDialog = loading
            loading.show()
        } else {
            dialog.show()
        }

        // 各效果对应的合成类型
        var effectType = ""
        // Maps the selected tab to the effect type sent to the compose service. Index 0, or any
        // value outside 1..5, leaves effectType empty.
        when (selectedIndex) {
            1 -> effectType = "0"
            2 -> effectType = "1"
            3 -> effectType = "2"
            4 -> effectType = "3"
            5 -> effectType = "901"
        }

        // With tab 0 nothing is sent, and the dialog that was just shown is closed again through
        // setLoading(false).
        if (effectType.isEmpty()) {
            setLoading(false)
            return
        }

        // 取原图对应的文件
        val outFile = ItemClickListener.toFile(imageUri)

        // The cache directory is luban_disk_cache under cacheDir, used only if mkdirs created it
        // or it already exists as a directory; otherwise cache stays null and CompressTask
        // receives null.
        var cache: File? = null
        if (cacheDir == null) {
            if (Log.isLoggable("Luban", Log.ERROR)) {
                Log.e("Luban", "default disk cache dir is null")
            }
        } else {
            val result = File(cacheDir, "luban_disk_cache")
            if (result.mkdirs() || result.exists() && result.isDirectory) {
                cache = result
            }
        }

        val task = CompressTask(cache)
        task.file = outFile
        Collections.singletonList(outFile)
        // The gear is set on task.builder, the same builder ImageCompressor is built from further
        // down, so it has to be set before that compressor is created.
        task.builder.gear = 4

        // Of the four callbacks, only onSuccess and onError act. onSuccess hands the compressed
        // file on to the compose request.
        val listener = object : Listener {

            override fun onStart() {}

            override fun onSuccess(p0: File?) {
                // 压缩后的图片编码后提交合成
                val image = Base64Util.encode(ItemClickListener.readBytes(p0?.absolutePath))
                val compose = ComposeRequest()

                val callback = object : AppKeyCallback {

                    override fun onSuccess(result: String) {
                        // Result and error callbacks are posted with runOnUiThread, so views and
                        // dialogs are touched on the main thread whatever thread calls them; one
                        // that arrives after the screen was closed is dropped.
                        runOnUiThread {
                            if (!isFinishing && !isDestroyed) showResultOnUi(this@PictureComposeActivity, result)
                        }
                    }

                    override fun error() {
                        runOnUiThread {
                            if (!isFinishing && !isDestroyed) setLoading(false)
                        }
                    }
                }

                // The picture travels only as imageBase64; imageUrl, extraParams and option are
                // sent as set here.
                compose.type = type
                compose.imageBase64 = image
                compose.imageUrl = ""
                compose.extraParams = ""
                compose.option = -1
                compose.effectType = effectType
                compose.callback = callback
                // Both keys are read from stored preferences on every compose. When either is
                // empty, the request goes through the account fetch below instead of a direct
                // start().
                compose.akKey = ToastUtils.getSpString("huoshan_ak")
                compose.skKey = ToastUtils.getSpString("huoshan_sk")

                if (TextUtils.isEmpty(compose.akKey) || TextUtils.isEmpty(compose.skKey)) {
                    // ak、sk 为空时先获取账号信息
                    KeyInfro.getAcccount(
                        "YOUR_APP_ID",
                        false,
                        "YOUR_APP_SECRET",
                        AccountInfoCallbackAdapter(compose)
                    )
                } else {
                    compose.start()
                }
            }

            // A failed compression closes loading the same way a failed compose does, so the user
            // sees the CancelDialog in both cases.
            override fun onError(p0: Throwable?) {
                runOnUiThread {
                    if (!isFinishing && !isDestroyed) setLoading(false)
                }
            }
        }

        // 后台压缩图片，在主线程回调监听
        val compressor = ImageCompressor(task.builder)
        // The Rx chain is built from operator classes directly. The compress callable runs on the
        // io scheduler, and results are observed on the main thread. StartConsumer runs on
        // subscribe, and SuccessConsumer or ErrorConsumer forward to the listener.
        val request = CompressRequest(compressor, task.file)
        ObjectHelper.requireNonNull(request, "supplier is null")
        val fromCallable = ObservableFromCallable(request)
        val background = Schedulers.io()
        ObjectHelper.requireNonNull(background, "scheduler is null")
        val subscribeOn = ObservableSubscribeOn(fromCallable, background)

        val mainThread = AndroidSchedulers.mainThread()
        // These null and positive-size checks throw before any subscription if the main-thread
        // scheduler is missing or the buffer size is not positive.
        if (mainThread == null) {
            throw NullPointerException("scheduler == null")
        }
        val bufferSize = Flowable.bufferSize()
        ObjectHelper.requireNonNull(mainThread, "scheduler is null")
        ObjectHelper.verifyPositive(bufferSize, "bufferSize")
        val observeOn = ObservableObserveOn(subscribeOn, mainThread, false, bufferSize)

        val mainThreadAgain = AndroidSchedulers.mainThread()
        if (mainThreadAgain == null) {
            throw NullPointerException("scheduler == null")
        }
        val bufferSizeAgain = Flowable.bufferSize()
        ObjectHelper.requireNonNull(mainThreadAgain, "scheduler is null")
        ObjectHelper.verifyPositive(bufferSizeAgain, "bufferSize")
        val observeOnAgain = ObservableObserveOn(observeOn, mainThreadAgain, false, bufferSizeAgain)

        val onSubscribe = StartConsumer(task, listener)
        val onDispose = Functions.EMPTY_ACTION
        ObjectHelper.requireNonNull(onSubscribe, "onSubscribe is null")
        ObjectHelper.requireNonNull(onDispose, "onDispose is null")
        // Subscribing is what starts the compression; while the chain above is only being built,
        // no work happens.
        ObservableDoOnLifecycle(observeOnAgain, onSubscribe, onDispose)
            .subscribe(
                SuccessConsumer(task, listener),
                ErrorConsumer(task, listener),
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer()
            )
    }

    /**
     * Writes the bitmap with ItemClickListener.writeBitmap, asks the media scanner to index it,
     * puts its path first in the JSON list stored under "templates", then closes the screen. A
     * null bitmap only shows a toast. Any exception is caught, printed and reported by toast, and
     * the screen stays open.
     */
    private fun saveBitmap(bitmap: Bitmap?) {
        try {
            if (bitmap != null) {
                val filePath = ItemClickListener.writeBitmap(
                    bitmap,
                    this@PictureComposeActivity
                )

                // 通知系统图库扫描该文件
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, filePath)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/commic")
                sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://$filePath")))

                // 要保存到本地列表缓存中
                var list: MutableList<String> = ArrayList()
                // The list is stored as a JSON array of strings, and having no stored value leaves
                // the empty list. For example, a stored one-item list becomes two items with the
                // new path first.
                val listString = SpHelper.getInstance().preferences.getString("templates", null)
                if (listString != null) {
                    list = Gson().fromJson(listString, object : TypeToken<MutableList<String?>?>() {}.type)
                }
                // Both branches end with the new path at index 0. A null filePath makes !! throw,
                // and the catch turns that into the failure toast.
                if (list.size > 0) {
                    // 新图片插入到列表开头
                    list.add(0, filePath!!)
                } else {
                    list = ArrayList()
                    list.add(filePath!!)
                }

                val newListString = Gson().toJson(list)
                val editor = SpHelper.getInstance().preferences.edit()
                editor.putString("templates", newListString)
                // commit() writes synchronously, so the updated list is stored before finish()
                // runs.
                editor.commit()

                ToastUtils.showToast("保存完成")

                finish()
            } else {
                ToastUtils.showToast("图像合成失败，请重新合成")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showToast("保存失败")
        }
    }

    /**
     * 显示结果
     */
    private fun showResultOnUi(activity: PictureComposeActivity, result: String) {
        // Called on the main thread with the Base64 result. Passing true dismisses loading without
        // the CancelDialog. The result is decoded into the bitmap field for the tab selected at
        // this moment and shown; with selectedIndex 0 nothing is stored or shown beyond closing
        // the dialog.
        activity.setLoading(true)

        when (activity.selectedIndex) {
            1 -> {
                activity.bitmap1 = ItemClickListener.toBitmap(Base64Util.decode(result))
                Glide.with(activity).load(activity.bitmap1)
                    .into(activity.findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }
            2 -> {
                activity.bitmap2 = ItemClickListener.toBitmap(Base64Util.decode(result))
                Glide.with(activity).load(activity.bitmap2)
                    .into(activity.findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }
            3 -> {
                activity.bitmap3 = ItemClickListener.toBitmap(Base64Util.decode(result))
                Glide.with(activity).load(activity.bitmap3)
                    .into(activity.findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }
            4 -> {
                activity.bitmap4 = ItemClickListener.toBitmap(Base64Util.decode(result))
                Glide.with(activity).load(activity.bitmap4)
                    .into(activity.findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }
            5 -> {
                activity.bitmap5 = ItemClickListener.toBitmap(Base64Util.decode(result))
                Glide.with(activity).load(activity.bitmap5)
                    .into(activity.findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }
        }
    }
}
