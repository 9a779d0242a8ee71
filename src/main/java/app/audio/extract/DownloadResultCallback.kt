package app.audio.extract

import android.widget.LinearLayout
import app.downloader.core.DownloadListener
import app.downloader.core.DownloadTask
import com.brirovio.callvideo.VideoListActivity
import com.dh.callshow.zicai.R
import common.utils.ToastUtils

/**
 * The pager's download of the selected video: paging and back are locked (ll_back disabled) while
 * it runs; once the file is saved the screen goes on with its action.
 */
class DownloadResultCallback(private val activity: VideoListActivity) : DownloadListener {

    private fun lock(locked: Boolean) = activity.runOnUiThread {
        activity.findViewById<LinearLayout>(R.id.ll_back).isEnabled = !locked
    }

    private fun done() = activity.runOnUiThread {
        activity.findViewById<LinearLayout>(R.id.ll_back).isEnabled = true
        activity.handleAction()
    }

    override fun onPrepare(task: DownloadTask?) = lock(true)
    override fun onStart(task: DownloadTask?) {}
    override fun onDownloading(task: DownloadTask?) {}
    override fun onCompleted(task: DownloadTask?) = done()
    override fun onAlreadyDownload() = done()
    override fun onPause(task: DownloadTask?) = lock(false)
    override fun onCancel(task: DownloadTask?) = lock(false)

    override fun onError(task: DownloadTask?, code: Int) {
        lock(false)
        activity.runOnUiThread { ToastUtils.showToast("下载失败") }
    }
}
