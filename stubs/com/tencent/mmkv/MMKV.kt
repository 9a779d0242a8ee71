/* Stand-in for MMKV, the key/value store: its default instance reads and writes the app's one
 * store (the SharedPreferences behind common.utils.ToastUtils). */
package com.tencent.mmkv

import app.core.utils.SpUtils

class MMKV private constructor() {

    private val prefs get() = SpUtils.getInstance().sharedPreferences

    fun getInt(key: String, defaultValue: Int): Int = prefs.getInt(key, defaultValue)

    companion object {
        @JvmStatic
        fun defaultMMKV(): MMKV = MMKV()
    }
}
