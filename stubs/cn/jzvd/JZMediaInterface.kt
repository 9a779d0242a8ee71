/* Stand-in for Jzvd's JZMediaInterface: the android.media.MediaPlayer behind one Jzvd. */
package cn.jzvd

import android.media.MediaPlayer
import android.util.Log
import android.view.Surface

/**
 * Jzvd's JZMediaInterface is abstract, with the player supplied by subclasses; this one drives a
 * MediaPlayer itself, starts it once prepared and passes no callback of a replaced player on to
 * Jzvd.
 */
class JZMediaInterface internal constructor(private val jzvd: Jzvd) {

    private var player: MediaPlayer? = null

    internal var surface: Surface? = null
        set(value) {
            field = value
            player?.setSurface(value)
        }

    fun start() {
        player?.start()
    }

    fun pause() {
        player?.pause()
    }

    fun setVolume(leftVolume: Float, rightVolume: Float) {
        player?.setVolume(leftVolume, rightVolume)
    }

    /** Prepares [url] in a new MediaPlayer, which starts once prepared. */
    internal fun prepare(url: String) {
        release()
        val created = MediaPlayer()
        player = created
        created.setOnPreparedListener {
            if (player === it) {
                it.start()
                jzvd.onStatePlaying()
            }
        }
        created.setOnCompletionListener {
            if (player === it) jzvd.onCompletion()
        }
        created.setOnErrorListener { mp, what, extra ->
            Log.e("JZVD", "MediaPlayer error $what/$extra for $url")
            if (player === mp) jzvd.onError()
            true
        }
        try {
            created.setDataSource(url)
            surface?.let { created.setSurface(it) }
            created.prepareAsync()
        } catch (e: Exception) {
            Log.e("JZVD", "Cannot play $url", e)
            jzvd.onError()
        }
    }

    internal fun release() {
        player?.release()
        player = null
    }
}
