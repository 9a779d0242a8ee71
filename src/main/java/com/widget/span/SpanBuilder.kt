package com.widget.span

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView

/**
 * Builds a TextView's text segment by segment: set [text] (and [color], [style], a click), then
 * start the next segment with [newSpan] or [clear]; [build] or [show] puts the whole text in the view.
 */
class SpanBuilder(private val textView: TextView) {

    private val builder = SpannableStringBuilder()
    var spanType = 0
    var text: String = ""
    var color: Int? = null
    var style: Int? = null
    private var click: ClickableSpan? = null

    fun onClick(span: ClickableSpan) {
        click = span
    }

    /** Adds [more] to the text of the segment being built. */
    fun append(more: String) {
        text += more
    }

    /** Ends the segment being built and starts an empty one. */
    fun newSpan() {
        if (text.isNotEmpty()) {
            val start = builder.length
            builder.append(text)
            val end = builder.length
            color?.let { builder.setSpan(ForegroundColorSpan(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
            style?.let { if (it != Typeface.NORMAL) builder.setSpan(StyleSpan(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
            click?.let { builder.setSpan(it, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        }
        spanType = 0
        text = ""
        color = null
        style = null
        click = null
    }

    fun clear() = newSpan()

    fun build() {
        newSpan()
        textView.text = builder
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    fun show() = build()
}
