package com.torrenix.app.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

/** The remarks field of the add-bill screen. */
class RemarkEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : EditText(context, attrs)
