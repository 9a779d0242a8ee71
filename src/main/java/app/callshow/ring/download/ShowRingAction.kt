/*
 * On confirming the call-show dialog, logs a CallShowRing event. The event carries the local path
 * that RingDownloader maps the activity's current audio URL to; a null currentData passes null.
 */
package app.callshow.ring.download

import com.garmelio.dgfhvc.hgjjjf.ZICAIOPY as RingListActivity
import app.downloader.core.RingDownloader
import app.dialog.PermissionResultDialog as CallShowDialog
import common.utils.ToastUtils

class ShowRingAction(private val activity: RingListActivity) : CallShowDialog.Listener {
    override fun onConfirm() {
        ToastUtils.logEvent(
            "CallShowRing", RingDownloader.toLocalPath(
                activity.currentData?.audiourl
            )
        )
    }
}
