package app.picker.view.config

import android.content.Context
import android.graphics.Color
import app.picker.view.listener.TimeSelectListener
import java.util.Calendar

/**
 * What a wheel date picker shows: [type] tells which of year, month, day, hour, minute, second have
 * a wheel; [date] is preselected within [startDate]..[endDate]. [pickerType] 2 is a time picker.
 */
open class PickerConfig(val pickerType: Int) {
    var context: Context? = null
    var timeSelectListener: TimeSelectListener? = null
    var type = booleanArrayOf(true, true, true, false, false, false)
    var cancelText = "取消"
    var submitText = "确定"
    var titleText = ""
    var contentTextSize = 18
    var titleTextSize = 18
    var outSideCancelable = true
    var cyclic = false
    var centerLabel = false
    var dialog = false
    var titleTextColor = Color.BLACK
    var submitTextColor = Color.BLACK
    var cancelTextColor = Color.BLACK
    var titleBackgroundColor = Color.WHITE
    var wheelBackgroundColor = Color.WHITE
    var date: Calendar? = null
    var startDate: Calendar? = null
    var endDate: Calendar? = null
    var labelYear = ""
    var labelMonth = ""
    var labelDay = ""
    var labelHours = ""
    var labelMinutes = ""
    var labelSeconds = ""
}
