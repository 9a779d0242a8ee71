/*
 * Handles the ring-setting dialog's two actions for a RingFragment. showRingtoneDialog first asks
 * for confirmation, then requests permission, and once that is granted opens WebActivity on a URL
 * built from the ring data's id. checkPermissionAndSet requests permission and then passes control
 * to the fragment's audio-permission check.
 */
package app.callshow.ring.download

import android.content.Context
import android.content.Intent
import com.psldws.qakdfd.RingListBean as RingResponse
import com.telderix.page.web.WebActivity
import app.permission.PermissionHelper
import app.widget.dialog.CallbackDialog as RingSettingDialog
import app.dialog.ConfirmDialog

class RingtoneSetupHandler(
    private val fragment: RingFragment,
    private val ringData: RingResponse.Data?
) : RingSettingDialog.OnActionListener {

    override fun showRingtoneDialog() {
        // requireActivity throws if the fragment is not attached, so both actions must run while
        // it is.
        val dialog = ConfirmDialog(fragment.requireActivity())
        dialog.confirmListener = object : ConfirmDialog.OnConfirmListener {
            override fun onConfirm() {
                PermissionHelper.requestPermission(fragment.requireActivity()) {
                    val context: Context = fragment.requireActivity()
                    val url =
                        "https://iring.diyring.cc/friend/APP_ID?wno=" + ringData?.id
                    val intent = Intent()
                    intent.putExtra("url", url)
                    intent.putExtra("title", "szcl")
                    intent.setClass(context, WebActivity::class.java)
                    context.startActivity(intent)
                }
            }
        }
        dialog.show()
    }

    override fun checkPermissionAndSet() {
        // `checkAudioPermission()` runs only as the callback handed to `requestPermission`, never
        // directly.
        PermissionHelper.requestPermission(fragment.requireActivity()) {
            fragment.checkAudioPermission()
        }
    }
}
