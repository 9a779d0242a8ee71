package app.callshow.history

import com.selrelia.callvideo.LocalVideoActivity
import android.app.Activity
import org.jetbrains.anko.internals.AnkoInternals

class CoroutineDispatcherHolder(private val record: Activity) : () -> Unit {

    /**
     * Passes this activity, the LocalVideoActivity class and an empty argument array.
     */
    override fun invoke() {
        AnkoInternals.internalStartActivity(
            record, LocalVideoActivity::class.java, arrayOf()
        )
    }
}
