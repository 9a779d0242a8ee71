/*
 * Runs the settings screen: it shows the cache size and app version, and it wires each row to an
 * action. The update row asks the presenter for a remote config entry, and the result comes back
 * through versionLiveData, where a dotted version comparison decides between showing
 * DownloadDialog and showing a toast. Clearing the cache empties the internal and external cache
 * directories and then refreshes the size label. Revoking consent posts exitRunnable on a
 * main-thread Handler, and three seconds later clearUserData resets preferences, trims history,
 * deletes the callshow folder and finishes every activity.
 */
package com.telderix.ui.setting

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.dh.callshow.zicai.R
import com.google.gson.Gson
import com.mvp.presenter.SettingPresenter
import com.mvp.presenter.base.BasePresenter
import com.data.model.VideoListResponse
import com.data.bean.VersionInfo
import com.data.bean.ConfigRequest
import com.umeng.analytics.MobclickAgent
import com.telderix.ui.base.BaseActivity
import java.io.File
import java.lang.reflect.Type
import support.core.permission.PermissionUtils
import common.ext.createViewModel
import common.utils.ToastUtils.getChannelName
import common.utils.ToastUtils.getString
import common.utils.ToastUtils.getVersionName
import common.utils.ToastUtils.putValue
import common.utils.ToastUtils.showToast
import app.core.utils.SpUtils
import app.core.utils.ActivityStack
import app.core.utils.ActionHolder
import app.core.utils.AdHelper
import app.core.utils.HistoryTypeToken
import app.util.common.ItemClickListener
import app.url.helper.UrlKeyHelper
import app.callshow.history.LogoutCountdown
import app.dialog.common.BaseListAdapter
import app.dialog.common.CacheClearDialog
import app.dialog.common.DownloadDialog
import app.dialog.RevokeConsentDialog

/**
 * Dialog fields are created lazily on first click and then reused, but their callbacks are set
 * again on every click.
 */
class SettingActivity : BaseActivity() {
    var updateDialog: DownloadDialog? = null
    var deleteDialog: BaseListAdapter? = null
    var deleteConfirmDialog: BaseListAdapter? = null
    var revokeDialog: RevokeConsentDialog? = null

