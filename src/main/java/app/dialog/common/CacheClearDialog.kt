/*
 * Confirmation before the cache is cleared. "Sure" calls the optional Callback and then closes;
 * "cancel" only closes.
 */
package app.dialog.common

import android.content.Context
import android.widget.TextView
import app.dialog.ActivityStack
import com.dh.callshow.zicai.R

/** Asks before the cache is cleared. */
class CacheClearDialog(context: Context) : ActivityStack(context) {

    interface Callback {
        fun onConfirm()
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun getLayoutId(): Int = R.layout.dialog_confirm_common

    override fun getDimAmount(): Float = 0.8f

    override fun initView() {
        findViewById<TextView>(R.id.tv_content).text = "确定要清除缓存吗？"
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // The callback runs before dismiss, unlike the account and permission dialogs. With no
            // callback set, "sure" just closes the dialog.
            callback?.onConfirm()
            dismiss()
        }
    }
}
