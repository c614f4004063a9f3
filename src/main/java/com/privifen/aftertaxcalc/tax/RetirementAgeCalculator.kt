package com.privifen.aftertaxcalc.tax

/**
 * 渐进式延迟退休：自 2025 年 1 月起，原退休时间每满 delayStepMonths 个月延迟 1 个月，
 * 最多延迟 maxDelayMonths 个月；原退休时间早于 2025 年 1 月的不延迟。
 */
object RetirementAgeCalculator {

    private const val REFORM_START = 2025 * 12

    fun calculate(birthYear: Int, birthMonth: Int, category: WorkerCategory): RetirementAgeResult {
        // Months are counted from year 0, January = 0, so 2025-01 is REFORM_START.
        val original = (birthYear + category.originalAge) * 12 + (birthMonth - 1)
        val delay = if (original < REFORM_START) 0
        else ((original - REFORM_START) / category.delayStepMonths + 1).coerceAtMost(category.maxDelayMonths)
        val retire = original + delay
        return RetirementAgeResult(retire / 12, retire % 12 + 1, delay, category)
    }
}
