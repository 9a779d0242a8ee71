/* Stand-in for the remote hair-effect service (a visual-effects web API whose requests are signed
 * with an access key and a secret key): it refuses a request without both keys, an effect and a
 * picture, and otherwise answers with the picture it was sent, applying no effect. It keeps the
 * effects it was asked for, in order. */
package effects

import java.io.IOException
import java.util.Collections

object HairEffectService {

    val requests: MutableList<String> = Collections.synchronizedList(ArrayList())

    /** The composed picture, Base64, for [imageBase64] with the effect [effectType]. */
    fun process(accessKey: String, secretKey: String, effectType: String, imageBase64: String): String {
        if (accessKey.isEmpty() || secretKey.isEmpty()) throw IOException("The request is not signed")
        if (effectType.isEmpty() || imageBase64.isEmpty()) throw IOException("The request has no effect or picture")
        requests.add(effectType)
        return imageBase64
    }
}
