/*
 * Holds the form-field description and a helper that turns a SelectOption into display text.
 */
package com.privifen.aftertaxcalc.tool

import android.content.Context
import androidx.annotation.StringRes

/**
 * 一个可输入字段的描述。[visibleWhen] 用于条件输入框：接收当前所有输入值
 * 的名字→数字映射，返回该字段是否可见。
 */
data class FieldSpec(
    val key: String,
    @StringRes val labelRes: Int,
    val type: FieldType = FieldType.AMOUNT,
    val hint: String = "",
    /** 默认值。 */
    val default: Double = 0.0,
    val options: List<SelectOption> = emptyList(),
    val suffix: String = "元",
    val enabled: Boolean = true,
    val visibleWhen: ((Map<String, Double>) -> Boolean)? = null,
)

fun resolveLabel(option: SelectOption, context: Context): CharSequence = with(option) { when {
    // A non-zero labelRes takes priority over label. With no args the plain getString overload is
    // used; otherwise labelArgs are spread as format arguments.
    labelRes != 0 && labelArgs.isEmpty() -> context.getString(labelRes)
    labelRes != 0 -> context.getString(labelRes, *labelArgs.toTypedArray())
    else -> label
} }
