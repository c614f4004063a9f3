/*
 * Builds a tax-burden table: each fixed annual salary step is split into 12 equal months, run
 * through cumulative withholding, and turned into one rounded row.
 */
package com.privifen.aftertaxcalc.tax

object TaxBurdenTable {

    /** 年薪档位。 */
    val SALARY_STEPS = listOf(
        100_000.0, 150_000.0, 200_000.0, 300_000.0, 400_000.0,
        500_000.0, 600_000.0, 800_000.0, 1_000_000.0, 1_500_000.0,
    )

    /**
     * 每个年薪档位按 12 个月均摊，用累计预扣算出全年个税、税后收入和实际税率。
     */
    fun rows(
        socialInsuranceMonthly: Double,
        specialDeductionMonthly: Double,
    ): List<TaxBurdenRow> = SALARY_STEPS.map { salary ->
        val m = salary / 12.0
        val result = ComprehensiveIncomeCalculator.cumulativeWithholding(
            SalaryInput(
                monthlySalary = m,
                monthsPaid = 12,
                socialInsurance = socialInsuranceMonthly,
                specialDeductionMonthly = specialDeductionMonthly,
            )
        )
        // annualNet subtracts 12 months of social insurance clamped at zero and the full-year
        // cumulativeTax; e.g. 120000 with 1000 monthly leaves 108000 minus the tax.
        TaxBurdenRow(
            annualSalary = Money.round(salary),
            annualTax = Money.round(result.cumulativeTax),
            annualNet = Money.round(salary - socialInsuranceMonthly.coerceAtLeast(0.0) * 12 - result.cumulativeTax),
            effectiveRate = if (salary > 0) result.cumulativeTax / salary else 0.0,
        )
    }
}
