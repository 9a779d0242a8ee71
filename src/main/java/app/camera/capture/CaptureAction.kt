/*
 * Takes one photo with the activity's CameraX ImageCapture and saves it as a PNG in the activity's
 * output directory. It sets horizontal reversal from the mirror preference, makes sure the
 * directory exists, and names the file after the current time. It then hands the capture to
 * PhotoSaveCallback on the activity's camera executor. The activity's imageCapture must be set
 * before invoke runs, otherwise an IllegalStateException is thrown.
 */
package app.camera.capture

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import app.core.utils.SpUtils
import com.garmelio.dgfhvc.iyitor.photoselect.CameraActivity
import java.io.File

/**
 * 拍照操作实现类
 */
class CaptureAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        // 获取图像捕获对象
        val imageCapture = activity.imageCapture
            ?: throw IllegalStateException("Camera initialization failed.")

        // 创建元数据对象
        val metadata = ImageCapture.Metadata().apply {

            // The mirror preference defaults to true for the back camera and to false for any
            // other selector, and the image is reversed when the preference is off. For example, a
            // front camera with no stored value reads false, so isReversedHorizontal becomes true.
            if (activity.cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                isReversedHorizontal =
                    !SpUtils.getInstance().preferences.getBoolean("camera_mirror", true)
            } else {
                isReversedHorizontal =
                    !SpUtils.getInstance().preferences.getBoolean("camera_mirror", false)
            }


        }

        //判断路径否存在
        if (!File(activity.getOutputDirectory()).exists()) {
            // mkdirs also creates any missing parent directories, so the photo file below has
            // somewhere to be written.
            File(activity.getOutputDirectory()).mkdirs()
        }

        // 创建文件
        val photoFile =
            File(
                activity.getOutputDirectory(),
                System.currentTimeMillis().toString() + ".png"
            )

        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
            .setMetadata(metadata)
            .build()
        // 创建图像保存回调对象
        val imageSavedCallback = PhotoSaveCallback(
            activity,
            photoFile
        )

        // 拍照并调用图像保存回调对象
        imageCapture.takePicture(outputOptions, activity.cameraExecutor, imageSavedCallback)
    }

}
