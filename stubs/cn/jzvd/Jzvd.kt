/* Stand-in for Jzvd: a video player view that plays the URL given to setUp through
 * android.media.MediaPlayer onto its TextureView, with the app's server setting applied to the URL
 * (RetrofitHelper.localUrl), and keeps its state. One player is the current one at a time: starting
 * another resets the one before. */
package cn.jzvd

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import android.widget.FrameLayout
import app.network.api.RetrofitHelper
import java.util.concurrent.atomic.AtomicReference

open class Jzvd @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    var state = STATE_NORMAL
    var screen = SCREEN_NORMAL
    val jzvdContext: Context get() = context
    val mediaInterface = JZMediaInterface(this)

    var url: String? = null
        private set
    var title: String? = null
        private set

    init {
        val textureView = TextureView(context)
        // Until frames come, the cover under the player shows through.
        textureView.isOpaque = false
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
                mediaInterface.surface = Surface(texture)
            }

            override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
                mediaInterface.surface = null
                return true
            }

            override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}

            override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
        }
        addView(textureView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    open fun setUp(url: String, title: String) {
        reset()
        this.url = url
        this.title = title
    }

    /** Makes this the current player and prepares its URL; it plays once prepared. */
    open fun startVideo() {
        setCurrentJzvd(this)
        state = STATE_PREPARING
        mediaInterface.prepare(RetrofitHelper.localUrl(url ?: ""))
    }

    /** Marks the player paused; the caller pauses [mediaInterface]. */
    open fun onStatePause() {
        state = STATE_PAUSE
    }

    /** Marks the player playing; the caller starts [mediaInterface] unless it was just prepared. */
    open fun onStatePlaying() {
        state = STATE_PLAYING
    }

    internal fun onCompletion() {
        state = STATE_AUTO_COMPLETE
    }

    internal fun onError() {
        mediaInterface.release()
        state = STATE_ERROR
    }

    private fun reset() {
        mediaInterface.release()
        state = STATE_NORMAL
    }

    companion object {
        const val STATE_NORMAL = 0
        const val STATE_PREPARING = 1
        const val STATE_PLAYING = 2
        const val STATE_PAUSE = 3
        const val STATE_AUTO_COMPLETE = 4
        const val STATE_ERROR = 5

        const val SCREEN_NORMAL = 0
        const val SCREEN_FULLSCREEN = 1

        /** Whether the app's screens have a title bar; an app setting. */
        @JvmField
        var TOOL_BAR_EXIST = true

        /** A state the app keeps across its own pause and resume. */
        @JvmField
        var ON_PLAY_PAUSE_TMP_STATE = 0

        private val current = AtomicReference<Jzvd>()

        /** The current player, or null. Its type is left to inference so that, like the real
         * library's Java field, it is a platform type: callers may test it for null or use it as is. */
        @JvmStatic
        val CURRENT_JZVD get() = current.get()

        /** Makes [jzvd] the current player, resetting the one before if it is another. */
        @JvmStatic
        fun setCurrentJzvd(jzvd: Jzvd?) {
            val before = current.getAndSet(jzvd)
            if (before != null && before !== jzvd) before.reset()
        }

        /** Stops and resets the current player; none is current afterwards. */
        @JvmStatic
        fun releaseAllVideos() {
            current.getAndSet(null)?.reset()
        }
    }
}
