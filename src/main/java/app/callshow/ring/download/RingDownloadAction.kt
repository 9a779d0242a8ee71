package app.callshow.ring.download

import app.downloader.core.RingDownloader
import com.garmelio.dgfhvc.hgjjjf.ZICAIOPY as RingDetailActivity
import app.callshow.ring.download.CoroutineDispatcherHolder as DownloadProgressListener

class RingDownloadAction(private val host: RingDetailActivity) : Function0<Unit> {
    override fun invoke() {
        // currentData may be null; a null audiourl is then passed on.
        val data = host.currentData
        RingDownloader.cameraPermissions(data?.audiourl, DownloadProgressListener(host))
    }
}
