/*
 * Builds a fixed list of result rows for a tax calendar, with labels and values read from string
 * resources. The bonus row is the one exception: its value embeds a constant from TaxTables. The
 * last two rows are captions with empty labels.
 */
package com.privifen.aftertaxcalc.tool

import android.content.Context
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.tax.TaxTables

/**
 * Implementing the (Context, Map<String, Double>) -> List<ResultRow> function type lets this
 * object be passed directly as a ToolSpec calculator, with no wrapping lambda.
 */
object TaxCalendarCalculator : (Context, Map<String, Double>) -> List<ResultRow> {
    // The calendar is static text; the inputs are ignored.
    override fun invoke(ctx: Context, inputs: Map<String, Double>): List<ResultRow> = listOf(
        ResultRow(ctx.getString(R.string.tool_r_cal_monthly), ctx.getString(R.string.tool_r_cal_monthly_value), RowStyle.HIGHLIGHT),
        ResultRow(ctx.getString(R.string.tool_r_cal_salary), ctx.getString(R.string.tool_r_cal_salary_value)),
        ResultRow(ctx.getString(R.string.tool_r_cal_bonus), "政策延续至 ${TaxTables.ANNUAL_BONUS_POLICY_END}", RowStyle.HIGHLIGHT),
        ResultRow(ctx.getString(R.string.tool_r_cal_settle), ctx.getString(R.string.tool_r_cal_settle_value)),
        ResultRow(ctx.getString(R.string.tool_r_cal_channel), ctx.getString(R.string.tool_r_cal_channel_value)),
        ResultRow(ctx.getString(R.string.tool_r_cal_deduct), ctx.getString(R.string.tool_r_cal_deduct_value)),
        ResultRow(ctx.getString(R.string.tool_r_cal_report), ctx.getString(R.string.tool_r_cal_report_value)),
        ResultRow("", ctx.getString(R.string.tool_r_cal_note), RowStyle.CAPTION),
        ResultRow("", ctx.getString(R.string.tool_r_disclaimer), RowStyle.CAPTION),
    )
}
