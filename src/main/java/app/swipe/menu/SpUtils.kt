package app.swipe.menu

import android.content.Context
import android.graphics.drawable.Drawable
import com.yanzhenjie.recyclerview.SwipeMenuItem

/** A button of a row's swipe menu; [backgroundDrawable] is its background. */
class SpUtils(context: Context?) : SwipeMenuItem() {
    var backgroundDrawable: Drawable?
        get() = background
        set(value) {
            background = value
        }
}
