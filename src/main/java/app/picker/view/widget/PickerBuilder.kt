/*
 * Builds the dialog in code on each show call: a bar with cancel, title and submit, then one
 * NumberPicker for each Calendar field whose type flag is set. Wheel ranges and start values come
 * from a copy of the preselected date. On submit, the wheels are written back onto that date and
 * the result is kept within the start and end dates. The dialog then closes before the listener
 * receives the date.
 */
package app.picker.view.widget

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import app.picker.view.config.PickerConfig
import java.util.Calendar

/**
 * A bottom dialog with one wheel for each field [PickerConfig.type] shows, between the config's
 * start and end dates; confirming hands the picked date to the config's listener.
 */
class PickerBuilder(private val config: PickerConfig) {

    /**
     * Same order as type's flags and the label array, year first.
     */
    private val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
        Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)

    fun show() {
        val context = config.context ?: return
        val picked = (config.date?.clone() as Calendar?) ?: Calendar.getInstance()
        val start = config.startDate
        val end = config.endDate
        val dialog = Dialog(context)
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val bar = LinearLayout(context).apply { setBackgroundColor(config.titleBackgroundColor) }
        fun button(text: String, color: Int, size: Int, weight: Float) = TextView(context).apply {
            this.text = text
            setTextColor(color)
            textSize = size.toFloat()
            gravity = Gravity.CENTER
            setPadding(24, 24, 24, 24)
            bar.addView(this, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight))
        }
        val cancel = button(config.cancelText, config.cancelTextColor, config.contentTextSize, 1f)
        button(config.titleText, config.titleTextColor, config.titleTextSize, 2f)
        val submit = button(config.submitText, config.submitTextColor, config.contentTextSize, 1f)
        root.addView(bar)
        val wheels = LinearLayout(context).apply { setBackgroundColor(config.wheelBackgroundColor) }
        val labels = arrayOf(config.labelYear, config.labelMonth, config.labelDay,
            config.labelHours, config.labelMinutes, config.labelSeconds)
        val pickers = HashMap<Int, NumberPicker>()
        for (i in fields.indices) {
            // A type array shorter than six hides the fields it lacks.
            if (!config.type.getOrElse(i) { false }) continue
            val field = fields[i]
            // Calendar counts months from 0, so the wheel shows them as 1 to 12: March is 2 and is
            // shown as 3.
            val offset = if (field == Calendar.MONTH) 1 else 0
            val wheel = NumberPicker(context).apply {
                minValue = if (field == Calendar.YEAR) start?.get(Calendar.YEAR) ?: 1900 else picked.getActualMinimum(field) + offset
                // Years span the start and end dates' years, or 1900 to 2100 without them. Other
                // fields take the preselected date's bounds, so with February 2023 preselected the
                // day wheel runs 1 to 28.
                maxValue = if (field == Calendar.YEAR) end?.get(Calendar.YEAR) ?: 2100 else picked.getActualMaximum(field) + offset
                value = picked.get(field) + offset
                wrapSelectorWheel = config.cyclic
                setFormatter { "$it${labels[i]}" }
            }
            pickers[field] = wheel
            wheels.addView(wheel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        root.addView(wheels)
        dialog.setContentView(root)
        dialog.setCanceledOnTouchOutside(config.outSideCancelable)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(config.wheelBackgroundColor))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        cancel.setOnClickListener { dialog.dismiss() }
        submit.setOnClickListener { view ->
            val date = Calendar.getInstance().apply { time = picked.time }
            // With no day wheel, holding the day at 1 while year and month are set stops a short
            // chosen month from rolling into the next before the day is capped below.
            date.set(Calendar.DAY_OF_MONTH, 1)
            for (field in fields) {
                val wheel = pickers[field] ?: continue
                date.set(field, wheel.value - if (field == Calendar.MONTH) 1 else 0)
            }
            // Without a day wheel the preselected day stays, capped at the chosen month's length:
            // Jan 31 with February 2023 on the wheels gives Feb 28.
            pickers[Calendar.DAY_OF_MONTH]?.let { date.set(Calendar.DAY_OF_MONTH, minOf(it.value, date.getActualMaximum(Calendar.DAY_OF_MONTH))) }
                ?: date.set(Calendar.DAY_OF_MONTH, minOf(picked.get(Calendar.DAY_OF_MONTH), date.getActualMaximum(Calendar.DAY_OF_MONTH)))
            // The chosen date is then kept within startDate and endDate.
            if (start != null && date.before(start)) date.time = start.time
            if (end != null && date.after(end)) date.time = end.time
            dialog.dismiss()
            config.timeSelectListener?.onTimeSelect(date.time, view)
        }
        dialog.show()
    }
}
