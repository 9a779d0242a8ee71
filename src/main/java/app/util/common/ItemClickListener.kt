package app.util.common

import android.content.Context
import android.os.Environment
import java.io.File
import java.util.Locale

/** The app's cache: its size as a label, and deleting it. */
object ItemClickListener {

    fun getCacheSize(context: Context): String {
        var size = sizeOf(context.cacheDir)
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            size += sizeOf(context.externalCacheDir)
        }
        return format(size)
    }

    /** Deletes [file], a folder with all it holds; true when it is gone. */
    fun deleteFile(file: File): Boolean {
        if (file.isDirectory) file.listFiles()?.forEach { deleteFile(it) }
        return file.delete() || !file.exists()
    }

    private fun sizeOf(file: File?): Long = when {
        file == null || !file.exists() -> 0L
        file.isDirectory -> file.listFiles()?.sumOf { sizeOf(it) } ?: 0L
        else -> file.length()
    }

    fun format(bytes: Long): String {
        val units = arrayOf("B", "KB", "MB", "GB")
        var value = bytes.toDouble()
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit])
    }
}
