/*
 * A delete-confirmation dialog built on ActivityStack, with 0.8 dimming and no show or hide
 * animation. initView places a native banner in its container and wires the two buttons. Delete
 * calls the registered listener and then dismisses; cancel only dismisses. With no listener set,
 * delete just closes the dialog.
 */
package app.bill.month

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import app.dialog.ActivityStack
import app.permission.ad.NativeAdHelper
import com.dh.callshow.zicai.R

class DeleteBillDialog(private val activity: Activity) : ActivityStack(activity) {

    override fun getLayoutId(): Int = R.layout.dialog_delete_bill

    override fun getDimAmount(): Float =0.8f

    override fun createShowAnimator(): AnimatorSet? = null

    override fun createHideAnimator(): AnimatorSet? = null

    override fun initView() {
        NativeAdHelper.showBanner(activity, findViewById<FrameLayout>(R.id.fl_debill_container))
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { onCancelClick() }
        findViewById<TextView>(R.id.tv_delete).setOnClickListener { onDeleteClick() }

    }


    /**
     * The listener runs before dismiss, so its work, such as finishing the activity, starts while
     * the dialog is still showing.
     */
    private fun onDeleteClick() {
        deleteListener?.delete()
        dismiss()
    }

    private fun onCancelClick() {
        dismiss()
    }


    interface DeleteListener {
        fun delete()
    }

    private var deleteListener: DeleteListener? = null

    fun setDeleteListener(deleteListener: DeleteListener?) {
        this.deleteListener = deleteListener
    }
}
