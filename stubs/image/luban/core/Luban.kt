/* Stand-in for the image compressor the app carries in image.luban.core (a Luban-like library): a
 * task names a picture and a cache folder, the compressor writes a smaller JPEG of it into that folder
 * (longest side at most 1280 px), and the consumers hand a reactive stream's start, result and
 * failure to the listener. The stand-in compresses one way whatever the gear. */
package image.luban.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Callable

class CompressTask(cacheDir: File?) {
    var file: File? = null
    val builder = Builder(cacheDir)

    class Builder(val cacheDir: File?) {
        var gear: Int = 0
    }
}

class ImageCompressor(private val builder: CompressTask.Builder) {

    fun compress(file: File): File {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val bitmap = BitmapFactory.decodeFile(file.absolutePath, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IOException("Cannot decode " + file)
        val out = File(builder.cacheDir ?: file.parentFile, "${System.currentTimeMillis()}.jpg")
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 60, it) }
        return out
    }

    private companion object {
        const val MAX_SIDE = 1280
    }
}

class CompressRequest(private val compressor: ImageCompressor, private val file: File?) : Callable<File> {
    override fun call(): File = compressor.compress(file ?: throw IOException("No picture to compress"))
}

interface Listener {
    fun onStart()
    fun onSuccess(file: File?)
    fun onError(e: Throwable?)
}

class StartConsumer(private val task: CompressTask, private val listener: Listener) : Consumer<Disposable> {
    override fun accept(d: Disposable) = listener.onStart()
}

class SuccessConsumer(private val task: CompressTask, private val listener: Listener) : Consumer<File> {
    override fun accept(file: File) = listener.onSuccess(file)
}

class ErrorConsumer(private val task: CompressTask, private val listener: Listener) : Consumer<Throwable> {
    override fun accept(e: Throwable) = listener.onError(e)
}
