/* Stand-in for SwipeRecyclerView's SwipeMenuItem (com.yanzhenjie.recyclerview, not served here):
 * how one menu button looks; the row shows it as a text button of the given width. */
package com.yanzhenjie.recyclerview

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup

open class SwipeMenuItem {
    var background: Drawable? = null
    var text: String? = null
    var textColor: ColorStateList? = null

    /** Width in pixels, or WRAP_CONTENT. */
    var width: Int = ViewGroup.LayoutParams.WRAP_CONTENT

    /** Id given to the button's view. */
    var id: Int = View.NO_ID
}
