package com.garmelio.dgfhvc.iyitor.photoselect

import android.net.Uri
import android.os.Environment
import android.view.View
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import app.camera.capture.CaptureAction
import com.app.main.base.BaseActivity
import com.dh.callshow.zicai.R
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The camera screen: the shutter takes a picture into [getOutputDirectory] (CaptureAction), then
 * PhotoSaveCallback shows it and hands its path back ("imageUri"). Opened with "isTake" to add the
 * picture to the gallery.
 */
class CameraActivity : BaseActivity() {

    /** The camera's picture taker. */
    var imageCapture: ImageCapture? = null
    var cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    val cameraExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    var outputUri: Uri? = null
    var isTakeMode = false

    override fun getLayoutId(): Int = R.layout.activity_camera

    override fun initView() {
        isTakeMode = intent.getBooleanExtra("isTake", false)
        imageCapture = ImageCapture.Builder().build()
        findViewById<View>(R.id.tv_take_picture).setOnClickListener { CaptureAction(this).invoke() }
    }

    fun getOutputDirectory(): String = (getExternalFilesDir(Environment.DIRECTORY_DCIM) ?: filesDir).absolutePath

    override fun onDestroy() {
        cameraExecutor.shutdown()
        super.onDestroy()
    }
}
