/*
 * Sets the video list's action type to "download", then runs its network action handler with that
 * type already in place.
 */
package app.audio.extract

import app.core.utils.ActionHolder
import com.brirovio.callvideo.VideoListActivity

// 以 "download" 类型继续处理
class CancelClickListener(val activity: VideoListActivity) : ActionHolder.Callback {
    override fun onClick() {
        activity.actionType = "download"
        VideoListActivity.handleNetworkAction(activity)
    }
}
