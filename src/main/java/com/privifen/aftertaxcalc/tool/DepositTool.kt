/*
 * Builds deposit interest rows from DepositCalculator's total, interest and effective rate, and
 * adds an annualized rate whose formula depends on the compound flag.
 */
package com.privifen.aftertaxcalc.tool

import android.content.Context
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.tax.DepositCalculator
import com.privifen.aftertaxcalc.tax.DepositInput
import com.privifen.aftertaxcalc.tax.Money
import kotlin.math.pow

/** 存款利息 */
internal object DepositTool {
    fun invoke(ctx: Context, params: Map<String, Double>): List<ResultRow> {
        val principal = params["principal"] ?: 0.0
        // The term defaults to 12, is truncated to whole months, and is clamped to 1..60.
        val months = (params["deposit_months"] ?: 12.0).toInt().coerceIn(1, 60)
        // Compounding is on only when the truncated value is exactly 1; a missing key or any other
        // value means simple interest.
        val compound = (params["compound"] ?: 0.0).toInt() == 1
        val r = DepositCalculator.calculate(
            DepositInput(
                principal,
                params["deposit_rate"] ?: 0.0,
                months,
                compound,
            ),
        )
        // With compounding, effectiveRate is annualized geometrically over the term: 0.1 over 24
        // months gives 1.1^0.5 - 1 ≈ 0.0488. Without it, the entered annual percentage is reused
        // as a fraction, with negatives treated as zero.
        val annual = if (compound) {
            (1 + r.effectiveRate).pow(12.0 / months) - 1
        } else {
            ((params["deposit_rate"] ?: 0.0).coerceAtLeast(0.0) / 100.0)
        }
        // The dep_note caption is formatted with the argument 5 and placed in the label slot with
        // an empty value.
        return listOf(
            ResultRow(ctx.getString(R.string.tool_r_dep_total), ToolRegistry.yuan(r.totalAmount), RowStyle.HIGHLIGHT),
            ResultRow(ctx.getString(R.string.tool_r_dep_interest), ToolRegistry.yuan(r.interest), RowStyle.POSITIVE),
            ResultRow(ctx.getString(R.string.tool_r_dep_principal), ToolRegistry.yuan(principal)),
            ResultRow(ctx.getString(R.string.tool_r_dep_months), ctx.getString(R.string.unit_months, months)),
            ResultRow(ctx.getString(R.string.tool_r_dep_yield), Money.formatRate(r.effectiveRate)),
            ResultRow(ctx.getString(R.string.tool_r_dep_annual), Money.formatRate(annual)),
            ResultRow(ctx.getString(R.string.tool_r_dep_note, 5), "", RowStyle.CAPTION),
            ResultRow("", ctx.getString(R.string.tool_r_disclaimer), RowStyle.CAPTION),
        )
    }
}
