/* Stand-in for CameraX's ImageCapture on a plain stand-in camera (no camera here): taking a picture
 * writes one frame, a solid grey JPEG as a camera writes, to the file asked for, on the given
 * executor, then reports to the callback. The app hands it the renamed camera library's callback type
 * (see u120bu1235u1235u130du130du1235u130du1235u130d.u120bu1235u1235u130du130du1235u130du1235u130d.u1235u130du120bu1266u1235u1266u1235u1266). */
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.Color
import u120bu1235u1235u130du130du1235u130du1235u130d.u120bu1235u1235u130du130du1235u130du1235u130d.u1235u130du120bu1266u1235u1266u1235u1266.u120bu130du120bu120bu120bu1266u120bu130du130d
import u120bu1235u1235u130du130du1235u130du1235u130d.u120bu1235u1235u130du130du1235u130du1235u130d.u1235u130du120bu1266u1235u1266u1235u1266.u130du120bu1235u130du1266u130du1235u1266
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

    /** Writes the frame to the options' file; a file output reports no saved URI. */
    fun takePicture(options: OutputFileOptions, executor: Executor, callback: u130du120bu1235u130du1266u130du1235u1266.u120bu1266u1235u1266u1266_2) {
        executor.execute {
            try {
                val frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888)
                frame.eraseColor(Color.GRAY)
                FileOutputStream(options.file).use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            } catch (e: Exception) {
                callback.ስግላቦስቦስቦ(u120bu130du120bu120bu120bu1266u120bu130du130d("Failed to write " + options.file, e))
                return@execute
            }
            callback.ላቦስግግላግስቦቦ(u130du120bu1235u130du1266u130du1235u1266.u1235u1266u1235u120bu130du120b_2(null))
        }
    }

    private companion object {
        const val FRAME_WIDTH = 64
        const val FRAME_HEIGHT = 48
    }
}
