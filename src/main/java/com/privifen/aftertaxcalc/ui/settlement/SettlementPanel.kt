/*
 * defaults() supplies the field list with starting values taken from CalcPrefs. render() reads
 * each value back by key, builds a SettlementInput and asks ComprehensiveIncomeCalculator for the
 * result. It then writes a verdict line and the result rows. Callers must answer valueOf for the
 * same keys that defaults() returns, since render looks values up only by these constants.
 */
package com.privifen.aftertaxcalc.ui.settlement

import android.widget.LinearLayout
import android.widget.TextView
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.store.CalcPrefs
import com.privifen.aftertaxcalc.tax.ComprehensiveIncomeCalculator
import com.privifen.aftertaxcalc.tax.DeductionCalculator
import com.privifen.aftertaxcalc.tax.Money
import com.privifen.aftertaxcalc.tax.SettlementInput
import com.privifen.aftertaxcalc.tax.TaxTables
import com.privifen.aftertaxcalc.tool.ResultRow
import com.privifen.aftertaxcalc.tool.RowStyle
import com.privifen.aftertaxcalc.ui.calc.ResultRenderer

/** 年度汇算的输入项与结果展示，汇算页与「税务规划」页的汇算面板共用。 */
object SettlementPanel {

    /**
     * These keys are also the form keys and the saved-state keys in SettlementActivity, so
     * renaming one drops a value saved under the old name.
     */
    private const val KEY_SALARY = "s_salary"
    private const val KEY_LABOR = "s_labor"
    private const val KEY_MANUSCRIPT = "s_manuscript"
    private const val KEY_ROYALTY = "s_royalty"
    private const val KEY_SOCIAL = "s_social"
    private const val KEY_SPECIAL = "s_special"
    private const val KEY_OTHER = "s_other"
    private const val KEY_DONATION = "s_donation"
    private const val KEY_PREPAID = "s_prepaid"

    /** (key, label, default) of each amount field, in form order. */
    fun defaults(): List<Triple<String, Int, Double>> {
        // The monthly special-deduction total is annualized once, when the form is built. Later
        // edits to the saved deduction input do not change this field until the view is recreated.
        val special = DeductionCalculator.calculate(CalcPrefs.loadDeductionInput()).monthlyTotal * 12.0
        // Salary and social insurance start as monthly prefs times 12, so a 10000 monthly salary
        // starts the salary field at 120000. Each call re-reads CalcPrefs.
        return listOf(
            Triple(KEY_SALARY, R.string.field_salary_income, CalcPrefs.monthlySalary * 12),
            Triple(KEY_LABOR, R.string.field_labor_income, 0.0),
            Triple(KEY_MANUSCRIPT, R.string.field_manuscript_income, 0.0),
            Triple(KEY_ROYALTY, R.string.field_royalty_income, 0.0),
            Triple(KEY_SOCIAL, R.string.field_social_annual, CalcPrefs.socialInsuranceMonthly * 12),
            Triple(KEY_SPECIAL, R.string.field_special_annual, special),
            Triple(KEY_OTHER, R.string.field_other_deduction, 0.0),
            Triple(KEY_DONATION, R.string.field_donation, 0.0),
            Triple(KEY_PREPAID, R.string.field_prepaid, 0.0),
        )
    }

    /** Computes the settlement from the field values ([valueOf] reads one by key) and shows it. */
    fun render(verdictView: TextView, resultContainer: LinearLayout, valueOf: (String) -> Double) {
        // Strings resolve through the verdict view's context, so no separate context is passed in.
        val ctx = verdictView.context
        // Incomes go in as entered (manuscript at 70 %): annualSettlement takes the 80 % itself.
        val manuscriptIncome = valueOf(KEY_MANUSCRIPT) * TaxTables.MANUSCRIPT_FACTOR
        // Other incomes go in as read; only manuscript has been pre-scaled above.
        val result = ComprehensiveIncomeCalculator.annualSettlement(
            SettlementInput(
                salaryIncome = valueOf(KEY_SALARY),
                laborIncome = valueOf(KEY_LABOR),
                manuscriptIncome = manuscriptIncome,
                royaltyIncome = valueOf(KEY_ROYALTY),
                socialInsuranceAnnual = valueOf(KEY_SOCIAL),
                specialDeductionAnnual = valueOf(KEY_SPECIAL),
                otherDeductionAnnual = valueOf(KEY_OTHER),
                donationAnnual = valueOf(KEY_DONATION),
                prepaidTax = valueOf(KEY_PREPAID),
            ),
        )

        // Refund is checked before additional tax. When both are zero, the neutral verdict is
        // shown.
        val refund = result.refund > 0
        val pay = result.additionalTax > 0
        // The refund and pay strings take the formatted amount as their argument; the neutral one
        // takes none.
        verdictView.text = when {
            refund -> ctx.getString(R.string.settlement_verdict_refund, fmt(result.refund))
            pay -> ctx.getString(R.string.settlement_verdict_pay, fmt(result.additionalTax))
            else -> ctx.getString(R.string.settlement_verdict_none)
        }

        // The prepaid row shows the entered value, not a calculator output. The last amount row
        // repeats the refund test: when both amounts are zero it takes the pay label and negative
        // style and shows the zero additional tax.
        val rows = listOf(
            ResultRow(ctx.getString(R.string.settlement_row_income_total), fmt(result.totalIncome), RowStyle.HIGHLIGHT),
            ResultRow(ctx.getString(R.string.settlement_row_deduction_total), fmt(result.deductions)),
            ResultRow(ctx.getString(R.string.settlement_row_taxable), fmt(result.taxableIncome)),
            ResultRow(ctx.getString(R.string.settlement_row_rate), Money.formatRate(result.bracket.rate)),
            ResultRow(ctx.getString(R.string.settlement_row_quick_deduction), fmt(result.bracket.quickDeduction)),
            ResultRow(ctx.getString(R.string.settlement_row_tax_payable), fmt(result.taxPayable)),
            ResultRow(ctx.getString(R.string.settlement_row_prepaid), fmt(valueOf(KEY_PREPAID))),
            ResultRow(
                ctx.getString(if (refund) R.string.settlement_row_refund else R.string.settlement_row_pay),
                fmt(if (refund) result.refund else result.additionalTax),
                if (refund) RowStyle.POSITIVE else RowStyle.NEGATIVE,
            ),
            ResultRow("", ctx.getString(R.string.settlement_note_included), RowStyle.CAPTION),
            ResultRow("", ctx.getString(R.string.settlement_channel_note), RowStyle.CAPTION),
        )
        ResultRenderer.render(resultContainer, rows)
    }

    /**
     * Adds the yuan sign to Money.format's output; every amount here uses it, but the rate row
     * does not.
     */
    private fun fmt(value: Double) = "¥${Money.format(value)}"
}
