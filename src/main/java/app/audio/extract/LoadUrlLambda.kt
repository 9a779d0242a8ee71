package app.audio.extract

import app.downloader.core.RingDownloader as FileDownloader
import com.brirovio.callvideo.VideoListActivity as VideoPreviewActivity
import kotlin.jvm.internal.Lambda

class LoadUrlLambda(private val activity: VideoPreviewActivity) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        // A missing selected item passes a null URL to the downloader.
        FileDownloader.download(activity.selectedItem?.url, DownloadResultCallback(activity))
    }
}
