/*
 * One category's share of an allocation, as a percent and an amount.
 */
package com.privifen.aftertaxcalc.tax

data class AllocationLine(
    val item: AllocationItem,
    val percent: Double,
    val amount: Double
)
