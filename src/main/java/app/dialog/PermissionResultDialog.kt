/*
 * Shows a result dialog that cannot be cancelled, whose icon and message depend on status, and
 * reports the single tv_sure tap to an optional listener before closing. The dialog is its own
 * click handler, registered only on tv_sure, so that tap is the only way it closes.
 * confirmListener can also be read or written as setOnConfirmListener. Each nested interface
 * extends OnConfirmListener and routes onConfirm to a differently named method. Listener and
 * BaseFragment instead leave onConfirm itself to the implementer.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dh.callshow.zicai.R
import app.common.util.AccountInfoCallback

class PermissionResultDialog(val activity: Activity, val status:Int) : Dialog(activity, R.style.CommonDialog), View.OnClickListener {
    var confirmListener: OnConfirmListener? = null

    override fun onClick(v: View) {
        // With no listener set, the tap only dismisses.
        confirmListener?.onConfirm()
        dismiss()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_permission_result)
        // Outside taps and back are both disabled, leaving tv_sure as the sole exit.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        // Only exactly 0 selects ic_result_success and its text. Any other value, for example 1 or
        // -1, takes the ic_result_fail branch.
        if(status == 0){
            findViewById<ImageView>(R.id.iv_hint).setImageResource(R.mipmap.ic_result_success)
            findViewById<TextView>(R.id.tv_hint).setText("尊享奇妙来电")
        }else {
            findViewById<ImageView>(R.id.iv_hint).setImageResource(R.mipmap.ic_result_fail)
            findViewById<TextView>(R.id.tv_hint).setText("未开通相应权限，设置失败")
        }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener(this)
        val adContainer = findViewById<FrameLayout>(R.id.fl_container)
        AccountInfoCallback.bind(activity,adContainer)
    }

    interface OnConfirmListener {
        fun onConfirm()
    }

    /** The same listener, under the name the ring tab sets it by. */
    var setOnConfirmListener: OnConfirmListener? by ::confirmListener

    interface OnClickListener : OnConfirmListener {
        fun onClick()
        override fun onConfirm() = onClick()
    }

    interface ConfirmListener : OnConfirmListener {
        fun onConfirmClick()
        override fun onConfirm() = onConfirmClick()
    }

    interface OnDismissListener : OnConfirmListener {
        fun onDismiss()
        override fun onConfirm() = onDismiss()
    }

    /**
     * Adds nothing, so implementers write onConfirm directly.
     */
    interface Listener : OnConfirmListener

    interface Callback : OnConfirmListener {
        fun onAction()
        override fun onConfirm() = onAction()
    }

    interface OnActionListener : OnConfirmListener {
        fun run()
        override fun onConfirm() = run()
    }

    /**
     * Abstract and without a body, so subclasses must supply onConfirm.
     */
    abstract class BaseFragment : OnConfirmListener
}
