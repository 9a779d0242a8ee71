/*
 * Serves as the phone field's TextWatcher, but all three callbacks are empty, so editing that
 * field triggers no extra handling.
 */
package com.garmelio.dgfhvc.kklldf

import android.text.Editable
import android.text.TextWatcher

/**
 * 电话号码输入监听器
 */
class PhoneTextWatcher : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable) {}
}
