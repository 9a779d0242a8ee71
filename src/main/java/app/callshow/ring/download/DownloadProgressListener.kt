/*
 * Turns downloader lifecycle callbacks into changes to the fragment's download panel. Each event
 * is logged, and UI work is posted through ThreadUtils.runOnUiThread. The exception is
 * onAlreadyDownload, which calls requestWriteSettings directly on the callback's thread. Start
 * shows the panel and progress updates the percent text. Pause, cancel, error and completion hide
 * the panel, and completion then requests write settings. Every UI helper returns early when the
 * fragment has no view, so callbacks that arrive after the view is destroyed change nothing.
 */
package app.callshow.ring.download

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.downloader.core.DownloadListener
import app.downloader.core.DownloadTask
import app.core.utils.ThreadUtils
import com.dh.callshow.zicai.R
import common.utils.ToastUtils

class DownloadProgressListener(
    private val host: RingFragment
) : DownloadListener {
    /**
     * The error code is not inspected: the outcome depends only on whether the network is reported
     * available.
     */
    override fun onError(task: DownloadTask?, code: Int) {
        ToastUtils.log("download onError")
        ThreadUtils.runOnUiThread {
            showNetworkError(host)
        }
    }

    override fun onDownloading(task: DownloadTask?) {
        ToastUtils.log("download onDownloading")
        ThreadUtils.runOnUiThread {
            setPercentText(host, task)
        }
    }

    override fun onPrepare(task: DownloadTask?) {
        ToastUtils.log("download onPrepare")
    }

    override fun onCompleted(task: DownloadTask?) {
        ToastUtils.log("download onCompleted")
        ThreadUtils.runOnUiThread {
            finishDownloadLayout(host)
        }
    }

    /**
     * Skips the panel entirely, since no download runs, and goes straight to the write-settings
     * request.
     */
    override fun onAlreadyDownload() {
        ToastUtils.log("download onAlreadyDownload")
        host.requestWriteSettings()
    }

    override fun onCancel(task: DownloadTask?) {
        ToastUtils.log("download onCancel")
        ThreadUtils.runOnUiThread {
            dismissDownloadLayout(host)
        }
    }

    /**
     * Pausing hides the panel exactly as cancelling does; nothing here distinguishes a paused
     * download.
     */
    override fun onPause(task: DownloadTask?) {
        ToastUtils.log("download onPause")
        ThreadUtils.runOnUiThread {
            hideDownloadLayout(host)
        }
    }

    override fun onStart(task: DownloadTask?) {
        ToastUtils.log("download onStart")
        ThreadUtils.runOnUiThread {
            showDownloadLayout(host)
        }
    }

    private companion object {
        /**
         * A fractional progress such as 42.7 is truncated by toInt to 42 and shown as "42%".
         */
        private fun setPercentText(host: RingFragment, task: DownloadTask?) {
            // Does nothing once the fragment's view is gone.
            (host.view ?: return).findViewById<TextView>(R.id.tv_load_percent).text =
                task?.progress?.toInt().toString() + "%"
        }

        private fun hideDownloadLayout(host: RingFragment) {
            (host.view ?: return).findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
        }

        /**
         * The early return on a missing view also skips requestWriteSettings, so a completion that
         * arrives after the view is destroyed does not request write settings.
         */
        private fun finishDownloadLayout(host: RingFragment) {
            (host.view ?: return).findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            host.requestWriteSettings()
        }

        /**
         * The toast appears only when the network is reported unavailable; other failures just
         * hide the panel. A missing context returns before the panel is hidden.
         */
        private fun showNetworkError(host: RingFragment) {
            if (!ToastUtils.isNetworkAvailable()) {
                Toast.makeText(
                    host.context ?: return,
                    "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff01",
                    Toast.LENGTH_LONG
                ).show()
            }
            (host.view ?: return).findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
        }

        private fun showDownloadLayout(host: RingFragment) {
            (host.view ?: return).findViewById<LinearLayout>(R.id.ll_download).visibility = View.VISIBLE
        }

        private fun dismissDownloadLayout(host: RingFragment) {
            (host.view ?: return).findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
        }
    }
}
