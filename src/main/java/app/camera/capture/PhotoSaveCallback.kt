/*
 * Shows, post-processes and returns a photo that CameraX has just written to a file. onImageSaved
 * stores the saved location in the activity's outputUri and then runs finishWithImage on the UI
 * thread. finishWithImage reads that URI back: it swaps the camera views for an image view, may
 * rewrite front-camera captures as PNG, and may register the file with the media store. It then
 * hands the file path back as the activity result and closes the activity. onError only logs, so
 * no result is set and the activity stays open.
 */
package app.camera.capture

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.view.PreviewView

import app.camera.util.ItemClickListener

import com.bumptech.glide.Glide
import com.dh.callshow.zicai.R
import com.garmelio.dgfhvc.iyitor.photoselect.CameraActivity

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

class PhotoSaveCallback(
    val activity: CameraActivity,
    val outputFile: File,
) : ImageCapture.OnImageSavedCallback {

    /**
     * CameraX may report no saved URI, and then the URI of outputFile is used instead. Either way
     * outputUri is set before finishWithImage reads it.
     */
    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        val savedUri =
            outputFileResults.savedUri
        if (savedUri == null) {
            activity.outputUri = android.net.Uri.fromFile(outputFile)
        } else {
            activity.outputUri = savedUri
        }

        // Update UI on main thread
        activity.runOnUiThread {
            finishWithImage(activity)
        }
    }

    /**
     * Nothing is shown to the user on failure; the camera screen stays as it was.
     */
    override fun onError(exception: ImageCaptureException) {
        Log.e("ComicCameraActivity", "Photo capture failed: ${exception.message}")
        exception.printStackTrace()
    }

    companion object {
        /**
         * Needs activity.outputUri to be set already and must run on the main thread, since it
         * changes views. It always ends by finishing the activity.
         */
        fun finishWithImage(activity: CameraActivity) {
            activity.findViewById<PreviewView>(R.id.previewView).visibility = View.GONE
            activity.findViewById<RelativeLayout>(R.id.rl_take_picture).visibility = View.GONE
            activity.findViewById<ImageView>(R.id.iv_take_image_show).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rl_setting_take_camera).visibility =
                View.GONE
            Glide.with(activity).load(activity.outputUri)
                .into(activity.findViewById<ImageView>(R.id.iv_take_image_show))
            // outFile is the plain path that every later step rewrites, registers and returns as
            // the result.
            val outFile = ItemClickListener.getRealPath(activity, activity.outputUri)
            // Manufacturer names are compared in upper case, and only the first matching branch
            // runs. SDK 29 is Android 10. For example, a front-camera capture on a manufacturer
            // not listed here falls through to the mirror-only branch at any SDK level.
            if (Build.MANUFACTURER.uppercase(Locale.getDefault()) == "OPPO" && Build.VERSION.SDK_INT >= 29 ||
                Build.MANUFACTURER.uppercase(Locale.getDefault()) == "VIVO" && Build.VERSION.SDK_INT >= 29
            ) {
                // OPPO and VIVO: the saved image is left unchanged
            } else if (Build.MANUFACTURER.uppercase(Locale.getDefault()) == "XIAOMI" && Build.VERSION.SDK_INT >= 29) {
                var bitmap = BitmapFactory.decodeFile(outFile)
                var degrees = 0
                // Here only the front camera is handled: the image is rotated by its EXIF
                // tag, mirrored, and written back over the capture as PNG. Other selectors, or a
                // file that does not decode, leave the file alone.
                if (activity.cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA && bitmap != null) {
                    try {
                        // A missing or unknown orientation tag, including the flip values, leaves
                        // degrees at 0, so the image is then only mirrored.
                        val orientation = ExifInterface(outFile).getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL
                        )
                        when (orientation) {
                            ExifInterface.ORIENTATION_ROTATE_90 -> {
                                degrees = 90
                            }

                            ExifInterface.ORIENTATION_ROTATE_180 -> {
                                degrees = 180
                            }

                            ExifInterface.ORIENTATION_ROTATE_270 -> {
                                degrees = 270
                            }
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    // Rotation is skipped when the angle is 0.
                    if (degrees != 0 && bitmap != null) {
                        val matrix = Matrix()
                        matrix.postRotate(degrees.toFloat())
                        // A 90 or 270 degree turn swaps the dimensions; for example, a 4000x3000
                        // bitmap becomes 3000x4000.
                        bitmap = Bitmap.createBitmap(
                            bitmap,
                            0,
                            0,
                            bitmap.width,
                            bitmap.height,
                            matrix,
                            true
                        )
                    }
                    // Scaling x by -1 flips the image left to right. createBitmap shifts the
                    // result back into view, so the size stays the same.
                    val mirror = Matrix()
                    mirror.postScale(-1f, 1f)   //镜像水平翻转
                    val mirrored =
                        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, mirror, true)
                    if (!File(outFile).exists()) {
                        File(outFile).mkdirs()
                    }
                    val file = File(outFile)
                    try {
                        val os = FileOutputStream(file)
                        // PNG is lossless, so the quality value 90 has no effect. The file keeps
                        // its name but now holds PNG bytes.
                        if (mirrored.compress(
                                Bitmap.CompressFormat.PNG,
                                90,
                                os
                            )
                        ) {
                            os.flush()
                            os.close()
                        }
                    } catch (e: Exception) {
                    }
                }
            } else if (activity.cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA) {
                // On all other devices, the front camera gets a mirror only, without any
                // EXIF rotation, written back as PNG.
                val bitmap = BitmapFactory.decodeFile(outFile)
                // A file that does not decode is left as it is.
                if (bitmap != null) {
                    val matrix = Matrix()
                    matrix.postScale(-1f, 1f)   //镜像水平翻转
                    val mirrored =
                        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                    if (!File(outFile).exists()) {
                        File(outFile).mkdirs()
                    }
                    val file = File(outFile)
                    try {
                        val os = FileOutputStream(file)
                        if (mirrored.compress(
                                Bitmap.CompressFormat.PNG,
                                90,
                                os
                            )
                        ) {
                            os.flush()
                            os.close()
                        }
                    } catch (e: Exception) {
                    }
                }
            }
            // Only take mode registers the file with the media store and sends the scan broadcast.
            // Otherwise the path is just returned.
            if (activity.isTakeMode) {
                if (Build.MANUFACTURER.uppercase(Locale.getDefault()) == "OPPO" && Build.VERSION.SDK_INT >= 29 ||
                    Build.MANUFACTURER.uppercase(Locale.getDefault()) == "XIAOMI" && Build.VERSION.SDK_INT >= 29
                ) {

                } else {
                    // "_data" and "mime_type" are the MediaStore DATA and MIME_TYPE columns. This
                    // insert is skipped for the two listed manufacturers on SDK 29 and up.
                    val contentValues = ContentValues()
                    contentValues.put("_data", outFile)
                    contentValues.put("mime_type", "image/png")
                    try {
                        activity.contentResolver.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            contentValues
                        )
                    } catch (exception: Exception) {
                    }
                }
                //        notify to gallery view
                activity.sendBroadcast(
                    Intent(
                        "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                        Uri.parse("file://$outFile")
                    )
                )
                val result = Intent().putExtra("imageUri", outFile)
                // Both branches return the same result. The "imageUri" extra holds a file path, not
                // a URI.
                activity.setResult(Activity.RESULT_OK, result)
            } else {
                val result = Intent().putExtra("imageUri", outFile)
                activity.setResult(Activity.RESULT_OK, result)
            }
            // setResult is called before this, so the caller receives the path when the activity
            // closes.
            activity.finish()
        }
    }
}
