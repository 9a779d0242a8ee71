package app.widget.dialog

import android.app.Activity
import android.widget.TextView
import app.dialog.ActivityStack
import com.dh.callshow.zicai.R
import com.psldws.qakdfd.RingListBean

/** A ring's actions: its ringback-tone web page, or setting it as the ringtone. */
class CallbackDialog(activity: Activity, val data: RingListBean.Data?) : ActivityStack(activity) {

    interface OnActionListener {
        fun showRingtoneDialog()
        fun checkPermissionAndSet()
    }

    /** The same two actions under the names the ring list screen's presenter gives them. */
    interface BaseFragment : OnActionListener {
        fun showDialog()
        fun startDownload()
        override fun showRingtoneDialog() = showDialog()
        override fun checkPermissionAndSet() = startDownload()
    }

    var listener: OnActionListener? = null

    /** Set as ringtone, where the caller gives a plain step instead of a listener. */
    var onSetRing: (() -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.dialog_ring_action

    override fun getDimAmount(): Float = 0.6f

    override fun initView() {
        findViewById<TextView>(R.id.tv_ringback).setOnClickListener {
            dismiss()
            listener?.showRingtoneDialog()
        }
        findViewById<TextView>(R.id.tv_ringtone).setOnClickListener {
            dismiss()
            listener?.checkPermissionAndSet()
            onSetRing?.invoke()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }
}
