/*
 * Registers a Gson factory with KeyValueStore when the object is first used, and reads the saved
 * theme from MMKV.
 */
package app.permission.core

import com.google.gson.Gson
import com.ifjgfd.vbcgfd.R
import com.tencent.mmkv.MMKV
import keyvalue.KeyValueStore

object ItemClickListener {

    init {
        KeyValueStore.setGson { Gson() }
    }

    fun getTheme():Int{
        // Falls back to R.style.AppTheme when no theme was saved.
        return MMKV.defaultMMKV().getInt("theme",R.style.AppTheme)
    }
}
