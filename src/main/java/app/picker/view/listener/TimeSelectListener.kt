/*
 * Two time-selection callbacks; only AppKeyCallback's accepts a null date.
 */
package app.picker.view.listener

import android.view.View
import java.util.Date

fun interface TimeSelectListener {
    fun onTimeSelect(date: Date, v: View?)
}

interface AppKeyCallback {
    fun onTimeSelect(date: Date?, v: View?)
}
