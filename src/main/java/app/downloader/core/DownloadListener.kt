package app.downloader.core

/** What a download reports, from the download's own thread (onAlreadyDownload: from the caller's). */
interface DownloadListener {
    fun onPrepare(task: DownloadTask?)
    fun onStart(task: DownloadTask?)
    fun onDownloading(task: DownloadTask?)
    fun onCompleted(task: DownloadTask?)
    fun onAlreadyDownload()
    fun onPause(task: DownloadTask?)
    fun onCancel(task: DownloadTask?)
    fun onError(task: DownloadTask?, code: Int)
}
