/* Stand-in for Lottie's LottieAnimationView: an ImageView that reads the composition named by
 * setAnimation from the assets (a missing or unreadable one throws IllegalStateException("Unable to
 * parse composition"), as the real view's default failure listener does), times playback by the
 * composition's frames and frame rate, and shows its first image asset from imageAssetsFolder as a
 * still. It draws no vector layers. */
package com.airbnb.lottie

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.util.Log
import android.widget.ImageView
import org.json.JSONObject

open class LottieAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    /** The asset folder the composition's image assets are read from. */
    var imageAssetsFolder: String? = null

    private var composition: JSONObject? = null
    private var playWhenLoaded = false
    private val animator = ValueAnimator.ofFloat(0f, 1f)

    val isAnimating: Boolean get() = animator.isRunning

    fun setAnimation(assetName: String) {
        val json = try {
            val loaded = context.assets.open(assetName).bufferedReader().use { JSONObject(it.readText()) }
            animator.duration = ((loaded.getDouble("op") - loaded.getDouble("ip")) / loaded.getDouble("fr") * 1000).toLong()
            loaded
        } catch (e: Exception) {
            throw IllegalStateException("Unable to parse composition", e)
        }
        composition = json
        showFirstImage(json)
        if (playWhenLoaded) playAnimation()
    }

    /** Plays from the start; before a composition is set, once it is. */
    fun playAnimation() {
        if (composition == null) {
            playWhenLoaded = true
            return
        }
        playWhenLoaded = false
        animator.start()
    }

    /** Stops where the animation is. */
    fun pauseAnimation() {
        playWhenLoaded = false
        animator.cancel()
    }

    fun cancelAnimation() {
        playWhenLoaded = false
        animator.cancel()
    }

    private fun showFirstImage(json: JSONObject) {
        val folder = imageAssetsFolder ?: return
        val assets = json.optJSONArray("assets") ?: return
        val name = (0 until assets.length()).map { assets.getJSONObject(it).optString("p") }
            .firstOrNull { it.isNotEmpty() && !it.startsWith("data:") } ?: return
        try {
            context.assets.open("${folder.trimEnd('/')}/$name").use { setImageBitmap(BitmapFactory.decodeStream(it)) }
        } catch (e: Exception) {
            Log.w("LOTTIE", "Unable to open asset $name in $folder", e)
        }
    }
}
