/*
 * Reacts to a checkbox change by scanning the history activity's historyList and enabling the
 * tv_edit view only when at least one entry has isSelected true, so an empty list or no selection
 * disables it. A comma-joined id string is also built and logged along the way.
 */
package app.callshow.history

import android.text.TextUtils
import android.util.Log
import android.widget.CheckBox
import android.widget.TextView
import app.ui.utils.WallpaperCategory
import com.dh.callshow.zicai.R
import com.torteren.ui.settings.CallHistoryActivity as HistoryActivity

class GoodsCheckListener(private val hist: HistoryActivity) : WallpaperCategory.OnCheckChangedListener {
    override fun onCheckChanged(id: String, checkBox: CheckBox?) {
        Log.e("historyIds", "$id")
        var hasCheck = false
        var historyIds = ""
        for (history in hist.historyList) {
            // A null isSelected on any entry throws here, so every entry must have it set.
            val historyCheck = history.isSelected!!
            if (historyCheck) {
                hasCheck = true
                if (TextUtils.isEmpty(historyIds)) {
                    historyIds += id
                    Log.e(
                        "historyIds111",
                        historyIds
                    )
                } else {
                    historyIds += ",$id"
                    Log.e(
                        "goodsIds222",
                        historyIds
                    )
                }
            }
        }
        val tvDelete = hist.getView(R.id.tv_edit) as TextView
        tvDelete.isEnabled = hasCheck
    }
}
