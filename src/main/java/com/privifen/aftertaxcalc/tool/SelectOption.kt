/*
 * Defines a select-field option whose chosen value is stored as a Double.
 */
package com.privifen.aftertaxcalc.tool

import androidx.annotation.StringRes

/**
 * 下拉选项；[labelRes] 非 0 时优先于 [label]，[labelArgs] 为其格式化参数。
 */
data class SelectOption(
    val value: Double,
    val label: CharSequence = "",
    @StringRes val labelRes: Int = 0,
    val labelArgs: List<Any> = emptyList(),
) {
    /**
     * Shortcut for integer values, widened to Double, so 3 becomes 3.0.
     */
    constructor(value: Int, label: CharSequence) : this(value.toDouble(), label)
}
