/*
 * Lets the user pick one photo from a four-column grid, or take a new one with the camera, and
 * opens PictureComposeActivity with that pick when type is 8. The items list is never added to in
 * this class: initData hands it to DisplayImageAdapter and passes a SelectionHandler to
 * PermissionHelper.load with the storage permissions. The current pick lives in three places that
 * must stay in step: checkedPositions, imageUrls (or imagePaths for type 7) and the adapter's
 * selections or modeSelections map. A tap on the camera cell checks or requests CAMERA and starts
 * CameraActivity for a result, and onActivityResult marks the returned photo at position 1. If the
 * permission is refused, a SettingDialog opens a settings screen chosen by device maker.
 */
package com.garmelio.dgfhvc.iyitor.photoselect

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.PermissionChecker
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.permission.PermissionHelper
import com.app.main.base.BaseActivity
import com.zenrilix.app.ui.picture.PictureComposeActivity
import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.dh.callshow.zicai.R
import app.camera.capture.CallbackDialog
import app.camera.capture.DisplayImageAdapter
import app.camera.capture.SelectionHandler
import app.ui.dialog.popup.dialogs.SettingDialog
import com.feature.photo.ui.permission.SettingsLauncher
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import app.core.utils.AdHelper
import app.core.utils.ActionHolder
import common.utils.ToastUtils
import org.greenrobot.eventbus.EventBus

/**
 * Single-choice screen: every path that records a pick clears the previous one first, so
 * checkedPositions, imageUrls and imagePaths each hold at most one entry.
 */
class PhotoSelectActivity : BaseActivity() {

    /**
     * Request code for both camera launches and the only one onActivityResult acts on; the
     * settings screens start with 101, which that method ignores.
     */
    private val requestCode = 1
    /**
     * Screen mode from the "type" extra, default 1: 7 stores picks in modeSelections and
     * imagePaths, 8 is the only value for which confirm opens PictureComposeActivity, and the
     * adapter also receives it.
     */
    var type: Int = 1
    /**
     * Grid data given to DisplayImageAdapter; the span lookup in initData maps its view types 1
     * and 2 to one and three columns.
     */
    val items: MutableList<CallbackDialog> = ArrayList()
    /**
     * Checked positions; because every new pick clears it first, a tap on a key already present is
     * treated as deselecting that cell.
     */
    private val checkedPositions = mutableMapOf<Int, Boolean>()
    /**
     * Holds the type 7 pick, filled only from a camera result.
     */
    private val imagePaths = mutableListOf<String>()
    /**
     * Holds the pick for the other types; confirm needs it non-empty and forwards element 0.
     */
    private val imageUrls = mutableListOf<String>()
    lateinit var adapter: DisplayImageAdapter
    /**
     * Replaced by a new SettingDialog on every showPermissionDialog call.
     */
    private lateinit var permissionDialog: SettingDialog
    /**
     * Only CAMERA: tested before launching CameraActivity and requested through RxPermissions on
     * the first camera tap.
     */
    private val permissions = arrayOf(
        Manifest.permission.CAMERA
    )

    /**
     * Read from the intent; when true, the string event "111" is posted on EventBus on camera taps
     * and after confirming a type 8 pick.
     */
    var isCameraToGallery = false

    override fun getLayoutId(): Int {
        return R.layout.activity_photo_select
    }

    /**
     * Wires the close and confirm buttons; the confirm action goes through ActionHolder.bind and
     * runs inside PermissionHelper.runThen instead of a plain click listener.
     */
    override fun initViews() {
        // Attached to fl_container here, before any confirm tap can reach the runThen call below.
        PermissionHelper.attach(
            this,
            findViewById<View>(R.id.fl_container) as FrameLayout
        )
        // Close finishes without setting a result.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        val tvSure: TextView = findViewById<TextView>(R.id.tv_sure)
        ActionHolder.bind(
            tvSure,
            object : ActionHolder.Callback {
                override fun onClick() {
                    this@PhotoSelectActivity.let {
                        PermissionHelper.runThen(
                            it,
                            {
                                // With nothing picked the toast reports it; with a pick but a type
                                // other than 8 the tap does nothing.
                                if (imageUrls.size > 0) {
                                    if (type == 8) {
                                        val intent = Intent(
                                            it,
                                            PictureComposeActivity::class.java
                                        )
                                        intent.putExtra("type", type)
                                        // Only the first URL is sent, which single selection keeps
                                        // as the only one.
                                        intent.putExtra("imageUri", imageUrls[0])
                                        it.startActivity(intent)
                                        // finish does not stop this block, so the EventBus post
                                        // below still runs.
                                        finish()
                                        if (isCameraToGallery) {
                                            EventBus.getDefault().post("111")
                                        }
                                    }
                                } else {
                                    ToastUtils.show("未选择照片")
                                }
                            }
                        )
                    }
                }
            }
        )
    }

