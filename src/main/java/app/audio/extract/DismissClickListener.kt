package app.audio.extract

import app.dialog.ConfirmDialog
import com.brirovio.callvideo.VideoListActivity as VideoPreviewActivity

class DismissClickListener(private val activity: VideoPreviewActivity) : ConfirmDialog.Callback {
    override fun run() {
        // The action type is set to call before the network action runs.
        activity.actionType = "call"
        VideoPreviewActivity.handleNetworkAction(activity)
    }
}
