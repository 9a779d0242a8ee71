/*
 * Downloads a URL to the save path that UrlKeyHelper gives for it, reporting to a
 * DownloadListener. startDownload checks the URL and any existing file on the caller's thread. It
 * then fetches on a new thread with RetrofitHelper's client, writing to a .part file that is
 * renamed into place at the end. getSavePath, wrapUrl and toLocalPath all give the same path, and
 * download is startDownload.
 */
package app.downloader.core

import app.network.api.RetrofitHelper
import app.url.helper.UrlKeyHelper
import okhttp3.Request
import java.io.File
import java.io.IOException
import kotlin.concurrent.thread

/**
 * Downloads a ring, video or wallpaper file to its save path (the key the app stores for it), on a
 * background thread through the app's HTTP client. A file already there is not fetched again.
 */
object RingDownloader {

    /**
     * The codes passed to onError: no URL, an unsuccessful or bodiless HTTP response, and an I/O
     * failure while fetching or writing.
     */
    const val ERROR_NO_URL = 1
    const val ERROR_HTTP = 2
    const val ERROR_IO = 3

    fun getSavePath(url: String?): String = UrlKeyHelper.getSavePath(url)

    fun wrapUrl(url: String?): String = getSavePath(url)

    fun toLocalPath(url: String?): String = getSavePath(url)

    fun download(url: String?, listener: DownloadListener) = startDownload(url, listener)

    /** Starts downloading [url]. */
    fun startDownload(url: String?, listener: DownloadListener) {
        val target = File(getSavePath(url))
        if (url.isNullOrEmpty()) {
            listener.onError(null, ERROR_NO_URL)
            return
        }
        // A non-empty file at the save path counts as done: onAlreadyDownload runs on the caller's
        // thread and nothing is fetched. An empty file is downloaded again.
        if (target.isFile && target.length() > 0) {
            listener.onAlreadyDownload()
            return
        }
        val task = DownloadTask(url, target.path)
        // onPrepare runs on the caller's thread before the worker starts; every later callback
        // comes from the worker thread.
        listener.onPrepare(task)
        thread(name = "download") {
            try {
                RetrofitHelper.client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body()
                    if (!response.isSuccessful || body == null) {
                        listener.onError(task, ERROR_HTTP)
                        return@thread
                    }
                    listener.onStart(task)
                    target.parentFile?.mkdirs()
                    // Bytes go to a sibling .part file, so the save path holds only a finished
                    // file.
                    val part = File(target.path + ".part")
                    val total = body.contentLength()
                    var done = 0L
                    body.byteStream().use { input ->
                        part.outputStream().use { output ->
                            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                            while (true) {
                                val read = input.read(buffer)
                                if (read < 0) break
                                output.write(buffer, 0, read)
                                done += read
                                // Progress is sent only when the length is known. For example, 500
                                // of 2000 bytes gives 25f. With an unknown length (-1), no
                                // onDownloading comes before onCompleted.
                                if (total > 0) {
                                    task.progress = done * 100f / total
                                    listener.onDownloading(task)
                                }
                            }
                        }
                    }
                    // A failed rename is raised as an IOException, so it reaches onError with
                    // ERROR_IO instead of onCompleted.
                    if (!part.renameTo(target)) throw IOException("cannot write $target")
                    task.progress = 100f
                    listener.onCompleted(task)
                }
            } catch (e: IOException) {
                listener.onError(task, ERROR_IO)
            }
        }
    }
}