    /**
     * Reads the extras, builds the grid and installs the tap handlers; ToastUtils doubles as a
     * key-value store here, written with put and read back with getBoolean under string keys.
     */
    override fun initData(savedInstanceState: Bundle?) {
        ToastUtils.put(
            "isFirst4",
            true
        )
        ToastUtils.put(
            "isFirst",
            true
        )
        AdHelper.adjustTopLayout(
            this@PhotoSelectActivity,
            findViewById<View>(R.id.rl) as RelativeLayout
        )
        // Read before the adapter is built, since DisplayImageAdapter takes type as an argument.
        type = intent.getIntExtra(
            "type",
            1
        )
        intent.getStringExtra("again")
        isCameraToGallery = intent.getBooleanExtra(
            "isCameraToGallery",
            false
        )

        // Four columns: a view type 1 cell takes one column and a view type 2 cell takes three, so
        // one of each fills a row.
        val layoutManager = GridLayoutManager(
            this,
            4
        )
        layoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rv).layoutManager =
            layoutManager
        // With no item animator, notifyItemChanged redraws a cell without the default change
        // animation.
        findViewById<RecyclerView>(R.id.rv).itemAnimator = null
        adapter = DisplayImageAdapter(
            this,
            items,
            type
        )
        findViewById<RecyclerView>(R.id.rv).adapter =
            adapter
        // Same call that loadAd makes, with request code 2 and a SelectionHandler bound to this
        // activity; it runs here once and again a second after each camera result.
        PermissionHelper.load(
            this,
            PermissionHelper.storagePermissions,
            2,
            SelectionHandler(
                this
            )
        )

        adapter.setGridSpanSizeLookup(
            object : GridSpanSizeLookup {
                // Any view type other than 1 or 2 falls back to one column.
                override fun getSpanSize(
                    gridLayoutManager: GridLayoutManager,
                    viewType: Int,
                    position: Int
                ): Int {
                    return when (viewType) {
                        1 -> // 占用一格的宽度
                            1
                        2 -> // 占用三格的宽度
                            3
                        else -> 1
                    }
                }
            })

