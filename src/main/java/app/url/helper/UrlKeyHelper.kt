package app.url.helper

import android.os.Environment
import java.io.File

/**
 * Where a downloaded video or ring is kept: `callshow/<file name>` in external storage. That path
 * is the key stored under "CallPhoneVideo" and "CallShowRing".
 */
object UrlKeyHelper {

    fun getSavePath(url: String?): String =
        File(File(Environment.getExternalStorageDirectory(), "callshow"), url.orEmpty().substringAfterLast('/')).path

    fun videoKey(url: String?): String = getSavePath(url)

    fun ringKey(url: String?): String = getSavePath(url)
}
