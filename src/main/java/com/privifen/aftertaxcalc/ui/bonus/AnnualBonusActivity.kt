/*
 * Compares the income tax on an annual bonus taxed on its own with the tax when the bonus is
 * merged into yearly comprehensive income, and shows the net amount for each plan. onContentReady
 * reads the saved monthly social insurance, deductions and salary, turns them into yearly figures,
 * restores the two editable amounts from saved state and binds a form field for each. Each field
 * edit updates its amount and calls refresh. refresh builds a BonusInput, asks
 * ComprehensiveIncomeCalculator for both results and redraws the two plan cards, the
 * recommendation bar and the detail rows. onSaveInstanceState stores the two editable amounts
 * under the keys that onContentReady reads back.
 */
package com.privifen.aftertaxcalc.ui.bonus

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.store.CalcPrefs
import com.privifen.aftertaxcalc.tax.BonusInput
import com.privifen.aftertaxcalc.tax.ComprehensiveIncomeCalculator
import com.privifen.aftertaxcalc.tax.DeductionCalculator
import com.privifen.aftertaxcalc.tax.MergeChoice
import com.privifen.aftertaxcalc.tax.Money
import com.privifen.aftertaxcalc.tool.ResultRow
import com.privifen.aftertaxcalc.tool.RowStyle
import com.privifen.aftertaxcalc.ui.calc.BaseCalcActivity
import com.privifen.aftertaxcalc.ui.calc.ResultRenderer
import kotlin.math.abs

/**
 * 年终奖单独计税 vs 并入综合所得对比。
 * 其他综合所得（元/年）默认填入月工资×12。
 */
class AnnualBonusActivity : BaseCalcActivity() {

    private lateinit var standaloneCard: LinearLayout
    private lateinit var mergedCard: LinearLayout
    private lateinit var recommendBar: LinearLayout
    private lateinit var recommendText: TextView
    private lateinit var resultContainer: LinearLayout

    /**
     * Set only in onContentReady from stored prefs and not editable here, so they are rebuilt from
     * prefs on recreation rather than saved in the Bundle.
     */
    private var socialAnnual = 0.0
    private var specialAnnual = 0.0

    /**
     * The two user-editable inputs: form callbacks write them before each refresh, and
     * onSaveInstanceState saves them.
     */
    private var bonus = 0.0
    private var otherIncome = 0.0

    override fun layoutRes() = R.layout.activity_bonus
    override fun titleRes() = R.string.bonus_title
    override fun subtitleRes() = R.string.bonus_page_intro

    override fun onContentReady(savedInstanceState: Bundle?) {
        standaloneCard = findViewById(R.id.standalone_card)
        mergedCard = findViewById(R.id.merged_card)
        recommendBar = findViewById(R.id.recommend_bar)
        recommendText = findViewById(R.id.tv_recommend)
        resultContainer = findViewById(R.id.result_container)

        // Monthly figures become yearly by multiplying by 12, e.g. a monthly deduction total of
        // 1,500 gives specialAnnual 18,000.
        val ded = DeductionCalculator.calculate(CalcPrefs.loadDeductionInput())
        socialAnnual = CalcPrefs.socialInsuranceMonthly * 12
        specialAnnual = ded.monthlyTotal * 12
        // Salary times 12 is only the fallback, e.g. 10,000 a month gives 120,000; the next lines
        // replace it when the Bundle holds a saved value.
        otherIncome = CalcPrefs.monthlySalary * 12
        // 已保存的值为 NaN 时视为未保存，回退到默认值
        bonus = savedInstanceState?.getDouble(KEY_BONUS, Double.NaN)?.takeIf { !it.isNaN() } ?: DEFAULT_BONUS
        // Same NaN check as for the bonus, with the salary-based figure as fallback.
        otherIncome = savedInstanceState?.getDouble(KEY_OTHER, Double.NaN)?.takeIf { !it.isNaN() } ?: otherIncome

        // default passes the restored or default bonus, so the field shows the value that refresh
        // will use.
        bindFormField(
            containerId = R.id.form_container,
            key = KEY_BONUS,
            labelRes = R.string.field_bonus_amount,
            hint = "0",
            default = bonus,
            onChanged = { bonus = it; refresh() }
        )
        bindFormField(
            containerId = R.id.form_container,
            key = KEY_OTHER,
            labelRes = R.string.field_other_income,
            default = otherIncome,
            suffix = "元/年",
            onChanged = { otherIncome = it; refresh() }
        )

        findViewById<TextView>(R.id.tv_standalone_label).setText(R.string.bonus_standalone_label)
        findViewById<TextView>(R.id.tv_merged_label).setText(R.string.bonus_merged_label)

        // Fills the cards before any edit; it must run after the views above are found, because
        // refresh uses those lateinit fields.
        refresh()
    }

