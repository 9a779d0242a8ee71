/*
 * Starts downloading the host activity's current ring audio url, passing the downloader a
 * CoroutineDispatcherHolder built from the host.
 */
package app.callshow.ring.download

import app.downloader.core.RingDownloader
import com.garmelio.dgfhvc.hgjjjf.ZICAIOPY as RingListActivity

class RingDownloadAction(private val host: RingListActivity) : Function0<Unit> {
    override fun invoke() {
        val data = host.currentData
        RingDownloader.startDownload(data?.audiourl, CoroutineDispatcherHolder(host))
    }
}
