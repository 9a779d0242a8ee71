/*
 * Handles the dialog callbacks for one ring entry shown by the ring list activity. showDialog
 * opens a confirm dialog whose listener runs inside PermissionHelper.requestPermission's callback
 * and launches WebActivity with a url and a fixed title. startDownload runs RingDownloadAction
 * inside the same kind of permission callback.
 */
package app.callshow.ring.download

import android.content.Context
import android.content.Intent
import app.permission.PermissionHelper
import app.dialog.ConfirmDialog
import app.widget.dialog.CallbackDialog
import com.psldws.qakdfd.RingListBean as RingBean
import com.garmelio.dgfhvc.hgjjjf.ZICAIOPY as RingListActivity
import com.telderix.page.web.WebActivity

class RingMenuPresenter(
    private val host: RingListActivity,
    private val data: RingBean.Data
) : CallbackDialog.BaseFragment {

    override fun showDialog() {
        val dialog = ConfirmDialog(host)
        dialog.setListener {
            PermissionHelper.requestPermission(host) {
                val targetContext: Context = host
                // The entry's id fills the wno query value, so the url differs for each ring
                // entry.
                val url = "https://iring.diyring.cc/friend/YOUR_APP_ID?wno=${data.id}"
                val intent = Intent().apply {
                    this.putExtra("url", url)
                    this.putExtra("title", "szcl")
                    this.setClass(targetContext, WebActivity::class.java)
                }
                targetContext.startActivity(intent)
            }
        }
        dialog.show()
    }

    override fun startDownload() {
        PermissionHelper.requestPermission(host) {
            RingDownloadAction(host).invoke()
        }
    }
}
