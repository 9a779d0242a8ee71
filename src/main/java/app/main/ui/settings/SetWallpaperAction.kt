/*
 * Sets the downloaded file as the device wallpaper. invoke runs on the caller's thread, disables
 * the back control and shows the ll_set panel, then starts a thread that decodes the file saved
 * for SettingsActivity.downloadUrl and hands it to WallpaperManager. The result is reported only
 * through EventBus: a CallEvent "to_finish" on success, or "to_error" if any exception is thrown.
 */
package app.main.ui.settings

import android.app.WallpaperManager
import android.graphics.BitmapFactory
import android.view.View
import android.widget.LinearLayout
import com.dh.callshow.zicai.R
import com.app.bean.CallEvent
import com.garmelio.dgfhvc.settings.SettingsActivity
import org.greenrobot.eventbus.EventBus
import app.downloader.core.RingDownloader

class SetWallpaperAction(val activity: SettingsActivity):()->Unit{
    override fun invoke() {
        // The manager is fetched on the calling thread and then passed into the worker thread.
        val wallpaperManager = WallpaperManager.getInstance(activity)
        (activity.findCachedViewById(R.id.ll_back) as LinearLayout).isEnabled = false
        (activity.findCachedViewById(R.id.ll_set) as LinearLayout).visibility = View.VISIBLE
        Thread(object : Runnable {//在子线程中设置壁纸
            override fun run() {
                setWallpaper(wallpaperManager)
            }

        }).start()
    }

    companion object {
        private fun setWallpaper(wallpaperManager: WallpaperManager) {
            try {
                wallpaperManager.setBitmap(
                    BitmapFactory.decodeFile(RingDownloader.getSavePath(SettingsActivity.downloadUrl))
                )
                // This class never re-enables ll_back or hides ll_set again; the UI changes made
                // in invoke stay in place after either event is posted.
                EventBus.getDefault().post(
                    CallEvent.getInstance("to_finish"))
            } catch (e: Exception) {
                EventBus.getDefault().post(
                    CallEvent.getInstance("to_error")
                )
            }
        }
    }
}
