package app.audio.extract

import app.core.utils.ActionHolder
import com.brirovio.callvideo.VideoListActivity as VideoDetailActivity

// 以 "download" 类型继续处理
class CancelClickListener(val activity: VideoDetailActivity) : ActionHolder.Callback {
    override fun onClick() {
        // Set first so handleNetworkAction gets this activity with the "download" type.
        activity.actionType = "download"
        VideoDetailActivity.handleNetworkAction(activity)
    }
}
