/*
 * Opens WebActivity with a fixed URL and title as extras, started from the activity of the
 * HomeFragment it holds; HomeFragment passes an instance to showConfirmDialog.
 */
package app.callshow.ui.account

import android.content.Intent
import com.telderix.page.web.WebActivity

internal class IcpRecordOpener(private val homeFragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        val context = homeFragment.requireActivity()
        val intent = Intent()
        intent.putExtra("url", "https://beian.miit.gov.cn/#/Integrated/recordQuery")
        intent.putExtra("title", "ICP/IP地址/域名信息备案管理系统")
        intent.setClass(context, WebActivity::class.java)
        context.startActivity(intent)
    }
}
