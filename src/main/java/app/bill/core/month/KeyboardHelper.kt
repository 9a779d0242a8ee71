package app.bill.core.month

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * Tells [listener] when the soft keyboard opens or closes: the window's visible frame shrinks by
 * more than a sixth of the screen while it is up. Watches only when [enabled].
 */
class KeyboardHelper(activity: Activity, enabled: Boolean, private val listener: OnVisibilityChange) {

    interface OnVisibilityChange {
        fun onVisibilityChanged(visible: Boolean)
    }

    private var visible = false

    init {
        if (enabled) {
            val root = activity.window.decorView
            root.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
                val frame = Rect()
                root.getWindowVisibleDisplayFrame(frame)
                val height = root.rootView.height
                val up = height - frame.bottom > height / 6
                if (up != visible) {
                    visible = up
                    listener.onVisibilityChanged(up)
                }
            })
        }
    }
}
