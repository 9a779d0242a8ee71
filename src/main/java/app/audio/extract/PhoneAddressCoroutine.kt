/*
 * Looks up the registration details of this call's phone number and shows them in the location
 * text view. Only the text update runs on the main thread. Any exception, a null phoneNumber
 * included, is swallowed, and the view stays as it was.
 */
package app.audio.extract

import android.widget.TextView
import app.network.api.RetrofitHelper
import com.app.bean.PhoneAddressResponse
import com.selrelia.callvideo.CallActivity
import com.dh.callshow.zicai.R
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CallActivity.loadPhoneAddress() {
    try {
        val params = HashMap<String, Any>().apply {
            put("number", phoneNumber!!)
        }

        val service = RetrofitHelper(5).getService()
        val response: PhoneAddressResponse = service.queryPhoneAddress(params)

        if (response.data != null) {
            // For example, Hubei, Wuhan and Mobile show as "HubeiWuhan Mobile".
            withContext(Dispatchers.Main) { findViewById<TextView>(R.id.tv_call_loc).text = buildString {
                append(response.data?.province)
                append(response.data?.city)
                append(" ")
                append(response.data?.sp)
            } }
        }
    } catch (e: Exception) {
        // 错误静默处理
    }
}