    /** 输入变更后：刷新双方案结果卡、推荐横条与公式明细。 */
    private fun refresh() {
        val input = BonusInput(
            bonusAmount = bonus,
            otherComprehensiveIncome = otherIncome,
            socialInsuranceAnnual = socialAnnual,
            specialDeductionAnnual = specialAnnual
        )
        val r = ComprehensiveIncomeCalculator.compareAnnualBonus(input)

        ResultRenderer.render(standaloneCard, listOf(
            ResultRow(getString(R.string.bonus_standalone_tax), fmt(r.standaloneTax), RowStyle.HIGHLIGHT),
            ResultRow(getString(R.string.bonus_standalone_net), fmt(r.standaloneNet), RowStyle.POSITIVE),
            ResultRow(getString(R.string.bonus_bracket_label), Money.formatRate(r.standaloneBracket.rate)),
            ResultRow(getString(R.string.bonus_quick_deduction_label), fmt(r.standaloneBracket.quickDeduction))
        ))

        ResultRenderer.render(mergedCard, listOf(
            ResultRow(getString(R.string.bonus_merged_tax), fmt(r.mergedTax), RowStyle.HIGHLIGHT),
            ResultRow(getString(R.string.bonus_merged_net), fmt(r.mergedNet), RowStyle.POSITIVE),
            ResultRow(getString(R.string.bonus_other_income_label), fmt(otherIncome)),
            ResultRow(getString(R.string.bonus_deduction_label), fmt(socialAnnual + specialAnnual))
        ))

        // The gap is taken as an absolute value and rounded, so it carries no sign; which plan
        // wins comes from r.recommended below.
        val diff = Money.round(abs(r.mergedMinusStandalone))
        // Rounded gaps under 0.01 count as equal results.
        val same = diff < 0.01
        // When the results are equal the bar is hidden, but its text is still set to the
        // same-result message.
        recommendBar.visibility = if (same) View.GONE else View.VISIBLE
        recommendText.text = when {
            same -> getString(R.string.bonus_same_result)
            r.recommended == MergeChoice.STANDALONE ->
                getString(R.string.bonus_recommend_standalone, fmt(diff))
            else ->
                getString(R.string.bonus_recommend_merged, fmt(diff))
        }

        // Detail rows give the monthly base as bonus / 12 (100,000 gives 8,333.33…, then formatted
        // by fmt). The diff row shows the signed mergedTax minus standaloneTax, unlike the
        // unsigned gap in the bar.
        ResultRenderer.render(resultContainer, mutableListOf(
            ResultRow(getString(R.string.bonus_detail_title), "", RowStyle.HIGHLIGHT),
            ResultRow(getString(R.string.bonus_field_amount), fmt(bonus)),
            ResultRow(getString(R.string.bonus_monthly_base), fmt(bonus / 12)),
            ResultRow(getString(R.string.bonus_standalone_formula),
                getString(R.string.bonus_formula_standalone, fmt(bonus),
                    Money.formatRate(r.standaloneBracket.rate),
                    fmt(r.standaloneBracket.quickDeduction))),
            ResultRow(getString(R.string.bonus_merged_formula),
                getString(R.string.bonus_formula_merged,
                    fmt(otherIncome + bonus),
                    fmt(socialAnnual + specialAnnual))),
            ResultRow(getString(R.string.bonus_merged_diff_label), fmt(r.mergedTax - r.standaloneTax)),
            ResultRow(getString(R.string.bonus_policy_note), getString(R.string.bonus_policy_note_text), RowStyle.CAPTION),
            ResultRow(getString(R.string.bonus_disclaimer), getString(R.string.common_disclaimer), RowStyle.CAPTION)
        ))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // super runs first, then the two amounts are added under the same keys that onContentReady
        // reads.
        super.onSaveInstanceState(outState)
        outState.putDouble(KEY_BONUS, bonus)
        outState.putDouble(KEY_OTHER, otherIncome)
    }

    /** 格式化为带 ¥ 前缀的金额。 */
    private fun fmt(v: Double): String = "¥" + Money.format(v)

    companion object {
        // The same keys name the form fields and the Bundle entries, so both must stay in step.
        private const val KEY_BONUS = "bonus_amount"
        private const val KEY_OTHER = "other_income"
        // Bonus used when no saved value exists, as on first launch.
        private const val DEFAULT_BONUS = 100_000.0
    }
}
