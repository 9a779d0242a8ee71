/*
 * Handles a date picked for a new bill: formats it as yyyy-MM-dd, shows it in tv_time, stores the
 * same string as the activity's billDate and logs an analytics event.
 */
package app.main.ui.bill

import android.view.View
import android.widget.TextView
import com.dh.callshow.zicai.R
import com.umeng.analytics.MobclickAgent
import com.torrenix.app.ui.AppendBillActivity
import app.picker.view.listener.AppKeyCallback
import java.text.SimpleDateFormat
import java.util.Date

class BillDateListener(val activity: AppendBillActivity) : AppKeyCallback {
    override fun onTimeSelect(date: Date?, v: View?) {
        // Month and day are zero-padded, so the shown text and the stored billDate are always the
        // same string.
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        (activity.findCachedViewById(R.id.tv_time) as TextView).text = sdf.format(date)
        activity.billDate = sdf.format(date)
        MobclickAgent.onEvent(activity, "appendBillDate")
    }
}