        // Handles taps on child views: lin toggles the pick for its cell, iv opens the camera.
        adapter.setOnItemChildClickListener { adapter, view, position ->
                  val bean =
                      adapter.data[position] as CallbackDialog
                  when (view.id) {
                      R.id.lin -> {
                          // Tapping the checked cell again clears every store, leaving nothing
                          // picked; only that cell needs redrawing because it was the only marked
                          // one.
                          if (checkedPositions.containsKey(position)) {
                              checkedPositions.clear()
                              this@PhotoSelectActivity.adapter.clearSelections()
                              imageUrls.clear()
                              adapter.notifyItemChanged(position)
                          } else {
                              // Any other cell replaces the pick. Example: with cell 3 checked,
                              // tapping cell 5 clears all stores, then leaves checkedPositions =
                              // {5: true}, imageUrls = [url of 5] and the adapter map for this
                              // type marking 5.
                              checkedPositions.clear()
                              this@PhotoSelectActivity.adapter.clearSelections()
                              imageUrls.clear()
                              checkedPositions[position] = true
                              imageUrls.add(bean.url)
                              val marks = this@PhotoSelectActivity.adapter
                              (if (type == 7) marks.modeSelections else marks.selections)[position] = true
                              // Full refresh, since the cell checked before is no longer known
                              // after the clears and must also be redrawn.
                              adapter.notifyDataSetChanged()
                          }
                      }
                      R.id.iv -> {
                          if (isCameraToGallery)
                          EventBus.getDefault().post("111")
                          // The stored flag separates the first camera tap, which asks for CAMERA
                          // through RxPermissions, from later taps, which only check the
                          // permission and show the settings dialog when it is missing.
                          if (ToastUtils.getBoolean(
                                  "isHomeFragmentReqPer2"
                              )
                          ) {
                              if (permissions.all {
                                      PermissionChecker.checkSelfPermission(
                                          this,
                                          it
                                      )== PackageManager.PERMISSION_GRANTED
                                  }) {
                                  val intent = Intent(
                                      this@PhotoSelectActivity,
                                      CameraActivity::class.java
                                  )
                                  intent.putExtra("isTake", true)
                                  startActivityForResult(
                                      intent,
                                      requestCode
                                  )
                              } else {
                                  showPermissionDialog()
                              }
                          } else {
                              // The flag is stored before the request, so even a refused request
                              // counts as the first ask and later taps go to the check above.
                              ToastUtils.put("isHomeFragmentReqPer2",true)
                              // requestEach emits one Permission per array entry; with CAMERA the
                              // only entry, handlePermissionGranted runs once per tap.
                              RxPermissions(this@PhotoSelectActivity)
                                  .requestEach(*permissions)
                                  .subscribe { handlePermissionGranted(it) }
                          }
                      }
                  }
              }
    }

    /**
     * Starts the camera for a result on grant; both refusal branches, with or without a rationale,
     * open the settings dialog.
     */
    private fun handlePermissionGranted(permission: Permission) {
        if (permission.granted) {
            // 用户同意权限，跳转相机拍照
            val intent = Intent(this@PhotoSelectActivity, CameraActivity::class.java)
            intent.putExtra("isTake", true)
            startActivityForResult(
                intent,
                requestCode
            )
        } else if (permission.shouldShowRequestPermissionRationale) {
            showPermissionDialog()
        }else{
            showPermissionDialog()
        }
    }

    /**
     * Acts only on a RESULT_OK reply to the camera request that carries a non-null imageUri extra;
     * any other reply, including the 101 returns from settings screens, is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode,resultCode,data)
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val uri = data.getStringExtra("imageUri")
                if (uri != null) {
                    // The camera screen has already added the photo to the gallery; the scan below only
                    // asks the media scanner to index it.
                    sendBroadcast(
                        Intent(
                            "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                            Uri.parse("file://" + uri)
                        )
                    )
                    // Handler() uses this thread's looper; after one second it repeats the
                    // PermissionHelper.load call from initData.
                    Handler().postDelayed({
                        loadAd(this@PhotoSelectActivity)
                    },1*1000)
                    // The new photo replaces any earlier pick: all stores are cleared, then
                    // position 1 is marked as checked.
                    adapter.clearSelections()
                    checkedPositions.clear()
                    imagePaths.clear()
                    imageUrls.clear()
                    checkedPositions[1] = true
                    // Type 7 keeps the path in imagePaths and labels the button with a 1/2
                    // counter; other types put it in imageUrls, the list confirm reads.
                    if (type == 7) {
                        imagePaths.add(uri)
                        adapter.modeSelections[1] = true
                        findViewById<TextView>(R.id.tv_sure).text =
                            "下一步" + "1/2"
                    } else {
                        imageUrls.add(uri)
                        adapter.selections[1] = true
                        findViewById<TextView>(R.id.tv_sure).text = "下一步"
                    }
                    // Only position 1 is redrawn here.
                    adapter.notifyItemChanged(1)
                }
            }
        }
    }

    /**
     * Repeats the PermissionHelper.load call from initData for the given activity, with the
     * storage permissions and request code 2.
     */
    private fun loadAd(activity: PhotoSelectActivity) {
        PermissionHelper.load(
            activity,
            PermissionHelper.storagePermissions,
            2,
            SelectionHandler(
                activity
            )
        )
    }

    /**
     * Builds a fresh SettingDialog; its confirm callback opens a permission or app settings screen
     * chosen by the uppercased Build.MANUFACTURER.
     */
    private fun showPermissionDialog() {
        permissionDialog = SettingDialog(this)
        permissionDialog.listener = object :
            SettingDialog.BaseFragment {
            override fun onLogoutConfirm() {
                val activity: Activity = this@PhotoSelectActivity
                // Makers with a known settings component get an explicit intent started with
                // request code 101, inside try so that a missing target activity falls back to
                // SettingsLauncher.openSettings; unlisted makers go straight to openSettings.
                when (Build.MANUFACTURER.uppercase()) {
                    "HUAWEI" -> try {
                        val intent = Intent()
                        intent.putExtra(
                            "packageName",
                            "com.dh.callshow.zicai"
                        )
                        val comp = ComponentName(
                            "com.huawei.systemmanager",
                            "com.huawei.permissionmanager.ui.MainActivity"
                        )
                        intent.component = comp
                        activity.startActivityForResult(
                            intent,
                            101
                        )
                    } catch (e: java.lang.Exception) {
                        SettingsLauncher.openSettings(
                            activity
                        )
                    }

                    "MEIZU" -> try {
                        SettingsLauncher.openSettings(
                            activity
                        )
                    } catch (e: java.lang.Exception) {
                        SettingsLauncher.openSettings(
                            activity
                        )
                    }

                    "XIAOMI" -> if (SettingsLauncher.getMiuiVersion() != null) {
                        // Picks the target by the string from getMiuiVersion: each known version
                        // returns right after launching, a launch failure falls to openFallback,
                        // and an unrecognised version returns without opening anything.
                        try {
                            val intent: Intent
                            when (SettingsLauncher.getMiuiVersion()) {
                                "V5" -> {
                                    // This version uses the standard application details screen
                                    // for this package.
                                    val localIntent =
                                        Intent(
                                            "android.settings.APPLICATION_DETAILS_SETTINGS",
                                            Uri.parse("package:" + activity.applicationInfo.packageName)
                                        )
                                    activity.startActivityForResult(
                                        localIntent,
                                        101
                                    )
                                    return
                                }

                                "V6", "V7" -> {
                                    // Two version strings share AppPermissionsEditorActivity; the
                                    // next two versions use PermissionsEditorActivity with the
                                    // same action and package extra.
                                    intent =
                                        Intent("miui.intent.action.APP_PERM_EDITOR")
                                    intent.setClassName(
                                        "com.miui.securitycenter",
                                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
                                    )
                                    intent.putExtra(
                                        "extra_pkgname",
                                        activity.packageName
                                    )
                                    activity.startActivityForResult(
                                        intent,
                                        101
                                    )
                                    return
                                }

                                "V8" -> {
                                    intent =
                                        Intent("miui.intent.action.APP_PERM_EDITOR")
                                    intent.setClassName(
                                        "com.miui.securitycenter",
                                        "com.miui.permcenter.permissions.PermissionsEditorActivity"
                                    )
                                    intent.putExtra(
                                        "extra_pkgname",
                                        activity.packageName
                                    )
                                    activity.startActivityForResult(
                                        intent,
                                        101
                                    )
                                    return
                                }

                                "V9" -> {
                                    intent =
                                        Intent("miui.intent.action.APP_PERM_EDITOR")
                                    intent.setClassName(
                                        "com.miui.securitycenter",
                                        "com.miui.permcenter.permissions.PermissionsEditorActivity"
                                    )
                                    intent.putExtra(
                                        "extra_pkgname",
                                        activity.packageName
                                    )
                                    activity.startActivityForResult(
                                        intent,
                                        101
                                    )
                                    return
                                }

                                else -> return
                            }
                        } catch (e: java.lang.Exception) {
                            SettingsLauncher.openFallback(
                                activity
                            )
                        }
                    } else {
                        // With no version string, openFallback is used directly.
                        SettingsLauncher.openFallback(
                            activity
                        )
                    }

                    "SONY" -> try {
                        val intent = Intent()
                        intent.putExtra(
                            "packageName",
                            "com.dh.callshow.zicai"
                        )
                        val comp = ComponentName(
                            "com.sonymobile.cta",
                            "com.sonymobile.cta.SomcCTAMainActivity"
                        )
                        intent.component = comp
                        activity.startActivityForResult(
                            intent,
                            101
                        )
                    } catch (e: java.lang.Exception) {
                        SettingsLauncher.openSettings(
                            activity
                        )
                    }

                    "OPPO" -> SettingsLauncher.openSettings(
                        activity
                    )

                    "LG" -> try {
                        // Unlike the other explicit intents in this method, this one also sets the
                        // MAIN action along with its component.
                        val intent = Intent("android.intent.action.MAIN")
                        intent.putExtra(
                            "packageName",
                            "com.dh.callshow.zicai"
                        )
                        val comp = ComponentName(
                            "com.android.settings",
                            "com.android.settings.Settings\$AccessLockSummaryActivity"
                        )
                        intent.component = comp
                        activity.startActivityForResult(
                            intent,
                            101
                        )
                    } catch (e: java.lang.Exception) {
                        SettingsLauncher.openSettings(
                            activity
                        )
                    }

                    "LETV" -> try {
                        val intent = Intent()
                        intent.putExtra(
                            "packageName",
                            "com.dh.callshow.zicai"
                        )
                        val comp = ComponentName(
                            "com.letv.android.letvsafe",
                            "com.letv.android.letvsafe.PermissionAndApps"
                        )
                        intent.component = comp
                        activity.startActivityForResult(
                            intent,
                            101
                        )
                    } catch (e: java.lang.Exception) {
                        SettingsLauncher.openSettings(
                            activity
                        )
                    }

                    "VIVO" -> SettingsLauncher.openSettings(
                        activity
                    )

                    "SAMSUNG" -> SettingsLauncher.openSettings(
                        activity
                    )

                    "ZTE" -> SettingsLauncher.openSettings(
                        activity
                    )

                    "YULONG" -> SettingsLauncher.openSettings(
                        activity
                    )

                    "LENOVO" -> SettingsLauncher.openSettings(
                        activity
                    )

                    else -> SettingsLauncher.openSettings(
                        activity
                    )
                }
            }
        }
        // The listener is set before show, so the confirm callback is in place before the user can
        // press it.
        permissionDialog.show()
    }
}
