/*
 * Builds the result rows for a reverse salary tool. It reads a target net pay, a month count, a
 * social amount and a special amount, and asks ComprehensiveIncomeCalculator for the gross monthly
 * salary that reaches that net. It then runs that gross forward through cumulativeWithholding, so
 * the tax rows describe the same salary.
 */
package com.privifen.aftertaxcalc.tool

import android.content.Context
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.tax.ComprehensiveIncomeCalculator
import com.privifen.aftertaxcalc.tax.Money
import com.privifen.aftertaxcalc.tax.SalaryInput

internal object ReverseSalaryToolRows : (Context, Map<String, Double>) -> List<ResultRow> {
    override fun invoke(ctx: Context, params: Map<String, Double>): List<ResultRow> {
        val netTarget = params["net_target"] ?: 0.0
        // toInt truncates before the clamp, so 0.5 becomes 0 and then 1, and 24 becomes 12.
        val months = (params["months"] ?: 12.0).toInt().coerceIn(1, 12)
        // A missing social or special amount counts as zero.
        val social = params["social"] ?: 0.0
        val special = params["special"] ?: 0.0
        val gross = ComprehensiveIncomeCalculator.reverseFromNetSalary(netTarget, months, social, special)
        // Re-run the forward calculation on the derived gross to report its tax figures.
        val check = ComprehensiveIncomeCalculator.cumulativeWithholding(SalaryInput(gross, months, social, special))
        // The yearly row is the gross times the clamped months, so 10000 over 12 months gives
        // 120000.
        return listOf(
            ResultRow(ctx.getString(R.string.tool_r_rev_gross), ToolRegistry.yuan(gross), RowStyle.HIGHLIGHT),
            ResultRow(ctx.getString(R.string.tool_r_rev_year), ToolRegistry.yuan(gross * months), RowStyle.POSITIVE),
            ResultRow(ctx.getString(R.string.tool_r_rev_month_tax), ToolRegistry.yuan(check.taxThisMonth)),
            ResultRow(ctx.getString(R.string.tool_r_rev_taxable), ToolRegistry.yuan(check.cumulativeTaxable)),
            ResultRow(ctx.getString(R.string.tool_r_rev_rate), Money.formatRate(check.bracket.rate)),
            ResultRow("", ctx.getString(R.string.tool_r_rev_note), RowStyle.CAPTION),
            ResultRow("", ctx.getString(R.string.tool_r_disclaimer), RowStyle.CAPTION),
        )
    }
}
