package com.privifen.aftertaxcalc.tax

/** 存款输入：年利率为百分数，compound 为按月复利。 */
data class DepositInput(
    val principal: Double,
    val annualRatePercent: Double,
    val months: Int,
    val compound: Boolean
)
