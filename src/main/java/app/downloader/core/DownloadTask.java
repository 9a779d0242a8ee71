package app.downloader.core;

/** One file being downloaded: its address, where it goes, and how far it is, in percent. */
public class DownloadTask {
    public final String url;
    public final String path;
    public Float progress = 0f;

    public DownloadTask(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public Float progress() {
        return progress;
    }
}