    /**
     * Bound to the main looper so exitRunnable runs on the UI thread, where clearUserData can
     * finish activities.
     */
    val handler = Handler(Looper.getMainLooper())
    val exitRunnable = Runnable{
        clearUserData()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun createPresenter(): BasePresenter {
        return createViewModel(this, SettingPresenter::class, null, null)
    }

    /**
     * Registers the observer for version results; requestVersion in the update row's click handler
     * is what makes versionLiveData emit.
     */
    override fun checkVersion() {
        (mPresenter as SettingPresenter).versionLiveData.observe(this) { response ->
            val versionInfo = Gson().fromJson(response.configValue, VersionInfo::class.java)
            // configValue is parsed before status is checked; when status is 1 but the parsed
            // object or its versionId is null, neither a dialog nor a toast appears.
            if (response.status == 1) {
                if (versionInfo != null) {
                    if (versionInfo.versionId != null) {
                        var isUpdate = false
                        val localVersion: String? = getVersionName()
                        val serverVersion: String = versionInfo.versionId!!
                        if (localVersion != null) {
                            // Both versions are split on literal dots, so "1.10" gives the
                            // segments 1 and 10 and they are compared as numbers, not as text.
                            val localVersions: Array<String> = localVersion.split("\\.".toRegex()).toTypedArray()
                            val serverVersions: Array<String> = serverVersion.split("\\.".toRegex()).toTypedArray()

                            // 逐段比较版本号，本地缺少的段按 0 处理
                            for (i in serverVersions.indices) {
                                // Example: local "1.2" against server "1.2.1". Segments 0 and 1
                                // are equal, segment 2 is 1 against a missing 0, so isUpdate
                                // becomes true. Local "1.10" against server "1.9" breaks at 9 < 10
                                // with no update. Extra local segments are never checked, so local
                                // "1.2.1" against server "1.2" is not an update.
                                val localVersionValue: Int = localVersions.getOrNull(i)?.toInt() ?: 0
                                val serverVersionValue: Int = serverVersions[i].toInt()
                                if (serverVersionValue > localVersionValue) {
                                    isUpdate = true
                                    break
                                } else if (serverVersionValue < localVersionValue) {
                                    break
                                }
                            }
                        }

                        if (isUpdate) {
                            updateDialog = DownloadDialog(
                                this@SettingActivity,
                                versionInfo.versionId!!,
                                versionInfo.versionBody!!,
                                versionInfo.downloadUrl!!,
                                versionInfo.mustUpdate!!
                            )
                            updateDialog!!.show()
                        } else {
                            showToast("当前已是最新版本！")
                        }
                    }
                }
            } else {
                showToast("当前已是最新版本！")
            }
        }
    }

    /**
     * Reads the cache size and version into the labels once, then attaches the row handlers; only
     * the cache row refreshes its label afterwards.
     */
    override fun initView(bundle: Bundle?) {
        MobclickAgent.onEvent(this, "setting")
        putValue("isFirst",true)
        AdHelper.adjustTopLayout(this, findViewById<LinearLayout>(R.id.rl_top))

        val cacheSize = ItemClickListener.getCacheSize(this)
        findViewById<TextView>(R.id.iv_sz_qchc).text = cacheSize

        findViewById<TextView>(R.id.iv_update_right).text = "V ${getVersionName()}"


        ActionHolder.setClickListener(
            findViewById<ImageView>(R.id.iv_back),
            object : ActionHolder.Callback {
                override fun onClick() {
                    finish()
                }
            })

        ActionHolder.setClickListener(
            findViewById<RelativeLayout>(R.id.rl_update),
            object : ActionHolder.Callback {
                override fun onClick() {
                    MobclickAgent.onEvent(this@SettingActivity,"jcgx")
                    // Fixed appSource and configKey select which remote config entry holds the
                    // version info; the channel name comes from the running build.
                    val request = ConfigRequest()
                    request.appSource = "zcldx"
                    request.channelName = getChannelName(this@SettingActivity)
                    request.configKey = "version_message_info"
                    (mPresenter as SettingPresenter).requestVersion(request)
                }
            })

        ActionHolder.setClickListener(
            findViewById<RelativeLayout>(R.id.rl_sz_qchc),
            object : ActionHolder.Callback {
                override fun onClick() {
                    MobclickAgent.onEvent(this@SettingActivity,"qchc")
                    val cacheSize = ItemClickListener.getCacheSize(this@SettingActivity)
                    // The dialog is skipped only when the size string exactly equals "0.00B", so
                    // the check depends on the formatting getCacheSize uses.
                    if ("0.00B" == cacheSize) {
                        Toast.makeText(this@SettingActivity, "您的应用已经很干净了！", Toast.LENGTH_SHORT).show()
                    } else {
                        val clearCacheDialog = CacheClearDialog(this@SettingActivity)
                        clearCacheDialog.setCallback(object : CacheClearDialog.Callback {
                            // cacheDir is the activity's own property, captured here from the
                            // enclosing scope.
                            override fun onConfirm() {
                                //内置缓存
                                val cacheDir = cacheDir
                                if (cacheDir != null) {
                                    // Deletion stops at the first child that fails, and the
                                    // directory itself is removed only when every child was
                                    // deleted.
                                    var allDeleted = true
                                    if (cacheDir.isDirectory) {
                                        val children = cacheDir.list()
                                        if (children != null) {
                                            for (child in children) {
                                                if (!ItemClickListener.deleteFile(File(cacheDir, child))) {
                                                    allDeleted = false
                                                    break
                                                }
                                            }
                                        }
                                    }
                                    if (allDeleted) {
                                        cacheDir.delete()
                                    }
                                }
                                //外置缓存
                                if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                                    // The external cache is touched only while external storage
                                    // reports MEDIA_MOUNTED, and it follows the same
                                    // stop-on-first-failure rule as the internal cache.
                                    val externalCacheDir = externalCacheDir
                                    if (externalCacheDir != null) {
                                        var allDeleted = true
                                        if (externalCacheDir.isDirectory) {
                                            val children = externalCacheDir.list()
                                            if (children != null) {
                                                for (child in children) {
                                                    if (!ItemClickListener.deleteFile(File(externalCacheDir, child))) {
                                                        allDeleted = false
                                                        break
                                                    }
                                                }
                                            }
                                        }
                                        if (allDeleted) {
                                            externalCacheDir.delete()
                                        }
                                    }
                                }
                                // The label is recomputed after deletion, so it shows whatever
                                // could not be removed.
                                findViewById<TextView>(R.id.iv_sz_qchc).text =
                                    ItemClickListener.getCacheSize(this@SettingActivity)
                            }
                        })
                        clearCacheDialog.show()
                    }
                }
            })


        val cbPush = findViewById<CheckBox>(R.id.cb_push)
        // The push flag defaults to false when it was never stored; clearUserData writes it back
        // to false.
        val isEnabled = SpUtils.getDefaultSp().sharedPreferences.getBoolean("push", false)
        cbPush.isChecked = isEnabled
        // Each toggle is written straight to the default preferences with apply, which saves
        // asynchronously.
        cbPush.setOnCheckedChangeListener (CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            SpUtils.getDefaultSp().sharedPreferences.edit().putBoolean("push", isChecked).apply()
        })

