/*
 * Confirm-dialog callback that records an analytics event and requests a video; the request's
 * callback stores the VideoClick flag, then refreshes the activity's video buttons.
 */
package app.audio.extract

import android.widget.Toast
import app.common.util.AccountInfoCallback
import app.dialog.ConfirmDialog
import com.brirovio.callvideo.VideoListActivity
import com.umeng.analytics.MobclickAgent
import common.utils.ToastUtils

class VideoClickHandler(private val activity: VideoListActivity) : ConfirmDialog.Callback {
    override fun run() {
        // When offline, shows a long toast and stops before any event or request.
        if (!ToastUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络连接异常！", Toast.LENGTH_LONG).show()
            return
        }

        MobclickAgent.onEvent(activity, "yl")

        AccountInfoCallback.requestVideo(activity) {
            ToastUtils.putBoolean("VideoClick", true)
            activity.updateVideoButtons()
        }
    }
}
