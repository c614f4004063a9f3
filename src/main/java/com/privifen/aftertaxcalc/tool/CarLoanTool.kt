/*
 * Works out an equal-installment loan by taking the monthly payment from MortgageCalculator, then
 * deriving total interest and total repayment from it, and returns them as display rows with
 * captions.
 */
package com.privifen.aftertaxcalc.tool

import android.content.Context
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.tax.Money
import com.privifen.aftertaxcalc.tax.MortgageCalculator

/** 车贷 / 等额本息 */
internal object CarLoanTool {
    fun invoke(ctx: Context, params: Map<String, Double>): List<ResultRow> {
        val loan = params["principal"] ?: 0.0
        val rateAnnual = params["loan_rate"] ?: 0.0
        // The term defaults to 36, is truncated to whole months, and is clamped to 1..120, so
        // equalPayment always gets a positive count; for example, 0 becomes 1 and 240 becomes 120.
        val months = (params["loan_months"] ?: 36.0).toInt().coerceIn(1, 120)
        // Converts the annual percentage to a monthly fraction, with negatives treated as zero: 6
        // gives 6 / 100 / 12 = 0.005.
        val monthlyRate = rateAnnual.coerceAtLeast(0.0) / 100.0 / 12.0
        val monthly = MortgageCalculator.equalPayment(loan, monthlyRate, months)
        // Interest is the total paid minus the principal, rounded; the total row adds this rounded
        // interest back to the loan instead of using monthly * months.
        val totalInterest = Money.round(monthly * months - loan)
        return listOf(
            ResultRow(ctx.getString(R.string.tool_r_car_monthly), ToolRegistry.yuan(monthly), RowStyle.HIGHLIGHT),
            ResultRow(ctx.getString(R.string.tool_r_car_interest), ToolRegistry.yuan(totalInterest), RowStyle.POSITIVE),
            ResultRow(ctx.getString(R.string.tool_r_car_total), ToolRegistry.yuan(loan + totalInterest)),
            ResultRow(ctx.getString(R.string.tool_r_car_principal), ToolRegistry.yuan(loan)),
            ResultRow(ctx.getString(R.string.tool_r_car_months), ctx.getString(R.string.unit_months, months)),
            ResultRow("", ctx.getString(R.string.tool_r_car_note), RowStyle.CAPTION),
            ResultRow("", ctx.getString(R.string.tool_r_disclaimer), RowStyle.CAPTION),
        )
    }
}
