package app.callshow.ring.download

import com.ringshow.ui.detail.RingManager
import app.account.helper.AccountInfoCallback
import app.ui.dialog.CallShowDialog
import shared.util.ToastUtils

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
