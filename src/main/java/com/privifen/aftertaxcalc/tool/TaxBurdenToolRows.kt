/*
 * Turns TaxBurdenTable entries into display rows, with missing social and special amounts read as
 * zero. Each entry adds four rows: a header carrying the annual salary in its label with an empty
 * value, then its tax, effective rate and net. One disclaimer caption ends the list.
 */
package com.privifen.aftertaxcalc.tool

import android.content.Context
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.tax.Money
import com.privifen.aftertaxcalc.tax.TaxBurdenTable

internal object TaxBurdenToolRows : (Context, Map<String, Double>) -> List<ResultRow> {
    override fun invoke(ctx: Context, params: Map<String, Double>): List<ResultRow> {
        val rows = TaxBurdenTable.rows(params["social"] ?: 0.0, params["special"] ?: 0.0)
        return buildList {
            // An empty table yields only the disclaimer row.
            rows.forEach { row ->
                add(ResultRow(ctx.getString(R.string.tool_r_bur_salary, ToolRegistry.yuan(row.annualSalary)), "", RowStyle.NORMAL))
                add(ResultRow(ctx.getString(R.string.tool_r_bur_tax), ToolRegistry.yuan(row.annualTax)))
                add(ResultRow(ctx.getString(R.string.tool_r_bur_rate), Money.formatRate(row.effectiveRate)))
                add(ResultRow(ctx.getString(R.string.tool_r_bur_net), ToolRegistry.yuan(row.annualNet)))
            }
            add(ResultRow("", ctx.getString(R.string.tool_r_disclaimer), RowStyle.CAPTION))
        }
    }
}
