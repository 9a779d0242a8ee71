/* Stand-in for the key/value library the app imports under this renamed package (an MMKV wrapper):
 * takes the Gson it serialises with, and puts values into the app's one store (the
 * SharedPreferences behind common.utils.ToastUtils), other objects as JSON. */
package u120bu1235u1235u130du130du1235u130du1235u130d.u130du120bu1235u130du1235u120bu1266

import com.google.gson.Gson
import common.utils.ToastUtils

object u1266u120bu130du120bu1235u1235 {

    private var gson: () -> Gson = { Gson() }

    /** Sets the Gson the library serialises objects with. */
    fun ስላግግ(provider: () -> Gson) {
        gson = provider
    }

    /** Puts [value] under [key]. */
    fun ስግግቦግቦስግቦ(key: String, value: Any?) = when (value) {
        null -> ToastUtils.putString(key, null)
        is String, is Boolean, is Int, is Long, is Float -> ToastUtils.putValue(key, value)
        else -> ToastUtils.putString(key, gson().toJson(value))
    }
}
