/*
 * Turns download lifecycle callbacks into changes on a ZICAIOPY activity's ll_download bar and
 * tv_load_percent label. Each callback logs its name. Most then post a companion helper to the
 * main thread through ThreadUtils.runOnUiThread, because Android views may only be changed there.
 * The helpers look the views up again on every call, so no view reference is kept between
 * callbacks. A download that is finished, either just completed or already present, ends with a
 * call to requestWriteSettings on the activity.
 */
package app.callshow.ring.download

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.dh.callshow.zicai.R
import com.garmelio.dgfhvc.hgjjjf.ZICAIOPY
import common.utils.ToastUtils.isNetworkAvailable as isNetworkConnected
import common.utils.ToastUtils.log
import app.core.utils.ThreadUtils
import app.downloader.core.DownloadTask
import app.downloader.core.DownloadListener

/**
 * Download listener that mirrors the download state in the activity's download bar.
 */
class CoroutineDispatcherHolder(val activity: ZICAIOPY) : DownloadListener {
    /**
     * Every error code is handled the same way; the code is not inspected.
     */
    override fun onError(task: DownloadTask?, e: Int) {
        log("download onError")
        ThreadUtils.runOnUiThread {
            showNetworkError(activity)
        }
    }

    /**
     * Refreshes the percentage label with the task's current progress each time this callback
     * arrives.
     */
    override fun onDownloading(task: DownloadTask?) {
        log("download onDownloading")
        ThreadUtils.runOnUiThread {
            updateProgress(activity, task)
        }
    }

    /**
     * Only logs; the bar is made visible later, by onStart.
     */
    override fun onPrepare(task: DownloadTask?) {
        log("download onPrepare")
    }

    override fun onCompleted(task: DownloadTask?) {
        log("download onCompleted")
        ThreadUtils.runOnUiThread {
            onDownloadCompleted(activity)
        }
    }

    /**
     * Unlike the other callbacks, this one is not posted to the main thread. It ends in
     * the same requestWriteSettings step as onCompleted.
     */
    override fun onAlreadyDownload() {
        log("download onAlreadyDownload")
        activity.requestWriteSettings()
    }

    override fun onCancel(task: DownloadTask?) {
        log("download onCancel")
        ThreadUtils.runOnUiThread {
            resetDownloadLayout(activity)
        }
    }

    /**
     * Pausing hides the bar, and it reappears only when onStart runs again.
     */
    override fun onPause(task: DownloadTask?) {
        log("download onPause")
        ThreadUtils.runOnUiThread {
            hideDownloadLayout(activity)
        }
    }

    override fun onStart(task: DownloadTask?) {
        log("download onStart")
        ThreadUtils.runOnUiThread {
            showDownloadLayout(activity)
        }
    }

    companion object {
        private fun updateProgress(activity: ZICAIOPY, task: DownloadTask?) {
            val tvProgress = activity.findViewById<TextView>(R.id.tv_load_percent)
            // toInt truncates rather than rounds, so a progress of 99.7 shows as 99%. A null task
            // or null progress renders the text as null%.
            tvProgress.text = "${task?.progress()?.toInt()}%"
        }

        private fun hideDownloadLayout(activity: ZICAIOPY) {
            val ll = activity.findViewById<LinearLayout>(R.id.ll_download)
            ll.visibility = View.GONE
        }

        private fun onDownloadCompleted(activity: ZICAIOPY) {
            val ll = activity.findViewById<LinearLayout>(R.id.ll_download)
            ll.visibility = View.GONE

            activity.requestWriteSettings()
        }

        private fun showNetworkError(activity: ZICAIOPY) {
            // The toast appears only when no network is detected. With a network present, the bar
            // is hidden with no message.
            if (!isNetworkConnected()) {
                Toast.makeText(activity, "网络连接异常！", Toast.LENGTH_LONG).show()
            }
            val ll = activity.findViewById<LinearLayout>(R.id.ll_download)
            ll.visibility = View.GONE
        }

        private fun showDownloadLayout(activity: ZICAIOPY) {
            val ll = activity.findViewById<LinearLayout>(R.id.ll_download)
            ll.visibility = View.VISIBLE
        }

        /**
         * Cancel, pause, error and completion all leave the bar GONE; only showDownloadLayout sets
         * it VISIBLE.
         */
        private fun resetDownloadLayout(activity: ZICAIOPY) {
            val ll = activity.findViewById<LinearLayout>(R.id.ll_download)
            ll.visibility = View.GONE
        }
    }
}
