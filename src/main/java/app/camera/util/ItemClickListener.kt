package app.camera.util

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

/** Picture helpers: a URI's file path, a file's bytes, bytes to a bitmap, a bitmap saved where the gallery finds it. */
object ItemClickListener {

    /** The file path behind a file:// or media content:// URI; "" when there is none. */
    @JvmStatic
    fun getRealPath(context: Context, uri: Uri?): String {
        if (uri == null) return ""
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
                if (it.moveToFirst()) return it.getString(0) ?: ""
            }
            return ""
        }
        return uri.path ?: ""
    }

    @JvmStatic
    fun toFile(path: String?): File? = path?.let { File(it) }

    /** The bytes of the file at [path], or null when there is no such file. */
    @JvmStatic
    fun readBytes(path: String?): ByteArray? = path?.let { File(it) }?.takeIf { it.isFile }?.readBytes()

    @JvmStatic
    fun toBitmap(bytes: ByteArray?): Bitmap? = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    /** Saves [bitmap] as a PNG in the public Pictures folder and returns its path; null for no bitmap. */
    @JvmStatic
    fun writeBitmap(bitmap: Bitmap?, context: Context): String? {
        if (bitmap == null) return null
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        dir.mkdirs()
        val file = File(dir, "${System.currentTimeMillis()}.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }
}
