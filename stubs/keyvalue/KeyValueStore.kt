/* Stand-in for the key/value library (an MMKV wrapper) the app stores through: takes the Gson it
 * serialises with, and puts values into the app's one store (the SharedPreferences behind
 * common.utils.ToastUtils), other objects as JSON. */
package keyvalue

import com.google.gson.Gson
import common.utils.ToastUtils

object KeyValueStore {

    private var gson: () -> Gson = { Gson() }

    /** Sets the Gson the library serialises objects with. */
    fun setGson(provider: () -> Gson) {
        gson = provider
    }

    /** Puts [value] under [key]. */
    fun put(key: String, value: Any?) = when (value) {
        null -> ToastUtils.putString(key, null)
        is String, is Boolean, is Int, is Long, is Float -> ToastUtils.putValue(key, value)
        else -> ToastUtils.putString(key, gson().toJson(value))
    }
}
