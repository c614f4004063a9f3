/*
 * Fills the decor image and the promo card on a tab's root view. Both methods find views by fixed
 * ids, so each tab layout must include them or the call throws.
 */
package com.privifen.aftertaxcalc.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.privifen.aftertaxcalc.R

/** 各 Tab 页共用的外壳：顶部装饰图与推荐卡片。 */
object TabShell {

    fun bindDecor(root: View, @DrawableRes drawableRes: Int) {
        root.findViewById<ImageView>(R.id.iv_tab_decor).setImageResource(drawableRes)
    }

    /**
     * The promo views are looked up inside the card, so they must be its descendants.
     */
    fun bindPromo(root: View, @DrawableRes imageRes: Int, @StringRes titleRes: Int, @StringRes subtitleRes: Int) {
        val card = root.findViewById<View>(R.id.tab_promo_card)
        card.findViewById<ImageView>(R.id.iv_promo_image).setImageResource(imageRes)
        card.findViewById<TextView>(R.id.tv_promo_title).setText(titleRes)
        card.findViewById<TextView>(R.id.tv_promo_subtitle).setText(subtitleRes)
    }
}
