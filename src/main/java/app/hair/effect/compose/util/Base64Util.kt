package app.hair.effect.compose.util

import android.util.Base64

/** A picture's bytes as Base64 text and back, as the hair-effect service sends them. */
object Base64Util {
    fun encode(bytes: ByteArray?): String = if (bytes == null) "" else Base64.encodeToString(bytes, Base64.NO_WRAP)

    fun decode(text: String): ByteArray = Base64.decode(text, Base64.DEFAULT)
}
