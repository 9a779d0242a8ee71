package app.permission.core

import com.ny.key.AccountCallBack
import u120bu1235u1235u130du130du1235u130du1235u130d.u130du120bu1235u130du1235u120bu1266.u1266u120bu130du120bu1235u1235

class AppKeyCallback(val function: ((String) -> Unit)?) : AccountCallBack() {
    override fun callshowInfro(appkey: String?) {
        // Null or empty keys are neither stored nor passed on to function.
        if (appkey.isNullOrEmpty()) return

        u1266u120bu130du120bu1235u1235.ስግግቦግቦስግቦ("callshow_appkey", appkey)
        function?.invoke(appkey)
    }
}
