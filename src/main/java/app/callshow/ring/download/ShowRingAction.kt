package app.callshow.ring.download

import com.garmelio.dgfhvc.hgjjjf.ZICAIOPY as RingManager
import app.downloader.core.RingDownloader as AccountInfoCallback
import app.dialog.PermissionResultDialog as CallShowDialog
import common.utils.ToastUtils

class ShowRingAction(private val ringManager: RingManager) : CallShowDialog.Listener {
    override fun onConfirm() {
        // Logs the local path derived from the current audio URL. A null `currentData` passes null
        // through.
        ToastUtils.logEvent(
            "CallShowRing", AccountInfoCallback.toLocalPath(
                ringManager.currentData?.audiourl
            )
        )
    }
}
