package app.callshow.history

import com.selrelia.callvideo.LocalVideoActivity
import android.app.Activity

class LocalVideoOpener(private val record: Activity) : () -> Unit {

    /**
     * Passes this activity, the LocalVideoActivity class and an empty argument array.
     */
    override fun invoke() {
        helper.intent.ActivityStarter.startActivity(
            record, LocalVideoActivity::class.java, arrayOf()
        )
    }
}
