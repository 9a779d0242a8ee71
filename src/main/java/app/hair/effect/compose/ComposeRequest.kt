package app.hair.effect.compose

import android.util.Log
import effects.HairEffectService

/**
 * A request to the remote hair-effect service: the picture (Base64) and the effect to apply, signed
 * with the service keys. The answer reaches [callback] on a worker thread.
 */
class ComposeRequest {
    var type: Int = 0
    var imageBase64: String? = null
    var imageUrl: String = ""
    var extraParams: String = ""
    var option: Int = 0
    var effectType: String = ""
    var callback: AppKeyCallback? = null
    var akKey: String? = null
    var skKey: String? = null

    fun start() {
        Thread {
            val result = try {
                HairEffectService.process(akKey.orEmpty(), skKey.orEmpty(), effectType, imageBase64.orEmpty())
            } catch (e: Exception) {
                Log.w("ComposeRequest", "The effect service failed", e)
                null
            }
            if (result != null) callback?.onSuccess(result) else callback?.error()
        }.start()
    }
}
