package app.hair.effect.compose

import com.ny.key.AccountCallBack
import common.utils.ToastUtils

/** Takes the service keys from the key SDK, keeps them for later requests and sends [compose] with them. */
class AccountInfoCallbackAdapter(private val compose: ComposeRequest) : AccountCallBack() {

    override fun zijieInfro(ak: String?, sk: String?) {
        ToastUtils.putString("huoshan_ak", ak)
        ToastUtils.putString("huoshan_sk", sk)
        compose.akKey = ak
        compose.skKey = sk
        compose.start()
    }
}
