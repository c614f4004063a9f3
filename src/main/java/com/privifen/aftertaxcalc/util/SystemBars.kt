/*
 * Edge-to-edge helpers. One lets the window draw under the system bars and sets icon contrast. The
 * other pads chosen views by the bar sizes.
 */
package com.privifen.aftertaxcalc.util

import android.app.Activity
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/** 边到边显示：窗口绘制到系统栏之后，由各视图按需加系统栏内边距。 */
object SystemBars {

    fun enableEdgeToEdge(activity: Activity, lightStatusBar: Boolean = true, lightNavigationBar: Boolean = true) {
        val window = activity.window
        // Passing false lets content extend behind the bars; views then pad themselves through
        // applySystemBarInsets.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowInsetsControllerCompat(window, window.decorView).apply {
            // true asks for dark icons, suited to a light bar background.
            isAppearanceLightStatusBars = lightStatusBar
            isAppearanceLightNavigationBars = lightNavigationBar
        }
    }

    /** 在 view 原有内边距上叠加系统栏的 insets，只处理要求的边。 */
    fun applySystemBarInsets(
        view: View,
        applyTop: Boolean = false,
        applyBottom: Boolean = false,
        applyHorizontal: Boolean = false,
    ) {
        // Padding is captured once here, so each inset pass adds to the original value instead of
        // stacking: a top of 16 with a 24 px status bar stays 40 on every pass.
        val left = view.paddingLeft
        val top = view.paddingTop
        val right = view.paddingRight
        val bottom = view.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(
                left + if (applyHorizontal) bars.left else 0,
                top + if (applyTop) bars.top else 0,
                right + if (applyHorizontal) bars.right else 0,
                bottom + if (applyBottom) bars.bottom else 0,
            )
            // Returned unconsumed, so child views still receive the same insets.
            insets
        }
        // Asks for a pass now, since insets may have been dispatched before the listener was set.
        ViewCompat.requestApplyInsets(view)
    }
}
