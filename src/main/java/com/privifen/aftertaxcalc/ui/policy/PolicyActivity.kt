/*
 * Shows a read-only page of tax policy notes. onContentReady sets the summary text, then calls
 * addPolicy once per item. Each call appends one card to the content container. Each card is a
 * vertical LinearLayout holding a title and a description, built in code. The LPR card is the only
 * one whose strings are filled in with rates from TaxTables, each formatted through Money.format.
 */
package com.privifen.aftertaxcalc.ui.policy

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.tax.Money
import com.privifen.aftertaxcalc.tax.TaxTables
import com.privifen.aftertaxcalc.ui.calc.BaseCalcActivity

/**
 * 个税专项附加扣除与政策说明
 */
class PolicyActivity : BaseCalcActivity() {

    override fun layoutRes(): Int = R.layout.activity_info_page
    override fun titleRes(): Int? = R.string.policy_title

    /**
     * The cards appear on screen in the same order as the addPolicy calls below, because each call
     * appends to the end of the container.
     */
    override fun onContentReady(savedInstanceState: Bundle?) {
        val container = findViewById<LinearLayout>(R.id.content_container)
        findViewById<TextView>(R.id.tv_summary).setText(R.string.policy_intro)
        addPolicy(container, getString(R.string.policy_item_deduction), getString(R.string.policy_item_deduction_desc))
        addPolicy(container, getString(R.string.policy_item_retirement), getString(R.string.policy_item_retirement_desc))
        // Both strings are format resources. The title receives TaxTables.LPR_5Y, and the
        // description receives the first and second housing fund rates, each passed through plain.
        addPolicy(
            container,
            getString(R.string.policy_item_lpr, plain(TaxTables.LPR_5Y)),
            getString(
                R.string.policy_item_lpr_desc,
                plain(TaxTables.HOUSING_FUND_RATE_FIRST),
                plain(TaxTables.HOUSING_FUND_RATE_SECOND)
            )
        )
        addPolicy(container, getString(R.string.policy_item_bonus), getString(R.string.policy_item_bonus_desc))
        addPolicy(container, getString(R.string.common_disclaimer), getString(R.string.common_disclaimer))
    }

    private fun addPolicy(container: LinearLayout, title: String, desc: String) {
        // A spacer is added only when the container already has children, so the first card placed
        // in an empty container has no gap above it.
        if (container.childCount > 0) {
            val gap = Space(this)
            gap.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                gap.resources.getDimensionPixelSize(R.dimen.element_gap)
            )
            container.addView(gap)
        }
        val card = LinearLayout(this)
        card.orientation = LinearLayout.VERTICAL
        card.setBackgroundResource(R.drawable.bg_card)
        val pad = card.resources.getDimensionPixelSize(R.dimen.card_padding)
        card.setPadding(pad, pad, pad, pad)
        card.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )

        val tvTitle = TextView(this)
        tvTitle.text = title
        tvTitle.setTextAppearance(R.style.TextAppearance_TaxCalc_Title)
        card.addView(tvTitle)

        val tvDesc = TextView(this)
        tvDesc.text = desc
        tvDesc.setTextAppearance(R.style.TextAppearance_TaxCalc_Secondary)
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // The description sits half an element_gap below its title. Cards are separated from each
        // other by a full element_gap.
        lp.topMargin = tvDesc.resources.getDimensionPixelSize(R.dimen.element_gap) / 2
        tvDesc.layoutParams = lp
        card.addView(tvDesc)

        container.addView(card)
    }

    /**
     * Rates are shown in whatever text form Money.format produces for a Double.
     */
    private fun plain(value: Double): String = Money.format(value)
}
