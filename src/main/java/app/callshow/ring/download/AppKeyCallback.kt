/*
 * Stores the app key from the account callback on the fragment and via putString, then loads the
 * fragment's data and search tags.
 */
package app.callshow.ring.download

import com.ny.key.AccountCallBack
import common.utils.ToastUtils

class AppKeyCallback(
    private val host: RingFragment
) : AccountCallBack() {
    override fun callshowInfro(appkey: String?) {
        host.appKey = appkey ?: ""
        ToastUtils.putString("callshow_appkey", appkey)
        host.getData()
        host.getSearchTags()
    }
}
