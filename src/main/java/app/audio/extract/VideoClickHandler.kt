package app.audio.extract

import android.widget.Toast
import app.account.extract.AccountInfoCallback
import app.dialog.extract.ConfirmDialog
import com.app.callvideo.VideoPreviewActivity
import com.umeng.analytics.MobclickAgent
import common.util.ToastUtils

class VideoClickHandler(private val activity: VideoPreviewActivity) : ConfirmDialog.Callback {
    override fun run() {
        // Without a network, the toast shows and both analytics and the request are skipped.
        if (!ToastUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络连接异常！", Toast.LENGTH_LONG).show()
            return
        }

        MobclickAgent.onEvent(activity, "yl")

        AccountInfoCallback.requestVideo(activity) {
            // The flag is stored before toggling, once the video request callback runs.
            ToastUtils.putBoolean("VideoClick", true)
            VideoPreviewActivity.toggleVideoClick(activity)
        }
    }
}
