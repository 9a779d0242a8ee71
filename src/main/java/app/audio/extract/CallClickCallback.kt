/*
 * Handles a click on the call action by logging an analytics event, setting the activity's action
 * type to "call", then running the activity's network action.
 */
package app.audio.extract

import app.core.utils.ActionHolder
import com.brirovio.callvideo.VideoListActivity
import com.umeng.analytics.MobclickAgent

class CallClickCallback(private val activity: VideoListActivity) : ActionHolder.Callback {
    override fun onClick() {
        MobclickAgent.onEvent(activity, "szldx")
        activity.actionType = "call"
        VideoListActivity.handleNetworkAction(activity)
    }
}
