/*
 * Registers a downloaded audio file with MediaStore and makes it the default phone ringtone.
 * downloadRingtone fetches the URL through RingDownloader. When the file completes or is already
 * on disk, it calls setRingtone on the UI thread. setRingtone maps the URL to its local path,
 * reuses a MediaStore row for that path or inserts a new one, and sets the resulting URI. A failed
 * step shows a toast instead of calling the success callback.
 */
package app.callshow.ring.download

import android.app.Activity
import android.content.ContentValues
import android.database.Cursor
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.widget.Toast
import java.io.File
import me.jessyan.autosize.utils.LogUtils
import app.downloader.core.RingDownloader
import app.downloader.core.DownloadListener
import app.downloader.core.DownloadTask

object RingtoneUtils {

    /**
     * Matching ignores case, and any unknown or empty extension falls back to audio/mpeg; for
     * example "M4A" gives audio/mp4 and "flac" gives audio/mpeg.
     */
    fun getMimeType(extension: String): String {
        return when (extension.lowercase()) {
            "mp3" -> "audio/mpeg"
            "ogg" -> "audio/ogg"
            "wav" -> "audio/wav"
            "wma" -> "audio/x-ms-wma"
            "m4a" -> "audio/mp4"
            "aac" -> "audio/aac"
            else -> "audio/mpeg"
        }
    }

    fun setRingtone(
        activity: Activity?,
        audioUrl: String?,
        title: String?,
        author: String?,
        onSuccess: SuccessCallback
    ) {
        try {
            val localPath: String = RingDownloader.toLocalPath(audioUrl)
            // The collection URI is chosen from the path. A null result skips both the query and
            // the insert, so the else branch ends in the failure toast.
            val uri: Uri? = MediaStore.Audio.Media.getContentUriForPath(localPath)
            val cursor: Cursor? = localPath.let {
                // activity is dereferenced with !! here; a null activity throws, and the catch
                // below turns that into the failure toast.
                uri?.let { contentUri ->
                    activity!!.contentResolver.query(
                        contentUri,
                        arrayOf(MediaStore.Audio.Media._ID),
                        MediaStore.MediaColumns.DATA + "=? ",
                        arrayOf(localPath), null
                    )
                }
            }
            // A row whose DATA column equals the local path is reused rather than inserted. For
            // example, _ID 42 yields the collection URI with /42 appended.
            if (cursor != null && cursor.moveToFirst()) {
                val id: String =
                    "" + cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                val uriNew = Uri.withAppendedPath(uri, id)
                LogUtils.e("ring uri 111$uriNew")
                if (uriNew == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                } else {
                    RingtoneManager.setActualDefaultRingtoneUri(
                        activity, RingtoneManager.TYPE_RINGTONE,
                        uriNew
                    )
                    onSuccess.onSuccess()
                }
            } else {
                // The MIME type here is always audio/mpeg, whatever the file's real extension.
                val mimeType = getMimeType("mp3")
                val values = ContentValues()
                // Android 10 and later take no file path: the row gets the file's name, then its bytes.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    values.put(MediaStore.MediaColumns.DATA, localPath)
                } else {
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, File(localPath).name)
                }
                values.put(MediaStore.MediaColumns.TITLE, title)
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                values.put(MediaStore.Audio.Media.ARTIST, author)
                values.put(MediaStore.Audio.Media.IS_MUSIC, true)
                values.put(MediaStore.Audio.Media.IS_ALARM, false)
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false)
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
                if (null == activity?.contentResolver) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                    return
                }
                val newUri =
                    uri?.let { activity.contentResolver.insert(it, values) }
                // On Android 10 and later, the local file's bytes are copied into the new row. If
                // openOutputStream returns null, nothing is copied, but the URI is still set as
                // the ringtone below.
                if (newUri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    activity.contentResolver.openOutputStream(newUri)?.use { out -> File(localPath).inputStream().use { it.copyTo(out) } }
                }
                LogUtils.e("ring uri 222$newUri")
                if (newUri == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                } else {
                    RingtoneManager.setActualDefaultRingtoneUri(
                        activity,
                        RingtoneManager.TYPE_RINGTONE, newUri
                    )
                    onSuccess.onSuccess()
                }
            }
            cursor?.close()
        } catch (e: Exception) {
            // Any exception from the query, insert, copy or ringtone call ends here: it shows a
            // toast, logs, and skips onSuccess.
            Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
            LogUtils.e("ring uri 222" + e.message)
        }
    }

    /**
     * Downloads [url] to its save path (kept if already there), then sets that file as the
     * ringtone on the main thread, as [setRingtone] does.
     */
    fun downloadRingtone(activity: Activity, url: String?, title: String?, author: String?, onSuccess: SuccessCallback) {
        // set() posts to the UI thread, so setRingtone and its toasts run there whichever thread
        // the listener calls back on.
        fun set() = activity.runOnUiThread { setRingtone(activity, url, title, author, onSuccess) }
        RingDownloader.download(url, object : DownloadListener {
            override fun onPrepare(task: DownloadTask?) {}
            override fun onStart(task: DownloadTask?) {}
            override fun onDownloading(task: DownloadTask?) {}
            override fun onCompleted(task: DownloadTask?) = set()
            override fun onAlreadyDownload() = set()
            override fun onPause(task: DownloadTask?) {}
            override fun onCancel(task: DownloadTask?) {}
            // A download error shows the failure toast and never calls onSuccess. Pause and cancel
            // do nothing, so onSuccess is skipped there too.
            override fun onError(task: DownloadTask?, code: Int) = activity.runOnUiThread {
                Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
            }
        })
    }

    // 设置成功的回调接口
    interface SuccessCallback {
        fun onSuccess()
    }

    /**
     * Subclasses implement onConfirm, and onSuccess simply forwards to it.
     */
    abstract class BaseFragment : SuccessCallback {
        abstract fun onConfirm()
        override fun onSuccess() = onConfirm()
    }

    /**
     * Implementers supply onResult, which onSuccess calls by default.
     */
    interface Callback : SuccessCallback {
        fun onResult()
        override fun onSuccess() = onResult()
    }
}
