/* Stand-in for the key SDK com.ny.key: instead of fetching the account's keys it hands back those
 * of the settings (system properties) keyinfro.appkey, keyinfro.ak and keyinfro.sk, on the main
 * thread, as the SDK's callback would arrive. An unset key is handed back empty. */
package com.ny.key

import android.os.Handler
import android.os.Looper

open class AccountCallBack {
    open fun callshowInfro(appKey: String?) {}
    open fun zijieInfro(ak: String?, sk: String?) {}
}

object KeyInfro {
    @JvmStatic
    fun getAcccount(accountId: String, debug: Boolean, secret: String, callBack: AccountCallBack) {
        Handler(Looper.getMainLooper()).post {
            callBack.callshowInfro(System.getProperty("keyinfro.appkey", ""))
            callBack.zijieInfro(System.getProperty("keyinfro.ak", ""), System.getProperty("keyinfro.sk", ""))
        }
    }
}
