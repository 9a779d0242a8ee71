package app.common.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import common.utils.ToastUtils

/** The ring search history, oldest first, kept as JSON under "ssls_lb". */
class SearchHistoryHelper {

    fun getHistory(): MutableList<String> {
        val json = ToastUtils.getString(KEY)
        if (json.isEmpty()) return ArrayList()
        return Gson().fromJson(json, object : TypeToken<ArrayList<String>>() {}.type)
    }

    fun setHistory(history: List<String>) = ToastUtils.putString(KEY, Gson().toJson(history))

    /** Adds [keyword] as the newest entry; an earlier equal entry goes. */
    fun saveHistory(keyword: String) {
        val history = getHistory()
        history.remove(keyword)
        history.add(keyword)
        setHistory(history)
    }

    fun setKeyword(keyword: String) = saveHistory(keyword)

    companion object {
        const val KEY = "ssls_lb"
    }
}

/** Puts the history in the order it is shown: newest first. */
fun reverseToNewestFirst(history: MutableList<String>) = history.reverse()
