package com.privifen.aftertaxcalc.tax

/** effectiveRate 为整个存期的利息占本金比例。 */
data class DepositResult(
    val totalAmount: Double,
    val interest: Double,
    val effectiveRate: Double
)
