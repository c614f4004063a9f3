package com.privifen.aftertaxcalc.tax

/** 改革后的退休年月与延迟月数。 */
data class RetirementAgeResult(
    val retireYear: Int,
    val retireMonth: Int,
    val delayMonths: Int,
    val category: WorkerCategory
)
