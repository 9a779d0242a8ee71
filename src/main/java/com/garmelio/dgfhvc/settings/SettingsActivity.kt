package com.garmelio.dgfhvc.settings

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.downloader.core.RingDownloader
import app.image.loader.CoroutineDispatcherHolder
import app.main.ui.settings.SetWallpaperAction
import app.main.ui.settings.SettingsDownloadListener
import app.main.ui.settings.StartDownloadAction
import app.permission.core.STORAGE_PERMISSIONS
import app.permission.core.checkPermission
import com.app.bean.CallEvent as EventMessage
import com.app.main.base.BaseActivity
import com.dh.callshow.zicai.R
import common.utils.ToastUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * The wallpaper screen: shows the wallpaper the tab picked ([downloadUrl]), saves it to the gallery
 * and, once saved, sets it as the wallpaper.
 */
class SettingsActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_wallpaper

    override fun initView() {
        EventBus.getDefault().register(this)
        CoroutineDispatcherHolder.load(downloadUrl).into(findViewById<ImageView>(R.id.iv_wallpaper), null)
        findViewById<View>(R.id.ll_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_download).setOnClickListener { StartDownloadAction(this)() }
        findViewById<View>(R.id.tv_set_wallpaper).setOnClickListener { SetWallpaperAction(this)() }
        updateDownloadVisibility()
    }

    /** Saving is offered until the wallpaper is saved; then setting it is. */
    fun updateDownloadVisibility() {
        val saved = File(RingDownloader.getSavePath(downloadUrl)).isFile
        findViewById<View>(R.id.tv_download).visibility = if (saved) View.GONE else View.VISIBLE
        findViewById<View>(R.id.tv_set_wallpaper).visibility = if (saved) View.VISIBLE else View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        when (event.message) {
            "to_finish" -> {
                ToastUtils.showToast("设置成功")
                finish()
            }
            "to_error" -> {
                (findCachedViewById(R.id.ll_set) as LinearLayout).visibility = View.GONE
                (findCachedViewById(R.id.ll_back) as LinearLayout).isEnabled = true
                ToastUtils.showToast("设置失败")
            }
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        /** The wallpaper's URL, handed over by the tab before it opens this screen. */
        var downloadUrl: String? = null

        /** Saves the wallpaper into external storage once file access is allowed. */
        fun startDownload(activity: SettingsActivity) {
            activity.checkPermission(STORAGE_PERMISSIONS, 2) {
                RingDownloader.download(downloadUrl, SettingsDownloadListener(activity))
            }
        }
    }
}
