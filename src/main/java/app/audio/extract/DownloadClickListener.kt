/*
 * Sets the video list's action type to "call", then runs its network action handler with that type
 * already in place.
 */
package app.audio.extract

import app.core.utils.ActionHolder
import com.brirovio.callvideo.VideoListActivity

// 以 "call" 类型继续处理
class DownloadClickListener(val activity: VideoListActivity) : ActionHolder.Callback {
    override fun onClick() {
        activity.actionType = "call"
        VideoListActivity.handleNetworkAction(activity)
    }
}
