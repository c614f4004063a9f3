package com.privifen.aftertaxcalc.ui.settlement

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.store.CalcPrefs
import com.privifen.aftertaxcalc.tax.ComprehensiveIncomeCalculator
import com.privifen.aftertaxcalc.tax.DeductionCalculator
import com.privifen.aftertaxcalc.tax.Money
import com.privifen.aftertaxcalc.tax.SettlementInput
import com.privifen.aftertaxcalc.tax.WithholdingIncomeCalculator
import com.privifen.aftertaxcalc.tool.ResultRow
import com.privifen.aftertaxcalc.tool.RowStyle
import com.privifen.aftertaxcalc.ui.calc.BaseCalcActivity
import com.privifen.aftertaxcalc.ui.calc.ResultRenderer

/**
 * 年度汇算单页：各项全年收入与扣除 → 应退或应补税额。
 * 默认值与「税务规划」页的汇算面板一致。
 */
class SettlementActivity : BaseCalcActivity() {

    private lateinit var verdictView: TextView
    private lateinit var resultContainer: LinearLayout
    private val values = LinkedHashMap<String, Double>()

    override fun layoutRes() = R.layout.activity_settlement
    override fun titleRes() = R.string.settlement_title
    override fun subtitleRes() = R.string.settlement_page_intro

    override fun onContentReady(savedInstanceState: Bundle?) {
        verdictView = findViewById(R.id.tv_settle_verdict)
        resultContainer = findViewById(R.id.result_container)

        val special = DeductionCalculator.calculate(CalcPrefs.loadDeductionInput()).monthlyTotal * 12.0
        listOf(
            Triple(KEY_SALARY, R.string.field_salary_income, CalcPrefs.monthlySalary * 12),
            Triple(KEY_LABOR, R.string.field_labor_income, 0.0),
            Triple(KEY_MANUSCRIPT, R.string.field_manuscript_income, 0.0),
            Triple(KEY_ROYALTY, R.string.field_royalty_income, 0.0),
            Triple(KEY_SOCIAL, R.string.field_social_annual, CalcPrefs.socialInsuranceMonthly * 12),
            Triple(KEY_SPECIAL, R.string.field_special_annual, special),
            Triple(KEY_OTHER, R.string.field_other_deduction, 0.0),
            Triple(KEY_DONATION, R.string.field_donation, 0.0),
            Triple(KEY_PREPAID, R.string.field_prepaid, 0.0),
        ).forEach { (key, labelRes, default) ->
            // A value saved before recreation wins over the default.
            val value = savedInstanceState?.takeIf { it.containsKey(key) }?.getDouble(key) ?: default
            values[key] = value
            bindFormField(R.id.form_container, key, labelRes, hint = "0", default = value) {
                values[key] = it
                refresh()
            }
        }
        refresh()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        values.forEach { (key, value) -> outState.putDouble(key, value) }
    }

    private fun v(key: String) = values[key] ?: 0.0

    private fun refresh() {
        val result = ComprehensiveIncomeCalculator.annualSettlement(
            SettlementInput(
                salaryIncome = v(KEY_SALARY),
                laborIncome = WithholdingIncomeCalculator.incomeAmount(v(KEY_LABOR)),
                manuscriptIncome = WithholdingIncomeCalculator.incomeAmount(v(KEY_MANUSCRIPT)) * 0.7,
                royaltyIncome = WithholdingIncomeCalculator.incomeAmount(v(KEY_ROYALTY)),
                socialInsuranceAnnual = v(KEY_SOCIAL),
                specialDeductionAnnual = v(KEY_SPECIAL),
                otherDeductionAnnual = v(KEY_OTHER),
                donationAnnual = v(KEY_DONATION),
                prepaidTax = v(KEY_PREPAID),
            ),
        )
        val refund = result.refund > 0
        verdictView.text = when {
            refund -> getString(R.string.settlement_verdict_refund, fmt(result.refund))
            result.additionalTax > 0 -> getString(R.string.settlement_verdict_pay, fmt(result.additionalTax))
            else -> getString(R.string.settlement_verdict_none)
        }
        ResultRenderer.render(
            resultContainer,
            listOf(
                ResultRow(getString(R.string.settlement_row_income_total), fmt(result.totalIncome), RowStyle.HIGHLIGHT),
                ResultRow(getString(R.string.settlement_row_deduction_total), fmt(result.deductions)),
                ResultRow(getString(R.string.settlement_row_taxable), fmt(result.taxableIncome)),
                ResultRow(getString(R.string.settlement_row_rate), Money.formatRate(result.bracket.rate)),
                ResultRow(getString(R.string.settlement_row_quick_deduction), fmt(result.bracket.quickDeduction)),
                ResultRow(getString(R.string.settlement_row_tax_payable), fmt(result.taxPayable)),
                ResultRow(getString(R.string.settlement_row_prepaid), fmt(v(KEY_PREPAID))),
                ResultRow(
                    getString(if (refund) R.string.settlement_row_refund else R.string.settlement_row_pay),
                    fmt(if (refund) result.refund else result.additionalTax),
                    if (refund) RowStyle.POSITIVE else RowStyle.NEGATIVE,
                ),
                ResultRow("", getString(R.string.settlement_note_included), RowStyle.CAPTION),
                ResultRow("", getString(R.string.settlement_channel_note), RowStyle.CAPTION),
            ),
        )
    }

    private fun fmt(value: Double) = "¥${Money.format(value)}"

    companion object {
        private const val KEY_SALARY = "salary"
        private const val KEY_LABOR = "labor"
        private const val KEY_MANUSCRIPT = "manuscript"
        private const val KEY_ROYALTY = "royalty"
        private const val KEY_SOCIAL = "social"
        private const val KEY_SPECIAL = "special"
        private const val KEY_OTHER = "other"
        private const val KEY_DONATION = "donation"
        private const val KEY_PREPAID = "prepaid"
    }
}
