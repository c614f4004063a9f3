/*
 * Works out a retirement date from a parameter map. It reads a worker-category index, birth year
 * and birth month, each with a default, and passes them to RetirementAgeCalculator.calculate. The
 * result is then formatted into five display rows.
 */
package com.privifen.aftertaxcalc.tool

import android.content.Context
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.tax.RetirementAgeCalculator
import com.privifen.aftertaxcalc.tax.WorkerCategory

/**
 * 退休时间倒推工具。
 *
 * 累计延迟按 [RetirementAgeCalculator] 规则。
 */
internal object RetirementAgeTool : (Context, Map<String, Double>) -> List<ResultRow> {

    override fun invoke(ctx: Context, params: Map<String, Double>): List<ResultRow> {
        val availableCategories = WorkerCategory.values()
        // A missing key means index 0, and fractions are truncated, so 2.9 selects index 2.
        val categoryIndex = (params["category"] ?: 0.0).toInt()
        // An index outside the enum, such as -1 or one past the last value, falls back to
        // MALE_SIXTY instead of throwing.
        val category = availableCategories.getOrNull(categoryIndex) ?: WorkerCategory.MALE_SIXTY
        // Missing birth fields default to January 1980, and both values are truncated to Int.
        val birthYear = params["birth_year"]?.toInt() ?: 1980
        val birthMonth = params["birth_month"]?.toInt() ?: 1

        val result = RetirementAgeCalculator.calculate(birthYear, birthMonth, category)

        // The new date is the highlighted first row. The caption row is last, and its text is
        // filled with the category's delay step and cap in months.
        return listOf(
            ResultRow(
                label = ctx.getString(R.string.tool_r_ret_new),
                value = "${result.retireYear} 年 ${result.retireMonth} 月",
                style = RowStyle.HIGHLIGHT,
            ),
            ResultRow(
                label = ctx.getString(R.string.tool_r_ret_old),
                value = ctx.getString(R.string.unit_years_old, result.category.originalAge),
            ),
            ResultRow(
                label = ctx.getString(R.string.tool_r_ret_delay),
                value = ctx.getString(R.string.unit_months, result.delayMonths),
            ),
            ResultRow(
                label = ctx.getString(R.string.tool_r_ret_type),
                value = ToolRegistry.workerCategoryLabel(category),
            ),
            ResultRow(
                label = ctx.getString(
                    R.string.tool_r_ret_note,
                    result.category.delayStepMonths,
                    result.category.maxDelayMonths,
                ),
                value = "",
                style = RowStyle.CAPTION,
            ),
        )
    }
}
