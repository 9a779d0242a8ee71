/*
 * Builds a centered, wrap-content dialog with the loading layout that neither a back press nor an
 * outside touch can dismiss, so closing it is left to the code that shows it.
 */
package app.ui.dialog.popup.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.dh.callshow.zicai.R

class AccountInfoCallback : Dialog {

    /**
     * A null context throws here.
     */
    constructor(context: Context?) : super(context!!, R.style.CommonDialog)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
        // 点击屏幕的其他区域，弹框是否消失，默认true
        setCanceledOnTouchOutside(false)
        // 点返回或者操作其它控件是否可以消失，默认true
        setCancelable(false)
        val layoutParams = window!!.attributes
        layoutParams.gravity = Gravity.CENTER
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
