package app.audio.extract

import android.content.Intent
import app.common.util.AccountInfoCallback
import com.brirovio.callvideo.VideoListActivity
import kotlin.jvm.internal.Lambda

class CallTypeLambda(private val activity: VideoListActivity) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        // Ring, call and download all show the interstitial before loading the URL. Any other
        // action type does nothing.
        when (activity.actionType) {
            "ring", "call", "download" -> AccountInfoCallback.showBeforeDownload(
                activity,
                LoadUrlLambda(activity)
            )

            "video" -> activity.startActivityForResult(
                Intent(activity, VideoListActivity::class.java),
                activity.REQUEST_CALL_PHONE
            )
        }
    }
}
