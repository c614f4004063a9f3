/*
 * Builds the result rows for the provident-fund withdrawal tool. Scenario and city arrive as
 * doubles in the input map and are truncated with toInt to pick an entry; an out-of-range scenario
 * falls back to RENT. Balance and monthly deposit go to ProvidentFundCalculator, missing values
 * default to 0.0, and the result becomes labelled rows.
 */
package com.privifen.aftertaxcalc.tool

import android.content.Context
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.tax.FundWithdrawalScenario
import com.privifen.aftertaxcalc.tax.ProvidentFundCalculator
import com.privifen.aftertaxcalc.tax.ProvidentFundInput
import com.privifen.aftertaxcalc.tax.SocialInsuranceCalculator

/**
 * 公积金提取：复用 ProvidentFundCalculator 计算可提取金额。
 */
internal val FundWithdrawalToolRows: (Context, Map<String, Double>) -> List<ResultRow> = { ctx, p ->
    val scenario = FundWithdrawalScenario.entries.getOrElse((p["fund_scenario"] ?: 0.0).toInt()) { FundWithdrawalScenario.RENT }
    // 城市取社保城市表中的城市名，下标越界时取表中第一项
    val city = SocialInsuranceCalculator.PROFILES.getOrNull((p["city"] ?: 0.0).toInt())?.cityName
        ?: SocialInsuranceCalculator.PROFILES.first().cityName
    val r = ProvidentFundCalculator.calculate(
        ProvidentFundInput(
            accountBalance = p["fund_balance"] ?: 0.0,
            monthlyDeposit = p["fund_monthly"] ?: 0.0,
            scenario = scenario,
        ),
        city,
    )

    buildList {
        add(ResultRow(ctx.getString(R.string.tool_r_fw_total), ToolRegistry.yuan(r.withdrawable), RowStyle.HIGHLIGHT))
        // Exactly one amount row follows the total: a lump sum above 0.0 shows the lump-sum row,
        // otherwise the monthly quota row is shown.
        if (r.lumpSum > 0.0) {
            add(ResultRow(ctx.getString(R.string.tool_r_fw_once), ToolRegistry.yuan(r.lumpSum), RowStyle.POSITIVE))
        } else {
            // 无一次性提取额时展示按月额度
            add(ResultRow(ctx.getString(R.string.tool_r_fw_month), ToolRegistry.yuan(r.monthlyQuota), RowStyle.POSITIVE))
        }
        // Echoes the entered balance from the input map rather than a calculator value.
        add(ResultRow(ctx.getString(R.string.tool_r_fw_balance), ToolRegistry.yuan(p["fund_balance"] ?: 0.0)))
        add(ResultRow(ctx.getString(R.string.tool_r_fw_scene), ToolRegistry.scenarioLabel(scenario)))
        // Shows the resolved city, which is the first profile's name when the index was invalid.
        add(ResultRow(ctx.getString(R.string.tool_r_fw_city), city))
        // Caption rows carry an empty label, and the shared disclaimer always comes last.
        add(ResultRow("", ctx.getString(R.string.tool_r_fw_note), RowStyle.CAPTION))
        add(ResultRow("", ctx.getString(R.string.tool_r_disclaimer), RowStyle.CAPTION))
    }
}
