/*
 * Account-cancel confirmation built on the shared confirm layout. Mode 0 shows the question; any
 * other mode shows the warning that all data is erased. Either setCallback stores the action that
 * runs on "sure".
 */
package app.dialog.common

import android.content.Context
import android.widget.TextView
import app.dialog.ActivityStack
import app.ui.dialog.popup.dialogs.SettingDialog
import com.dh.callshow.zicai.R

/** The account-cancel confirmation: mode 0 asks, mode 1 warns that all data goes. */
class BaseListAdapter(context: Context, private val mode: Int) : ActivityStack(context) {

    interface Callback {
        fun onConfirm()
    }

    /**
     * Starts as a no-op, so "sure" only dismisses until a callback is set. A later setCallback
     * replaces the earlier one.
     */
    private var onConfirm: () -> Unit = {}

    fun setCallback(callback: Callback) {
        onConfirm = { callback.onConfirm() }
    }

    /**
     * Lets the settings dialog's BaseFragment listen directly, calling its onLogoutConfirm.
     */
    fun setCallback(callback: SettingDialog.BaseFragment) {
        onConfirm = { callback.onLogoutConfirm() }
    }

    override fun getLayoutId(): Int = R.layout.dialog_confirm_common

    override fun getDimAmount(): Float = 0.8f

    override fun initView() {
        findViewById<TextView>(R.id.tv_content).text =
            if (mode == 0) "确定要注销账号吗？" else "注销后，您的所有数据将被清空且无法恢复，确定继续注销吗？"
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        // The dialog is dismissed first, then the stored action runs.
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            dismiss()
            onConfirm()
        }
    }
}
