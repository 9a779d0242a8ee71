/*
 * Attaches debounced click listeners. Each setOnClick call wraps its block so that a tap runs only
 * when at least INTERVAL ms have passed since the last tap it handled. The Callback and OnClick
 * overloads and the alias methods all end in the lambda version.
 */
package app.core.utils

import android.os.SystemClock
import android.view.View

/**
 * Click helper: a second tap within [INTERVAL] ms of the last handled one is dropped.
 */
object ActionHolder {

    const val INTERVAL = 500L

    fun interface Callback {
        fun onClick()
    }

    fun interface OnClick {
        fun onClick()
    }

    fun setOnClick(view: View, block: () -> Unit) {
        // last belongs to this listener's closure. Calling setOnClick again replaces the listener
        // and starts over. 0 means no tap has been handled yet. For example, taps at 1000 and 1300
        // ms: the second is dropped (300 < 500).
        var last = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (last == 0L || now - last >= INTERVAL) {
                last = now
                block()
            }
        }
    }

    fun setOnClick(view: View, callback: Callback) = setOnClick(view) { callback.onClick() }

    fun setOnClick(view: View, onClick: OnClick) = setOnClick(view) { onClick.onClick() }

    fun setClickListener(view: View, callback: Callback) = setOnClick(view, callback)

    fun setCallback(view: View, callback: Callback) = setOnClick(view, callback)

    fun bindClick(view: View, callback: Callback) = setOnClick(view, callback)

    fun bind(view: View, callback: Callback) = setOnClick(view, callback)
}
