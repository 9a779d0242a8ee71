/*
 * Confirm-dialog callback that marks the activity's action as a call, then starts its network
 * action.
 */
package app.audio.extract

import app.dialog.ConfirmDialog
import com.brirovio.callvideo.VideoListActivity

class DismissClickListener(private val activity: VideoListActivity) : ConfirmDialog.Callback {
    override fun run() {
        activity.actionType = "call"
        VideoListActivity.handleNetworkAction(activity)
    }
}
