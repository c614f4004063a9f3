/*
 * Resolves selectableItemBackground from the view's theme and sets it as the foreground; if the
 * attribute doesn't resolve, the view is left unchanged.
 */
package com.privifen.aftertaxcalc.ui.widget

import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat

/** 给卡片类视图加上点按波纹（前景），不改变其背景。 */
fun enableCardRipple(view: View) {
    val value = TypedValue()
    if (view.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
        view.foreground = ContextCompat.getDrawable(view.context, value.resourceId)
    }
}
