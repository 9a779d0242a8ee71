/* Stand-in for CameraX's ImageCapture on a plain stand-in camera (no camera here): taking a picture
 * writes one frame, a solid grey JPEG as a camera writes, to the file asked for, on the given
 * executor, then reports to the callback. */
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executor

class ImageCapture private constructor() {

    class Builder {
        fun build(): ImageCapture = ImageCapture()
    }

    class Metadata {
        var isReversedHorizontal = false
    }

    class OutputFileOptions internal constructor(internal val file: File, internal val metadata: Metadata) {
        class Builder(private val file: File) {
            private var metadata = Metadata()

            fun setMetadata(metadata: Metadata): Builder = apply { this.metadata = metadata }

            fun build(): OutputFileOptions = OutputFileOptions(file, metadata)
        }
    }

    /** Told when a picture is saved or fails. */
    interface OnImageSavedCallback {
        fun onImageSaved(outputFileResults: OutputFileResults)
        fun onError(exception: ImageCaptureException)
    }

    /** The saved picture: its URI, null for a file. */
    class OutputFileResults(val savedUri: Uri?)

    /** Writes the frame to the options' file; a file output reports no saved URI. */
    fun takePicture(options: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) {
        executor.execute {
            try {
                val frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888)
                frame.eraseColor(Color.GRAY)
                FileOutputStream(options.file).use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            } catch (e: Exception) {
                callback.onError(ImageCaptureException(ERROR_FILE_IO, "Failed to write " + options.file, e))
                return@execute
            }
            callback.onImageSaved(OutputFileResults(null))
        }
    }

    companion object {
        const val ERROR_FILE_IO = 1
        private const val FRAME_WIDTH = 64
        private const val FRAME_HEIGHT = 48
    }
}
