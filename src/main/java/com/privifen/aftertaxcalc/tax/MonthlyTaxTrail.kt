/*
 * Builds a twelve-month withholding trail for a fixed salary. For each month n it asks for the
 * cumulative withholding over months 1..n, and that month's tax is the rise over the previous
 * cumulative figure, so points must be computed in month order.
 */
package com.privifen.aftertaxcalc.tax

object MonthlyTaxTrail {

    fun points(
        monthlySalary: Double,
        socialInsuranceMonthly: Double,
        specialDeductionMonthly: Double
    ): List<TaxTrailPoint> {
        val salary = monthlySalary.coerceAtLeast(0.0)
        val socialMonthly = socialInsuranceMonthly.coerceAtLeast(0.0)
        val specialMonthly = specialDeductionMonthly.coerceAtLeast(0.0)

        val result = mutableListOf<TaxTrailPoint>()
        var prevCumulativeTax = 0.0
        for (month in 1..12) {
            val withholding = ComprehensiveIncomeCalculator.cumulativeWithholding(
                SalaryInput(
                    monthlySalary = salary,
                    monthsPaid = month,
                    socialInsurance = socialMonthly,
                    specialDeductionMonthly = specialMonthly
                )
            )
            val cumulativeTax = withholding.cumulativeTax
            // Clamped at zero so that a smaller cumulative figure never shows as a negative month.
            val monthlyWithheldTax = Money.round(cumulativeTax - prevCumulativeTax).coerceAtLeast(0.0)
            // Special deductions are not subtracted here. For example, salary 20000 and social
            // insurance 2000 over 3 months with 1500 tax give a net of 52500.
            val cumulativeNet = Money.round(
                salary * month - socialMonthly * month - cumulativeTax
            )
            result.add(
                TaxTrailPoint(
                    month = month,
                    taxThisMonth = monthlyWithheldTax,
                    cumulativeTax = Money.round(cumulativeTax),
                    cumulativeNet = cumulativeNet
                )
            )
            prevCumulativeTax = cumulativeTax
        }
        return result
    }
}
