/*
 * Builds the policy tab by reusing a generic feature-tab layout: it applies the tab's decor and
 * promo through TabShell, sets the header text, hides the layout's form, result and action views,
 * and fills the extra container in code. onViewCreated stacks three cards, each made by
 * sectionCard, with spacers between them and a centred caption at the end. The cards hold a
 * timeline list, a deduction list and a list of actions. sectionCard builds the padded card with
 * its title, then passes the card to a lambda that appends rows through bullet or actionRow. Each
 * action row starts another activity when clicked.
 */
package com.privifen.aftertaxcalc.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.ui.calc.CalculatorActivity
import com.privifen.aftertaxcalc.ui.deduction.DeductionActivity
import com.privifen.aftertaxcalc.ui.policy.PolicyActivity
import com.privifen.aftertaxcalc.ui.widget.TabShell
import com.privifen.aftertaxcalc.ui.widget.enableCardRipple

/**
 * 「政策」Tab：政策时间线、专项附加扣除摘要与操作入口。
 */
class PolicyInfoTabFragment : Fragment() {

    /**
     * Inflates without attaching to the container, because the fragment host adds the returned
     * view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tab_feature, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TabShell.bindDecor(view, R.drawable.bg_tab_policy)
        TabShell.bindPromo(
            view, R.drawable.img_tab_promo_policy,
            R.string.tab_promo_policy_title, R.string.tab_promo_policy_subtitle,
        )

        view.findViewById<TextView>(R.id.tv_title).setText(R.string.shell_gzkssc_policy_title)
        view.findViewById<TextView>(R.id.tv_subtitle).setText(R.string.shell_gzkssc_policy_subtitle)

        // GONE takes these shared-layout views out of the layout entirely, so they leave no blank
        // space. INVISIBLE would keep that space.
        view.findViewById<View>(R.id.form_container).visibility = View.GONE
        view.findViewById<View>(R.id.result_container).visibility = View.GONE
        view.findViewById<View>(R.id.tv_action).visibility = View.GONE

        val extra = view.findViewById<LinearLayout>(R.id.extra_container)
        // Drops any children the layout already put in the container, so it holds only the views
        // added below, in order.
        extra.removeAllViews()
        // Full gap between cards. The footer below gets only half of it.
        val gap = resources.getDimensionPixelSize(R.dimen.element_gap)

        extra.addView(sectionCard(R.string.shell_gzkssc_policy_section_timeline) { c ->
            bullet(c, R.string.shell_gzkssc_policy_timeline_1)
            bullet(c, R.string.shell_gzkssc_policy_timeline_2)
            bullet(c, R.string.shell_gzkssc_policy_timeline_3)
        })
        addSpacer(extra, gap)

        extra.addView(sectionCard(R.string.shell_gzkssc_policy_section_deduction) { c ->
            bullet(c, R.string.shell_gzkssc_policy_deduction_line1)
            bullet(c, R.string.shell_gzkssc_policy_deduction_line2)
            bullet(c, R.string.shell_gzkssc_policy_deduction_line3)
            bullet(c, R.string.shell_gzkssc_policy_deduction_line4)
            bullet(c, R.string.shell_gzkssc_policy_deduction_line5)
        })
        addSpacer(extra, gap)

        extra.addView(sectionCard(R.string.shell_gzkssc_policy_section_actions) { c ->
            actionRow(c, R.string.shell_gzkssc_open_calendar) {
                // The calculator's intent helper receives "tax_calendar" as its second argument.
                startActivity(CalculatorActivity.intent(requireContext(), "tax_calendar"))
            }
            actionRow(c, R.string.shell_gzkssc_open_deduction) {
                startActivity(Intent(requireContext(), DeductionActivity::class.java))
            }
            actionRow(c, R.string.shell_gzkssc_open_policy_archive) {
                startActivity(Intent(requireContext(), PolicyActivity::class.java))
            }
        })
        // Integer division: an element_gap of 13 px gives a 6 px spacer.
        addSpacer(extra, gap / 2)
        extra.addView(TextView(requireContext()).apply {
            text = getString(R.string.shell_gzkssc_policy_footer)
            setTextAppearance(R.style.TextAppearance_TaxCalc_Caption)
            gravity = Gravity.CENTER_HORIZONTAL
        })
    }

    /**
     * Returns a vertical card that is not yet attached; the caller adds it. Children go in this
     * order: the title, a spacer of gap/2, then whatever block adds.
     */
    private fun sectionCard(titleRes: Int, block: (LinearLayout) -> Unit): View {
        val pad = resources.getDimensionPixelSize(R.dimen.card_padding)
        val gap = resources.getDimensionPixelSize(R.dimen.element_gap)
        val card = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundResource(R.drawable.bg_card)
            setPadding(pad, pad, pad, pad)
            enableCardRipple(this)
        }
        card.addView(TextView(card.context).apply {
            text = getString(titleRes)
            setTextAppearance(R.style.TextAppearance_TaxCalc_Title)
        })
        // An empty full-width view that works as a spacer under the title.
        card.addView(View(card.context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, gap / 2,
            )
        })
        // block runs last, so its rows always sit below the title and the spacer.
        block(card)
        return card
    }

    private fun bullet(parent: LinearLayout, textRes: Int) {
        // A top margin of half the gap, added to the title's gap/2 spacer, puts the first row
        // about one full gap below the title. For example, 12 px gives 6 + 6.
        val margin = parent.resources.getDimensionPixelSize(R.dimen.element_gap) / 2
        parent.addView(TextView(parent.context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply { topMargin = margin }
            // The bullet is a text prefix, not a drawable, so it wraps together with the line.
            text = "• ${getString(textRes)}"
            setTextAppearance(R.style.TextAppearance_TaxCalc_Body)
        })
    }

    private fun actionRow(parent: LinearLayout, labelRes: Int, onClick: () -> Unit) {
        val margin = parent.resources.getDimensionPixelSize(R.dimen.element_gap) / 2
        // The four-argument constructor applies the secondary button style as the default style
        // resource, so this plain TextView looks like a button. Its height comes from
        // btn_height_secondary, not from its content.
        parent.addView(TextView(parent.context, null, 0, R.style.Widget_TaxCalc_Button_Secondary).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.btn_height_secondary),
            ).apply { topMargin = margin }
            gravity = Gravity.CENTER
            text = getString(labelRes)
            enableCardRipple(this)
            setOnClickListener { onClick() }
        })
    }

    /**
     * Appends an empty full-width view of the given height in pixels to separate siblings.
     */
    private fun addSpacer(parent: LinearLayout, height: Int) {
        parent.addView(View(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height,
            )
        })
    }
}
