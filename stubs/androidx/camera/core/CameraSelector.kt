/* Stand-in for CameraX's CameraSelector: names the camera a screen uses. */
package androidx.camera.core

open class CameraSelector protected constructor() {
    companion object {
        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector()
    }
}
