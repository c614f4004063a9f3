/*
 * Works out social insurance and housing fund contributions for a chosen city profile. The "city"
 * parameter indexes SocialInsuranceCalculator.PROFILES. The fund rate is entered in percent and
 * turned into a fraction, then passed with the salary to calculate. The result's totals,
 * contribution base and per-item amounts fill the rows, after the profile's base bounds and before
 * the captions.
 */
package com.privifen.aftertaxcalc.tool

import android.content.Context
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.tax.SocialInsuranceCalculator

internal object SocialInsuranceToolRows : (Context, Map<String, Double>) -> List<ResultRow> {
    override fun invoke(ctx: Context, params: Map<String, Double>): List<ResultRow> {
        // toInt truncates, so 2.7 selects profile 2. An index out of range, negative ones
        // included, falls back to the first profile.
        val city = (params["city"] ?: 0.0).toInt()
        val profile = SocialInsuranceCalculator.PROFILES.getOrNull(city)
            ?: SocialInsuranceCalculator.PROFILES.first()
        // The fund rate is entered as a percentage; default to the city's personal rate.
        val fundRatePercent = params["fund_rate"] ?: (profile.housingFund.personal * 100)
        val r = SocialInsuranceCalculator.calculate(params["salary"] ?: 0.0, profile, fundRatePercent / 100.0)
        return buildList {
            add(ResultRow(ctx.getString(R.string.tool_r_soc_personal), ToolRegistry.yuan(r.personalTotal), RowStyle.HIGHLIGHT))
            add(ResultRow(ctx.getString(R.string.tool_r_soc_employer), ToolRegistry.yuan(r.employerTotal)))
            add(ResultRow(ctx.getString(R.string.tool_r_soc_total), ToolRegistry.yuan(r.total), RowStyle.POSITIVE))
            add(ResultRow(ctx.getString(R.string.tool_r_soc_base), ToolRegistry.yuan(r.base)))
            add(ResultRow(ctx.getString(R.string.tool_r_soc_lower), ToolRegistry.yuan(profile.baseLower)))
            add(ResultRow(ctx.getString(R.string.tool_r_soc_upper), ToolRegistry.yuan(profile.baseUpper)))
            // Each item adds one row titled with its name, and its personal and employer amounts
            // are formatted into tool_r_soc_item.
            r.items.forEach { item ->
                add(ResultRow(
                    item.name,
                    ctx.getString(
                        R.string.tool_r_soc_item,
                        ToolRegistry.yuan(item.personalAmount),
                        ToolRegistry.yuan(item.employerAmount),
                    ),
                ))
            }
            // The clamp caption, showing the profile's upper bound, appears only when the computed
            // base is below the entered salary. A base equal to or above the salary adds no
            // caption.
            if (r.base < (params["salary"] ?: 0.0)) {
                add(ResultRow("", ctx.getString(R.string.tool_r_soc_clamp, ToolRegistry.yuan(profile.baseUpper)), RowStyle.CAPTION))
            }
            add(ResultRow("", ctx.getString(R.string.tool_r_soc_note), RowStyle.CAPTION))
            add(ResultRow("", ctx.getString(R.string.tool_r_disclaimer), RowStyle.CAPTION))
        }
    }
}
