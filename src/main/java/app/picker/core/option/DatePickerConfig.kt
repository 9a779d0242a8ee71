/*
 * Gives PickerConfig's fields the names the add-bill screen uses. Each aliased property delegates
 * to the base property, so reading or writing either name touches one value.
 */
package app.picker.core.option

import app.picker.view.config.PickerConfig
import app.picker.view.listener.AppKeyCallback
import app.picker.view.listener.TimeSelectListener
import java.util.Calendar

/** The picker's settings under the names the add-bill screen uses. */
class DatePickerConfig(pickerType: Int) : PickerConfig(pickerType) {
    /**
     * Setting it also sets timeSelectListener to an adapter that forwards to it; null clears both.
     */
    var selectListener: AppKeyCallback? = null
        set(value) {
            field = value
            timeSelectListener = value?.let { TimeSelectListener { date, v -> it.onTimeSelect(date, v) } }
        }
    var showTypes: BooleanArray by ::type
    var confirmText: String by ::submitText
    var buttonTextSize: Int by ::contentTextSize
    var centreLabel: Boolean by ::centerLabel
    var wheelListenerEnabled = false
    var dividerVisible = true
    var textColorCenter = 0
    var textColorOut = 0
    var confirmTextColor: Int by ::submitTextColor
    /**
     * Aliases date; null makes the picker preselect the current time.
     */
    var currentDate: Calendar? by ::date
    var yearLabel: String by ::labelYear
    var monthLabel: String by ::labelMonth
    var dayLabel: String by ::labelDay
    var hourLabel: String by ::labelHours
    var minuteLabel: String by ::labelMinutes
    var secondLabel: String by ::labelSeconds
}
