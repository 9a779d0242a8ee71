package app.permission.dialog

import android.app.Activity
import android.widget.FrameLayout
import app.dialog.ConfirmDialog
import app.permission.ad.NativeAdHelper

/** The home tab's dialogs and ads: its banner, the interstitial while a list loads, a confirm dialog. */
object DialogUtils {

    fun showBanner(activity: Activity, container: FrameLayout) = NativeAdHelper.showBanner(activity, container)

    fun showLoading(activity: Activity) = NativeAdHelper.showInterstitial(activity) {}

    fun showConfirmDialog(activity: Activity, onConfirm: () -> Unit) = ConfirmDialog(activity).apply { setListener(onConfirm) }.show()
}
