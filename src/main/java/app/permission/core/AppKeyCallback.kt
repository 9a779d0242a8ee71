/*
 * Takes an app key from AccountCallBack, ignores null or empty keys, stores the rest under
 * "callshow_appkey" and passes them on.
 */
package app.permission.core

import com.ny.key.AccountCallBack
import keyvalue.KeyValueStore

class AppKeyCallback(val function: ((String) -> Unit)?) : AccountCallBack() {
    override fun callshowInfro(appkey: String?) {
        if (appkey.isNullOrEmpty()) return

        KeyValueStore.put("callshow_appkey", appkey)
        function?.invoke(appkey)
    }
}
