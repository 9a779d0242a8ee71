/*
 * Receives account keys through the AccountCallBack hooks and passes each value, possibly null, to
 * ToastUtils.putString under a fixed key.
 */
package app.callshow.consent

import com.ny.key.AccountCallBack
import common.utils.ToastUtils

/**
 * 配置火山及来电秀的accountInfo
 */
class AccountInfoCallback : AccountCallBack() {
    override fun callshowInfro(appKey: String?) {
        ToastUtils.putString("callshow_appkey", appKey)
    }

    override fun zijieInfro(ak: String?, sk: String?) {
        ToastUtils.putString("huoshan_ak", ak)
        ToastUtils.putString("huoshan_sk", sk)
    }

}
