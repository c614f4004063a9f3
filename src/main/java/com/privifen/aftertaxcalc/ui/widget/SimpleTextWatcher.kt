/*
 * Reduces TextWatcher to one callback that gets the full text after each change.
 */
package com.privifen.aftertaxcalc.ui.widget

import android.text.Editable
import android.text.TextWatcher

/** 只关心变更后文本的 TextWatcher。 */
class SimpleTextWatcher(private val onChanged: (String) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    /**
     * A null Editable arrives as an empty string.
     */
    override fun afterTextChanged(s: Editable?) = onChanged(s?.toString().orEmpty())
}
