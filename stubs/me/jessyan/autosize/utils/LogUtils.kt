/* Stand-in for AutoSize's LogUtils: writes to the Android log. */
package me.jessyan.autosize.utils

import android.util.Log

object LogUtils {
    @JvmStatic
    fun e(message: String) {
        Log.e("AutoSize", message)
    }
}
