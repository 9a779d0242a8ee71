/* Stand-in for the renamed camera library's image-capture types that PhotoSaveCallback uses: the
 * callback told when a picture is saved or fails, and the saved picture's result (its URI, null for a
 * file). The stand-in camera (androidx.camera.core.ImageCapture) reports through them. */
package u120bu1235u1235u130du130du1235u130du1235u130d.u120bu1235u1235u130du130du1235u130du1235u130d.u1235u130du120bu1266u1235u1266u1235u1266

import android.net.Uri

class u130du120bu1235u130du1266u130du1235u1266 private constructor() {

    interface u120bu1266u1235u1266u1266_2 {
        fun ላቦስግግላግስቦቦ(outputFileResults: u1235u1266u1235u120bu130du120b_2)
        fun ስግላቦስቦስቦ(exception: u120bu130du120bu120bu120bu1266u120bu130du130d)
    }

    class u1235u1266u1235u120bu130du120b_2(val ላቦስግግላግስቦቦ: Uri?)
}
