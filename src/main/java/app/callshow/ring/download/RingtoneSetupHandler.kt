package app.callshow.ring.download

import android.content.Context
import android.content.Intent
import com.psldws.qakdfd.ZICAIOSF as RingResponse
import com.telderix.page.web.WebActivity
import app.permission.PermissionHelper
import app.widget.dialog.CallbackDialog as RingSettingDialog
import app.dialog.ConfirmDialog as WallpaperListFragment

class RingtoneSetupHandler(
    private val fragment: RingFragment,
    private val ringData: RingResponse.Data?
) : RingSettingDialog.OnActionListener {

    override fun showRingtoneDialog() {
        // `requireActivity()` throws if the fragment is detached when the dialog is opened.
        val wallpaperListFragment = WallpaperListFragment(fragment.requireActivity())
        // The listener is attached before `show()`, so the first click is already handled.
        wallpaperListFragment.confirmListener = object : WallpaperListFragment.OnConfirmListener {
            override fun onConfirm() {
                PermissionHelper.requestPermission(fragment.requireActivity()) {
                    val context: Context = fragment.requireActivity()
                    // The ring's `id` is appended as the `wno` query value, so every ring opens
                    // its own page.
                    val url =
                        "https://iring.diyring.cc/friend/APP_ID?wno=" + ringData?.id
                    val bundle = Intent()
                    bundle.putExtra("url", url)
                    bundle.putExtra("title", "szcl")
                    bundle.setClass(context, WebActivity::class.java)
                    context.startActivity(bundle)
                }
            }
        }
        wallpaperListFragment.show()
    }

    override fun checkPermissionAndSet() {
        // `returnToRing()` runs only as the callback handed to `requestPermission`, never
        // directly.
        PermissionHelper.requestPermission(fragment.requireActivity()) {
            fragment.returnToRing()
        }
    }
}
