package com.privifen.aftertaxcalc.tax

/** 各项月扣除额与合计；annualOnlyTotal 为按年计算的大病医疗扣除。 */
data class DeductionResult(
    val monthlyByItem: Map<DeductionItem, Double>,
    val monthlyTotal: Double,
    val annualTotal: Double,
    val annualOnlyTotal: Double,
    val mutualExclusionWarning: String?
)
