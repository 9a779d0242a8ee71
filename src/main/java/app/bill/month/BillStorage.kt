package app.bill.month

import app.core.utils.SpUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

/**
 * Keeps objects by key in the SharedPreferences file "bill", as JSON with the class of the value (of
 * a list, the class of its elements), so that get returns the same classes that were put.
 */
class BillStorage private constructor() {

    private val gson = Gson()
    private val sp get() = SpUtils.getInstance("bill").sharedPreferences

    fun put(key: String, value: Any) {
        val cls = if (value is List<*>) value.firstOrNull()?.javaClass else value.javaClass
        val entry = mapOf("list" to (value is List<*>), "class" to cls?.name, "value" to gson.toJsonTree(value))
        sp.edit().putString(key, gson.toJson(entry)).apply()
    }

    /** The value under [key], a list as a mutable ArrayList, or null when none is stored. */
    @Suppress("UNCHECKED_CAST")
    @JvmName("getAs")
    fun <T> get(key: String): T? = get(key) as T?

    operator fun get(key: String): Any? {
        val entry = JsonParser.parseString(sp.getString(key, null) ?: return null).asJsonObject
        val isList = entry.get("list").asBoolean
        val cls = entry.get("class")?.takeIf { !it.isJsonNull }?.asString?.let { Class.forName(it) }
        val type = when {
            isList -> TypeToken.getParameterized(ArrayList::class.java, cls ?: Any::class.java).type
            else -> cls ?: return null
        }
        return gson.fromJson(entry.get("value"), type)
    }

    companion object {
        private val instance = BillStorage()

        @JvmStatic
        fun getInstance(): BillStorage = instance

        @JvmStatic
        fun store(): BillStorage = instance
    }
}
