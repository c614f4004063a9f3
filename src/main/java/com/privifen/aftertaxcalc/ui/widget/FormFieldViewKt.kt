@file:JvmName("FormFieldViewKt")

package com.privifen.aftertaxcalc.ui.widget

import android.content.Context
import androidx.core.content.ContextCompat
import com.privifen.aftertaxcalc.R

/** Brand color shorthand. */
fun Context.brandColor(): Int = ContextCompat.getColor(this, R.color.brand_600)
