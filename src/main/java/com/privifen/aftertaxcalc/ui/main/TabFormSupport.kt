/*
 * Adds a LinearLayout extension that builds a FormFieldView, binds a FieldSpec made from the given
 * label, type, default, suffix and options, appends the view at full width and returns it to the
 * caller.
 */
package com.privifen.aftertaxcalc.ui.main

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.StringRes
import com.privifen.aftertaxcalc.tool.FieldSpec
import com.privifen.aftertaxcalc.tool.FieldType
import com.privifen.aftertaxcalc.tool.SelectOption
import com.privifen.aftertaxcalc.ui.widget.FormFieldView

/** 向线性布局追加一个表单字段，并返回该字段视图。 */
fun LinearLayout.addFormField(
    @StringRes labelRes: Int,
    type: FieldType,
    default: Double,
    suffix: String = "元",
    options: List<SelectOption> = emptyList(),
): FormFieldView {
    val field = FormFieldView(context)
    // default goes in twice: inside the spec and as bind's second argument.
    field.bind(
        FieldSpec("f", labelRes, type, "", default, options, suffix),
        default,
    )
    addView(field, LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
    ))
    return field
}
