package app.callshow.ring.download

import app.downloader.core.RingDownloader
import com.ringshow.ui.detail.RingDetailActivity

class RingDownloadAction(private val host: RingDetailActivity) : Function0<Unit> {
    override fun invoke() {
        // currentData may be null; a null audiourl is then passed on.
        val data = host.currentData
        RingDownloader.cameraPermissions(data?.audiourl, DownloadProgressListener(host))
    }
}
