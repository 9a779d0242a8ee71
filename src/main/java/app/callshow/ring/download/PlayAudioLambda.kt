package app.callshow.ring.download

import app.downloader.core.RingDownloader as AccountInfoCallback

internal class PlayAudioLambda(private val fragment: RingFragment) : () -> Unit {
    override operator fun invoke() {
        // Passes a null URL when the fragment has no current ring.
        AccountInfoCallback.cameraPermissions(fragment.currentRing?.audiourl, DownloadProgressListener2(fragment))
    }
}
