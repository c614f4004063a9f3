/*
 * Turns the income parameter into three display rows: the amount in Chinese uppercase from
 * ChineseAmountConverter, the same amount as plain yuan, and a caption note.
 */
package com.privifen.aftertaxcalc.tool

import android.content.Context
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.tax.ChineseAmountConverter

/** 金额转中文大写：大写 + 小写金额 */
internal object AmountChineseTool {
    fun invoke(ctx: Context, params: Map<String, Double>): List<ResultRow> {
        // A missing income key falls back to 0.0.
        val v = params["income"] ?: 0.0
        return listOf(
            ResultRow(ctx.getString(R.string.tool_r_cn_big), ChineseAmountConverter.convert(v), RowStyle.HIGHLIGHT),
            ResultRow(ctx.getString(R.string.tool_r_cn_small), ToolRegistry.yuan(v)),
            ResultRow("", ctx.getString(R.string.tool_r_cn_note), RowStyle.CAPTION),
        )
    }
}
