/*
 * Shows a centered confirm/cancel dialog on a transparent window and reports only the confirm
 * choice to a stored listener. onCreate inflates the layout, wires both buttons to ListAdapterBase
 * instances and hands the activity and the fl_container frame to AccountInfoCallback.bind. Cancel,
 * back or a tap outside just closes it, while tv_sure calls confirmListener first and then
 * dismisses. The nested interfaces and setListener let callers supply that listener as a run()
 * method, a removeSelected() method or a plain lambda.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.dh.callshow.zicai.R
import app.common.util.AccountInfoCallback

class ConfirmDialog(val activity: Activity) : Dialog(activity, R.style.CommonDialog) {
    /**
     * Null means confirming only closes the dialog. It is read at click time, so it can be set any
     * time before the user taps tv_sure.
     */
    var confirmListener: OnConfirmListener? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // The !! throws if the dialog has no window instead of silently skipping the centering and
        // transparent background.
        val window = window!!
        val layoutParams = window.attributes
        layoutParams.gravity = Gravity.CENTER
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Each button gets its own stateless ListAdapterBase, which branches on the clicked view's
        // id.
        findViewById<View>(R.id.tv_cancel).setOnClickListener(ListAdapterBase())
        findViewById<View>(R.id.tv_sure).setOnClickListener(ListAdapterBase())
        val adContainer = findViewById<FrameLayout>(R.id.fl_container)
        AccountInfoCallback.bind(activity,adContainer)
    }

    inner class ListAdapterBase : View.OnClickListener {
        override fun onClick(v: View) {
            val id = v.id
            if (id == R.id.tv_cancel) {
                dismiss()
            } else if (id == R.id.tv_sure) {
                // The listener runs before dismiss(), so a listener that throws leaves the dialog
                // open.
                if (null != confirmListener) {
                    confirmListener!!.onConfirm()
                }
                dismiss()
            }
        }
    }

    interface OnConfirmListener {
        fun onConfirm()
    }

    interface Callback : OnConfirmListener {
        fun run()
        override fun onConfirm() = run()
    }

    interface SelectionCallback : OnConfirmListener {
        fun removeSelected()
        override fun onConfirm() = removeSelected()
    }

    /**
     * Replaces any earlier listener with one that invokes block on each confirm.
     */
    fun setListener(block: () -> Unit) {
        confirmListener = object : OnConfirmListener {
            override fun onConfirm() = block()
        }
    }
}
