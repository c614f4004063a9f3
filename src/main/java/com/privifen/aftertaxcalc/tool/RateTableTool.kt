package com.privifen.aftertaxcalc.tool

import android.content.Context
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.tax.Money
import com.privifen.aftertaxcalc.tax.TaxBracketTable
import com.privifen.aftertaxcalc.tax.TaxTables

/**
 * 税率表汇总 —— 综合所得 + 年终奖（按月度税率表）+ 经营所得。
 *
 * 仅展示，无计算；末尾给出政策期限与免责声明。
 */
internal object RateTableTool : (Context, Map<String, Double>) -> List<ResultRow> {

    /**
     * The params map is never read. It is kept so this object has the same (Context, Map) -> rows
     * shape as the other tools.
     */
    override fun invoke(ctx: Context, @Suppress("UNUSED_PARAMETER") params: Map<String, Double>): List<ResultRow> {
        val rows = mutableListOf<ResultRow>()

        // 综合所得
        rows += ResultRow(
            label = ctx.getString(R.string.tool_r_rate_annual),
            value = ctx.getString(R.string.tool_r_rate_annual_desc),
            style = RowStyle.HIGHLIGHT,
        )
        TaxTables.ANNUAL.brackets.forEachIndexed { idx, bracket ->
            val range = bandRange(ctx, TaxTables.ANNUAL, idx)
            val rate = ctx.getString(R.string.tool_r_rate_band, Money.formatRate(bracket.rate))
            rows += ResultRow(
                label = rate,
                value = "$range ｜ ${ctx.getString(R.string.tool_r_rate_quick, ToolRegistry.yuan(bracket.quickDeduction))}",
            )
        }

        // 年终奖
        rows += ResultRow(
            label = ctx.getString(R.string.tool_r_rate_bonus),
            value = ctx.getString(R.string.tool_r_rate_bonus_desc),
            style = RowStyle.HIGHLIGHT,
        )
        // The bonus section lists the MONTHLY table, not a separate bonus table. The lower-bound
        // rule is the same as above.
        TaxTables.MONTHLY.brackets.forEachIndexed { idx, bracket ->
            val range = bandRange(ctx, TaxTables.MONTHLY, idx)
            val rate = ctx.getString(R.string.tool_r_rate_band, Money.formatRate(bracket.rate))
            rows += ResultRow(
                label = rate,
                value = "$range ｜ ${ctx.getString(R.string.tool_r_rate_quick, ToolRegistry.yuan(bracket.quickDeduction))}",
            )
        }

        // 经营所得
        rows += ResultRow(
            label = ctx.getString(R.string.tool_r_rate_business),
            value = ctx.getString(R.string.tool_r_rate_business_desc),
            style = RowStyle.HIGHLIGHT,
        )
        // The business-income ranges follow the same previous-upper rule, so BUSINESS.brackets
        // must also be ascending.
        TaxTables.BUSINESS.brackets.forEachIndexed { idx, bracket ->
            val range = bandRange(ctx, TaxTables.BUSINESS, idx)
            val rate = ctx.getString(R.string.tool_r_rate_band, Money.formatRate(bracket.rate))
            rows += ResultRow(
                label = rate,
                value = "$range ｜ ${ctx.getString(R.string.tool_r_rate_quick, ToolRegistry.yuan(bracket.quickDeduction))}",
            )
        }

        // The policy term is the bonus policy's end date; it is not localized.
        rows += ResultRow(
            label = ctx.getString(R.string.tool_r_rate_policy),
            value = TaxTables.ANNUAL_BONUS_POLICY_END,
        )
        // The disclaimer is the last row, with an empty label and caption style.
        rows += ResultRow(
            label = "",
            value = ctx.getString(R.string.tool_r_disclaimer),
            style = RowStyle.CAPTION,
        )
        return rows
    }

    /**
     * The range of band [idx] of [table], as the rate tables show it. The first band shows only
     * its upper bound and the last (upper bound Double.MAX_VALUE) only its lower one. Each later
     * band takes its lower bound from the previous band's upper, so the brackets must be ascending
     * and contiguous or the ranges shown will be wrong.
     */
    fun bandRange(ctx: Context, table: TaxBracketTable, idx: Int): String {
        val bracket = table.brackets[idx]
        return if (idx == 0) {
            ctx.getString(R.string.tool_r_rate_range_up_to, ToolRegistry.yuan(bracket.upper))
        } else if (bracket.upper == Double.MAX_VALUE) {
            ctx.getString(R.string.tool_r_rate_range, ToolRegistry.yuan(table.brackets[idx - 1].upper))
        } else {
            ctx.getString(
                R.string.tool_r_rate_range_between,
                ToolRegistry.yuan(table.brackets[idx - 1].upper),
                ToolRegistry.yuan(bracket.upper),
            )
        }
    }
}
