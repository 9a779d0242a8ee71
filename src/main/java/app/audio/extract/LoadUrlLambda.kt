/*
 * Downloads the selected item's URL and reports to DownloadResultCallback; with nothing selected,
 * a null URL is passed.
 */
package app.audio.extract

import app.downloader.core.RingDownloader
import com.brirovio.callvideo.VideoListActivity
import kotlin.jvm.internal.Lambda

class LoadUrlLambda(private val activity: VideoListActivity) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        RingDownloader.download(activity.selectedItem?.url, DownloadResultCallback(activity))
    }
}
