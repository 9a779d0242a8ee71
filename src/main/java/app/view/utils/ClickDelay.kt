/*
 * Lets any view take its click handler through ActionHolder.setOnClick.
 */
package app.view.utils

import android.view.View
import app.core.utils.ActionHolder

fun View.clickDelay(block: () -> Unit) = ActionHolder.setOnClick(this, block)
