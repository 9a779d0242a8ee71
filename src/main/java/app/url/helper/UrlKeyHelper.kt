package app.url.helper

import android.net.Uri
import android.os.Environment
import java.io.File

/**
 * Where a downloaded video, ring or wallpaper is kept: `callshow/<the URL's path>` in external
 * storage, so files of the same name from different folders stay apart. That path is the key stored
 * under "CallPhoneVideo" and "CallShowRing".
 */
object UrlKeyHelper {

    fun getSavePath(url: String?): String =
        File(File(Environment.getExternalStorageDirectory(), "callshow"), url?.let { Uri.parse(it).path }.orEmpty().trimStart('/')).path

    fun videoKey(url: String?): String = getSavePath(url)

    fun ringKey(url: String?): String = getSavePath(url)
}
