package com.privifen.aftertaxcalc.tax

/** 比例税率所得的结果；rate 为小数，如 0.2。 */
data class FlatRateIncomeResult(
    val tax: Double,
    val netIncome: Double,
    val rate: Double
)
