@file:JvmName("FieldSpecKt")

package com.privifen.aftertaxcalc.tool

import android.content.Context

/**
 * A nonzero labelRes wins over label, and labelArgs are passed only when present.
 */
fun resolveLabel(option: SelectOption, context: Context): CharSequence = with(option) { when {
    labelRes != 0 && labelArgs.isEmpty() -> context.getString(labelRes)
    labelRes != 0 -> context.getString(labelRes, *labelArgs.toTypedArray())
    else -> label
} }
