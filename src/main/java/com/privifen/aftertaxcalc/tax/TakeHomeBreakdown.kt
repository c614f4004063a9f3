package com.privifen.aftertaxcalc.tax

/**
 * 实发构成拆分：把当月一次发薪的税前工资拆成 **实发 + 个税 + 社保**。
 *
 * 口径：
 *  - [tax] = 累计预扣模型下的本月个税；
 *  - [socialInsurance] = 月度个人缴纳的社保公积金；
 *  - [netIncome] = 累计预扣计算得出的本月实发；
 *  - 各比例均以税前工资为基数，限制在 0..1 之间；税前工资不大于 0 时为 0。
 */
data class TakeHomeBreakdown(
    /** 税前工资（应发合计）。 */
    val grossSalary: Double,
    /** 社保+公积金（个人部分）。 */
    val socialInsurance: Double,
    /** 本月个税（累计预扣口径）。 */
    val tax: Double,
    /** 本月实发。 */
    val netIncome: Double,
    /** 实发占工资比例，≤1。 */
    val netRatio: Double,
    val taxRatio: Double,
    val socialRatio: Double,
    /** 本月个税占工资比例。 */
    val effectiveRate: Double
)
