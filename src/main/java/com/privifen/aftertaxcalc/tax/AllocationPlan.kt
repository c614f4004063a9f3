/*
 * Allocation result: category lines, total percent, leftover share and amount, and status.
 */
package com.privifen.aftertaxcalc.tax

data class AllocationPlan(
    val lines: List<AllocationLine>,
    val totalPercent: Double,
    val remainderPercent: Double,
    val remainderAmount: Double,
    val status: AllocationStatus
)
