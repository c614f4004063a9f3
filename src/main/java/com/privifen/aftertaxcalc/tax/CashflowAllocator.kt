/*
 * Splits a monthly net income across every AllocationItem by percentage. It also reports how far
 * the percentages fall short of or overshoot 100. Each item gets its own rounded amount. The
 * total, the leftover percent and amount, and an OVER, UNDER or EXACT status are returned together
 * in an AllocationPlan.
 */
package com.privifen.aftertaxcalc.tax

/**
 * 现金流配比：把税后收入按用户自定大类占比分配。
 * 建议比例为参考值，用户可任意调，模块不强制和为100。
 */
object CashflowAllocator {

    /**
     * @param netIncome 税后月收入
     * @param percents 各项目占比（百分数，负值按0计）
     */
    fun allocate(netIncome: Double, percents: Map<AllocationItem, Double>): AllocationPlan {
        val income = netIncome.coerceAtLeast(0.0)
        // The loop runs over all enum values, not the map keys, so an item missing from percents
        // still gets a line at 0%.
        val lines = AllocationItem.values().map { item ->
            val p = (percents[item] ?: 0.0).coerceAtLeast(0.0)
            AllocationLine(item, p, Money.round(income * p / 100.0))
        }
        val totalPercent = Money.round(lines.sumOf { it.percent })
        // This goes negative when the total exceeds 100, so remainderAmount is negative too.
        val remaining = Money.round(100.0 - totalPercent)
        // The 0.001 margin absorbs floating-point noise in the summed percents. The recommended()
        // set totals 100 and is EXACT, while 30+20+10+15+20+15 = 110 is OVER.
        val status = when {
            totalPercent > 100.001 -> AllocationStatus.OVER
            totalPercent < 99.999 -> AllocationStatus.UNDER
            else -> AllocationStatus.EXACT
        }
        // With income 10000 and a 90% total, remainderPercent is 10 and remainderAmount is 1000.
        return AllocationPlan(
            lines = lines,
            totalPercent = totalPercent,
            remainderPercent = remaining,
            remainderAmount = Money.round(income * remaining / 100.0),
            status = status
        )
    }

    /** 预设建议比例 */
    fun recommended(): Map<AllocationItem, Double> = mapOf(
        AllocationItem.HOUSING to 30.0,
        AllocationItem.FOOD to 20.0,
        AllocationItem.TRANSPORT to 10.0,
        AllocationItem.FAMILY to 15.0,
        AllocationItem.SAVING to 20.0,
        AllocationItem.OTHER to 5.0
    )
}
