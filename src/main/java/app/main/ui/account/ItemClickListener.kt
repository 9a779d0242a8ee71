/*
 * Saves the account string from the callback on the fragment and in ToastUtils under
 * "callshow_appkey", then reloads the fragment's sub tabs.
 */
package app.main.ui.account

import com.ny.key.AccountCallBack
import app.callshow.ui.account.HomeFragment
import common.utils.ToastUtils

internal class ItemClickListener(val fragment: HomeFragment) : AccountCallBack() {
    override fun callshowInfro(account: String?) {
        fragment.account = account
        ToastUtils.putString("callshow_appkey", account)
        fragment.loadSubTabs()
    }
}
