package app.callshow.history

import com.selrelia.callvideo.LocalVideoActivity
import android.app.Activity

class LocalVideoOpener(private val record: Activity) : () -> Unit {

    /**
     * Passes this activity, the LocalVideoActivity class and an empty argument array.
     */
    override fun invoke() {
        u120bu1266u1235u1266u1266.u120bu1266u1235u130du130du120bu130du1235u1266u1266.u120bu1266u1235u130du130du120bu130du1235u1266u1266.u1235u120bu120bu1266u1266.u120bu1266u1235u130du130du120bu130du1235u1266u1266.ስግላቦስቦስቦ(
            record, LocalVideoActivity::class.java, arrayOf()
        )
    }
}
