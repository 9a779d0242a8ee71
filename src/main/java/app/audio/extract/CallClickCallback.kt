package app.audio.extract

import app.core.utils.ActionHolder
import com.brirovio.callvideo.VideoListActivity as CallVideoActivity
import com.umeng.analytics.MobclickAgent

class CallClickCallback(private val activity: CallVideoActivity) : ActionHolder.Callback {
    override fun onClick() {
        MobclickAgent.onEvent(activity, "szldx")
        // Set before handleNetworkAction runs, which receives this activity.
        activity.actionType = "call"
        CallVideoActivity.handleNetworkAction(activity)
    }
}
