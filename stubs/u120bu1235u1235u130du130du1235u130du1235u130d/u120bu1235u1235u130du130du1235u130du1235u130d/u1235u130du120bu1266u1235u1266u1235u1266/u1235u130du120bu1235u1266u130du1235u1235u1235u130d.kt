/* Stand-in for the renamed camera library's camera selector with its two preset selectors; a kind of
 * androidx.camera.core.CameraSelector. The stand-in camera screen uses neither preset. */
package u120bu1235u1235u130du130du1235u130du1235u130d.u120bu1235u1235u130du130du1235u130du1235u130d.u1235u130du120bu1266u1235u1266u1235u1266

import androidx.camera.core.CameraSelector

class u1235u130du120bu1235u1266u130du1235u1235u1235u130d private constructor() : CameraSelector() {
    companion object {
        @JvmField
        val ቦስስግላቦስስላስ = u1235u130du120bu1235u1266u130du1235u1235u1235u130d()

        @JvmField
        val ስግላቦስቦስቦ = u1235u130du120bu1235u1266u130du1235u1235u1235u130d()
    }
}
