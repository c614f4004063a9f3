/*
 * Computes business-income tax. Income is floored at zero and cost is clamped into 0..income, so
 * the taxable difference never goes negative. That difference is taxed with the business bracket
 * table, and the figures come back as a BusinessIncomeResult.
 */
package com.privifen.aftertaxcalc.tax

/**
 * 经营所得计税：
 * 应纳税所得额 = 收入 - 成本（成本不超过收入），按经营所得税率表计税，无专项附加扣除。
 */
object BusinessIncomeCalculator {

    fun calculate(grossIncome: Double, cost: Double): BusinessIncomeResult {
        val income = grossIncome.coerceAtLeast(0.0)
        // Clamping cost to income caps the deduction: income 8000 with cost 9500 deducts only
        // 8000, so the taxable amount is 0.
        val deductCost = cost.coerceIn(0.0, income)
        val taxable = (income - deductCost).coerceAtLeast(0.0)
        val bracket = TaxTables.BUSINESS.bracketOf(taxable)
        val tax = TaxTables.BUSINESS.taxOf(taxable)
        return BusinessIncomeResult(
            grossIncome = income,
            cost = Money.round(deductCost),
            taxableIncome = taxable,
            bracket = bracket,
            tax = tax,
            netIncome = Money.round(income - tax)
        )
    }
}
