/*
 * Mirrors the state of a download on the settings screen. Each callback logs its name. Callbacks
 * that touch views post that work through runOnUiThread, so the view changes run on the UI thread
 * whichever thread calls them. Start disables ll_back and shows the ll_download panel, and
 * progress keeps ll_back disabled while it updates the percentage. Pause, cancel, error and
 * completion re-enable ll_back and hide the panel. onPrepare and onAlreadyDownload only log.
 */
package app.main.ui.settings

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.dh.callshow.zicai.R
import com.garmelio.dgfhvc.settings.SettingsActivity
import java.io.File
import common.utils.ToastUtils
import app.downloader.core.RingDownloader
import app.downloader.core.DownloadTask
import app.downloader.core.DownloadListener

class SettingsDownloadListener(val activity: SettingsActivity) : DownloadListener {
    override fun onError(task: DownloadTask?, code: Int) {
        ToastUtils.log("download onError")
        activity.runOnUiThread {
            onDownloadError(activity)
        }
    }

    override fun onDownloading(task: DownloadTask?) {
        ToastUtils.log("download onDownloading")
        activity.runOnUiThread {
            updateProgress(
                activity,
                task
            )
        }
    }

    override fun onPrepare(task: DownloadTask?) {
        ToastUtils.log("download onPrepare")
    }

    override fun onCompleted(task: DownloadTask?) {
        ToastUtils.log("download onCompleted")
        activity.runOnUiThread {
            onDownloadFinished(activity)
        }
    }

    override fun onAlreadyDownload() {
        ToastUtils.log("download onAlreadyDownload")
    }

    override fun onCancel(task: DownloadTask?) {
        ToastUtils.log("download onCancel")
        activity.runOnUiThread {
            onDownloadCancelled(activity)
        }
    }

    override fun onPause(task: DownloadTask?) {
        ToastUtils.log("download onPause")
        activity.runOnUiThread { hideDownloadPanel(activity) }
    }

    override fun onStart(task: DownloadTask?) {
        ToastUtils.log("download onStart")
        activity.runOnUiThread { onDownloadStarted(activity) }
    }

    companion object {
        /**
         * toInt drops any fraction, so a progress of 42.7 shows as "42%". If the task or its
         * progress is null, the safe calls give null, and the text reads "null%".
         */
        private fun updateProgress(activity: SettingsActivity, task: DownloadTask?) {
            (activity.findCachedViewById(R.id.ll_back) as LinearLayout).isEnabled = false
            (activity.findCachedViewById(R.id.tv_load_percent) as TextView).text =
                task?.progress?.toInt().toString() + "%"
        }

        /**
         * Called only for pause. It resets the screen the same way as cancel.
         */
        private fun hideDownloadPanel(activity: SettingsActivity) {
            (activity.findCachedViewById(R.id.ll_back) as LinearLayout).isEnabled = true
            (activity.findCachedViewById(R.id.ll_download) as LinearLayout).visibility = View.GONE
        }

        /**
         * On completion, the saved file for downloadUrl is sent to the media scanner so it is
         * added to the device's media store. A success toast follows, then the activity refreshes
         * its download visibility.
         */
        private fun onDownloadFinished(activity: SettingsActivity) {
            (activity.findCachedViewById(R.id.ll_back) as LinearLayout).isEnabled = true
            (activity.findCachedViewById(R.id.ll_download) as LinearLayout).visibility = View.GONE
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val uri =
                Uri.fromFile(File(RingDownloader.getSavePath(SettingsActivity.downloadUrl)))
            intent.data = uri
            activity.sendBroadcast(intent)
            ToastUtils.showToast("保存成功")
            activity.updateDownloadVisibility()
        }

        private fun onDownloadError(activity: SettingsActivity) {
            // The warning appears only when no network is available. Otherwise an error shows
            // nothing beyond the log and the panel reset.
            if (!ToastUtils.isNetworkAvailable())
                Toast.makeText(activity, "网络连接异常！", Toast.LENGTH_LONG).show()
            (activity.findCachedViewById(R.id.ll_back) as LinearLayout).isEnabled = true
            (activity.findCachedViewById(R.id.ll_download) as LinearLayout).visibility = View.GONE
        }

        private fun onDownloadStarted(activity: SettingsActivity) {
            (activity.findCachedViewById(R.id.ll_back) as LinearLayout).isEnabled = false
            (activity.findCachedViewById(R.id.ll_download) as LinearLayout).visibility = View.VISIBLE
        }

        private fun onDownloadCancelled(activity: SettingsActivity) {
            (activity.findCachedViewById(R.id.ll_back) as LinearLayout).isEnabled = true
            (activity.findCachedViewById(R.id.ll_download) as LinearLayout).visibility = View.GONE
        }
    }
}
