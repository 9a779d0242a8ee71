/*
 * When invoked, it downloads the fragment's selected ring audio and reports progress to a listener
 * bound to that fragment.
 */
package app.callshow.ring.download

import app.downloader.core.RingDownloader

internal class AudioPermissionCallback(private val fragment: RingFragment) : () -> Unit {
    override operator fun invoke() {
        // With no selection, the downloader receives a null URL.
        RingDownloader.startDownload(fragment.selectedData?.audiourl, DownloadProgressListener(fragment))
    }
}
