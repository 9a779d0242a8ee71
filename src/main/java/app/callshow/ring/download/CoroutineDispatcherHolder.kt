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
import app.downloader.core.DownloadTask as AppKeyCallback
import app.downloader.core.DownloadListener as ListAdapterBase

/**
 * Download listener that mirrors the download state in the activity's download bar.
 */
class CoroutineDispatcherHolder(val activity: ZICAIOPY) : ListAdapterBase {
    /**
     * Every errorCode is handled the same way; the code is not inspected.
     */
    override fun onError(callback: AppKeyCallback?, errorCode: Int) {
        log("download onError")
        ThreadUtils.runOnUiThread {
            showNetworkError(activity)
        }
    }

    /**
     * Only the percentage text is updated here; showing the bar is left to onStart.
     */
    override fun onDownloading(callback: AppKeyCallback?) {
        log("download onDownloading")
        ThreadUtils.runOnUiThread {
            updateProgress(activity, callback)
        }
    }

    /**
     * Nothing is shown yet; the bar appears on onStart.
     */
    override fun onPrepare(callback: AppKeyCallback?) {
        log("download onPrepare")
    }

    override fun onCompleted(callback: AppKeyCallback?) {
        log("download onCompleted")
        ThreadUtils.runOnUiThread {
            onDownloadCompleted(activity)
        }
    }

    /**
     * Unlike the other callbacks, this one is not wrapped in BaseListAdapter.dataList. It ends in
     * the same requestWriteSettings step as onCompleted.
     */
    override fun onAlreadyDownload() {
        log("download onAlreadyDownload")
        activity.requestWriteSettings()
    }

    override fun onCancel(callback: AppKeyCallback?) {
        log("download onCancel")
        ThreadUtils.runOnUiThread {
            resetDownloadLayout(activity)
        }
    }

    override fun onPause(callback: AppKeyCallback?) {
        log("download onPause")
        ThreadUtils.runOnUiThread {
            hideDownloadLayout(activity)
        }
    }

    override fun onStart(callback: AppKeyCallback?) {
        log("download onStart")
        ThreadUtils.runOnUiThread {
            showDownloadLayout(activity)
        }
    }

    companion object {
        private fun updateProgress(zicaiopy: ZICAIOPY, callback: AppKeyCallback?) {
            val tvProgress = zicaiopy.findViewById<TextView>(R.id.tv_load_percent)
            // toInt() drops any fraction, so a progress of 42.9 reads "42%".
            tvProgress.text = "${callback?.progress()?.toInt()}%"
        }

        private fun hideDownloadLayout(zicaiopy: ZICAIOPY) {
            val ll = zicaiopy.findViewById<LinearLayout>(R.id.ll_download)
            ll.visibility = View.GONE
        }

        private fun onDownloadCompleted(zicaiopy: ZICAIOPY) {
            val ll = zicaiopy.findViewById<LinearLayout>(R.id.ll_download)
            ll.visibility = View.GONE

            zicaiopy.requestWriteSettings()
        }

        private fun showNetworkError(zicaiopy: ZICAIOPY) {
            // The toast appears only when there is no connection; other failures just hide the
            // bar.
            if (!isNetworkConnected()) {
                Toast.makeText(zicaiopy, "网络连接异常！", Toast.LENGTH_LONG).show()
            }
            val ll = zicaiopy.findViewById<LinearLayout>(R.id.ll_download)
            ll.visibility = View.GONE
        }

        private fun showDownloadLayout(zicaiopy: ZICAIOPY) {
            // The activity's layout must contain ll_download, or findViewById returns null and
            // this line throws.
            val ll = zicaiopy.findViewById<LinearLayout>(R.id.ll_download)
            ll.visibility = View.VISIBLE
        }

        private fun resetDownloadLayout(zicaiopy: ZICAIOPY) {
            val ll = zicaiopy.findViewById<LinearLayout>(R.id.ll_download)
            ll.visibility = View.GONE
        }
    }
}