        ActionHolder.setClickListener(
            findViewById<RelativeLayout>(R.id.rl_delete),
            object : ActionHolder.Callback {
                override fun onClick() {
                    if (deleteDialog == null) {
                        deleteDialog = BaseListAdapter(this@SettingActivity,0)
                    }

                    // BaseListAdapter is built with 0 here and with 1 for the second step, so
                    // deletion needs two confirmations before LogoutCountdown becomes the
                    // callback.
                    deleteDialog!!.setCallback(object : BaseListAdapter.Callback{
                        override fun onConfirm() {
                            if (deleteConfirmDialog == null) {
                                deleteConfirmDialog = BaseListAdapter(this@SettingActivity, 1)
                            }
                            deleteConfirmDialog!!.setCallback(LogoutCountdown(this@SettingActivity))
                            deleteConfirmDialog!!.show()
                        }
                    })
                    deleteDialog!!.show()
                }
            })


        ActionHolder.setClickListener(
            findViewById<RelativeLayout>(R.id.rl_delete_user),
            object : ActionHolder.Callback {
                override fun onClick() {
                    if (revokeDialog == null) {
                        revokeDialog = RevokeConsentDialog(this@SettingActivity)
                    }
                    revokeDialog!!.setConfirmListener(object : RevokeConsentDialog.Callback {
                        override fun onConfirm() {
                            Toast.makeText(
                                this@SettingActivity,
                                "已撤销协议，3s后将自动退出应用",
                                Toast.LENGTH_SHORT
                            ).show()
                            // Confirming more than once posts exitRunnable several times; the
                            // first run clears the handler's queue, so clearUserData runs once.
                            handler.postDelayed(exitRunnable, 3000)
                        }
                    })
                    revokeDialog!!.show()
                }
            })
    }

    private fun clearUserData() {
        // Removing every pending callback stops duplicate exitRunnable posts from running
        // clearUserData again after the activities are finished.
        handler.removeCallbacksAndMessages(null)
        // Resets the stored permission value, agreement status, push flag and "ssls_lb" entry, so
        // the app's first-run flow state is cleared.
        putValue("permission", 0L)
        SpUtils.getSp("app_config").sharedPreferences.edit().putBoolean("agreement_status", false).apply()
        SpUtils.getDefaultSp().sharedPreferences.edit().putBoolean("push", false).apply()
        putValue("ssls_lb", "")

        // 清理作品历史
        val historyStr = getString("history_manager")
        var list: MutableList<VideoListResponse.DataDTO>

        // An empty or missing history string yields an empty list, which is then saved as "[]".
        if (TextUtils.isEmpty(historyStr)) {
            list = mutableListOf<VideoListResponse.DataDTO>()
        } else {
            val listType: Type = HistoryTypeToken().type
            list = Gson().fromJson<MutableList<VideoListResponse.DataDTO>>(historyStr, listType)
        }
        // 移除当前来电视频之前的记录
        val iterator = list.iterator()
        // Drops entries from the front until the first one whose video key matches the stored
        // CallPhoneVideo. Example: [A, B, C] with B current becomes [B, C]; if nothing matches,
        // the whole list is removed.
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (UrlKeyHelper.videoKey(item.url) != getString("CallPhoneVideo")) {
                iterator.remove()
            } else {
                break
            }
        }
        putValue("history_manager", Gson().toJson(list))

        // 清理缓存
        val filePath = Environment.getExternalStorageDirectory().path + File.separator + "callshow"
        // The callshow folder is deleted only when write permission to external storage is
        // granted; otherwise the files stay.
        if (PermissionUtils.checkPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            deleteDirectory(File(filePath))
        }
        // Runs last so that preferences and files are cleaned up before every activity in the
        // stack is finished.
        ActivityStack.getInstance().finishAll()
    }

    /**
     * Deletes dir recursively but keeps any file whose path appears as a substring of the stored
     * CallPhoneVideo or CallShowRing value. A missing path or a plain file does nothing.
     */
    public fun deleteDirectory(dir: File) {
        // 确保文件夹存在且是一个目录
        if (dir.exists() && dir.isDirectory) {
            // The exists and isDirectory check comes first because listFiles returns null for a
            // path that is not a directory.
            val files: Array<File> = dir.listFiles()

            for (file in files) {
                // 递归删除文件夹中的文件和子文件夹
                if (file.isFile()) {
                    if (getString("CallPhoneVideo") != null && getString("CallPhoneVideo").contains(
                            file.toString()
                        )
                    ) {
                        // A file whose path is contained in the stored video or ring path is kept,
                        // and so is this directory, which is no longer empty.
                        continue
                    }
                    if (getString("CallShowRing") != null && getString("CallShowRing").contains(file.toString())
                    ) {
                        continue
                    }
                    file.delete() //删除文件
                } else if (file.isDirectory()) {
                    deleteDirectory(file) //递归删除子文件夹
                }
            }
            // For a directory that still holds a kept file, this delete fails and the return value
            // is ignored, so the folder and its path to the kept file survive.
            dir.delete() //删除文件夹
        }
    }

    /**
     * All setup happens in initView and checkVersion, so this hook is left empty.
     */
    override fun initData() {}
}
