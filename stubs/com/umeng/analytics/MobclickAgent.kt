/* Stand-in for Umeng's analytics SDK: an event is logged on this device and sent nowhere. */
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    @JvmStatic
    fun onEvent(context: Context?, eventId: String) {
        Log.d("MobclickAgent", eventId)
    }
}
