/*
 * One month's point: that month's tax, plus cumulative tax and net.
 */
package com.privifen.aftertaxcalc.tax

data class TaxTrailPoint(
    val month: Int,
    val taxThisMonth: Double,
    val cumulativeTax: Double,
    val cumulativeNet: Double,
)
