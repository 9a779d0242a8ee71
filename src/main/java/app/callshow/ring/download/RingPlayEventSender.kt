package app.callshow.ring.download

import app.dialog.PermissionResultDialog as TipsDialog
import app.downloader.core.RingDownloader
import common.utils.ToastUtils

class RingPlayEventSender(private val owner: RingFragment) : TipsDialog.OnClickListener {
    override fun onClick() {
        val data = owner.selectedData
        // Stores the wrapped audio url under "CallShowRing", even when selectedData is null.
        ToastUtils.putString(
            "CallShowRing",
            RingDownloader.wrapUrl(data?.audiourl)
        )
    }
}
