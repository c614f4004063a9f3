/*
 * Shows an annual-bonus tax comparison. The bonus comes from a form field, while salary, social
 * insurance and special deductions are read from saved preferences and scaled from monthly to
 * yearly values. Each refresh builds a BonusInput and asks
 * ComprehensiveIncomeCalculator.compareAnnualBonus for both outcomes, then renders net income and
 * tax for the standalone and merged methods into two cards. A recommendation bar names the
 * preferred method and the gap between the two. Views are bound in onViewCreated before the first
 * refresh, because refresh uses the lateinit card and text fields.
 */
package com.privifen.aftertaxcalc.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.store.CalcPrefs
import com.privifen.aftertaxcalc.tax.BonusInput
import com.privifen.aftertaxcalc.tax.ComprehensiveIncomeCalculator
import com.privifen.aftertaxcalc.tax.DeductionCalculator
import com.privifen.aftertaxcalc.tax.MergeChoice
import com.privifen.aftertaxcalc.tax.Money
import com.privifen.aftertaxcalc.tool.FieldType
import com.privifen.aftertaxcalc.tool.ResultRow
import com.privifen.aftertaxcalc.tool.RowStyle
import com.privifen.aftertaxcalc.ui.calc.ResultRenderer
import com.privifen.aftertaxcalc.ui.widget.FormFieldView
import com.privifen.aftertaxcalc.ui.widget.TabShell

/**
 * 年终奖对比计算。
 * 用户输入年终奖金额，结合工资 / 社保 / 专项扣除，给出单独计税 vs 并入综合所得的对比与推荐。
 */
class BonusCompareTabFragment : Fragment() {

    /**
     * Starting bonus used for the form's first value and the first calculation; each edit in the
     * field replaces it.
     */
    private var bonus: Double = 100_000.0

    // 工资 / 社保 / 专项扣除直接读取已保存的设置，按月值折算为全年
    private val otherIncome: Double get() = CalcPrefs.monthlySalary * 12
    /**
     * These getters re-read preferences on every access, so each refresh uses the current saved
     * values; for example, a salary of 10,000 a month gives 120,000 a year.
     */
    private val socialAnnual: Double get() = CalcPrefs.socialInsuranceMonthly * 12
    /**
     * Special deductions are the monthly total of the saved deduction input, times 12.
     */
    private val specialAnnual: Double
        get() = DeductionCalculator.calculate(CalcPrefs.loadDeductionInput()).monthlyTotal * 12

    private lateinit var standaloneCard: LinearLayout
    private lateinit var mergedCard: LinearLayout
    private lateinit var recommendBar: LinearLayout
    private lateinit var recommendText: TextView
    private lateinit var bonusField: FormFieldView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_bonus_tab, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TabShell.bindDecor(view, R.drawable.bg_tab_compare)
        TabShell.bindPromo(view, R.drawable.img_tab_promo_compare, R.string.tab_promo_compare_title, R.string.tab_promo_compare_subtitle)
        view.findViewById<TextView>(R.id.tv_title).setText(R.string.shell_gzkssc_bonus_title)
        view.findViewById<TextView>(R.id.tv_subtitle).setText(R.string.bonus_page_intro)
        standaloneCard = view.findViewById(R.id.standalone_card)
        mergedCard = view.findViewById(R.id.merged_card)
        recommendBar = view.findViewById(R.id.recommend_bar)
        recommendText = view.findViewById(R.id.tv_recommend)

        val form = view.findViewById<LinearLayout>(R.id.form_container)
        bonusField = form.addFormField(R.string.field_bonus_amount, FieldType.AMOUNT, bonus)
        // Each value change stores the new bonus and recomputes at once, so the cards stay in step
        // with the field.
        bonusField.setOnValueChanged { bonus = it; refresh() }

        refresh()
    }

    private fun refresh() {
        val result = ComprehensiveIncomeCalculator.compareAnnualBonus(
            BonusInput(
                bonusAmount = bonus,
                otherComprehensiveIncome = otherIncome,
                socialInsuranceAnnual = socialAnnual,
                specialDeductionAnnual = specialAnnual,
            ),
        )

        ResultRenderer.render(
            standaloneCard,
            listOf(
                ResultRow(getString(R.string.bonus_standalone_net), fmt(result.standaloneNet), RowStyle.HIGHLIGHT),
                ResultRow(getString(R.string.bonus_standalone_tax), fmt(result.standaloneTax)),
            ),
        )
        ResultRenderer.render(
            mergedCard,
            listOf(
                ResultRow(getString(R.string.bonus_merged_net), fmt(result.mergedNet), RowStyle.HIGHLIGHT),
                ResultRow(getString(R.string.bonus_merged_tax), fmt(result.mergedTax)),
            ),
        )

        // The gap is taken as an absolute value, so its sign is ignored here; which method wins
        // comes only from result.recommended.
        val diff = Money.round(kotlin.math.abs(result.mergedMinusStandalone))
        // A gap under one cent means both methods cost the same, so the bar is hidden rather than
        // recommending either one.
        recommendBar.visibility = if (diff >= 0.01) android.view.View.VISIBLE else android.view.View.GONE
        // Any choice other than STANDALONE shows the merged message, and the text is still set
        // while the bar is hidden.
        recommendText.text = if (result.recommended == MergeChoice.STANDALONE) {
            getString(R.string.bonus_recommend_standalone, fmt(diff))
        } else {
            getString(R.string.bonus_recommend_merged, fmt(diff))
        }
    }

    /**
     * Puts the yuan sign in front of the value formatted by Money.format.
     */
    private fun fmt(v: Double): String = "¥" + Money.format(v)
}
