/*
 * Turns one month's salary into a rounded take-home breakdown. Salary, social insurance and
 * special deduction are clamped at zero and sent to
 * ComprehensiveIncomeCalculator.cumulativeWithholding, whose taxThisMonth and netIncome are
 * returned beside the inputs. The ratios are computed from the unrounded figures.
 */
package com.privifen.aftertaxcalc.tax

object TakeHomeBreakdownCalculator {

    /**
     * @param monthlySalary 月薪，负数按 0 计
     * @param monthsPaid 计薪月数
     * @param socialInsuranceMonthly 月度社保公积金（个人部分），负数按 0 计
     * @param specialDeductionMonthly 月度专项附加扣除，负数按 0 计
     */
    fun calculate(
        monthlySalary: Double,
        monthsPaid: Int,
        socialInsuranceMonthly: Double,
        specialDeductionMonthly: Double,
    ): TakeHomeBreakdown {
        val m = monthlySalary.coerceAtLeast(0.0)
        val si = socialInsuranceMonthly.coerceAtLeast(0.0)
        val result = ComprehensiveIncomeCalculator.cumulativeWithholding(
            SalaryInput(
                monthlySalary = m,
                monthsPaid = monthsPaid,
                socialInsurance = si,
                specialDeductionMonthly = specialDeductionMonthly.coerceAtLeast(0.0),
            )
        )
        val tax = result.taxThisMonth
        val net = result.netIncome
        // effectiveRate is tax divided by salary without the 0..1 clamp that share applies to
        // taxRatio.
        return TakeHomeBreakdown(
            grossSalary = Money.round(m),
            socialInsurance = Money.round(si),
            tax = Money.round(tax),
            netIncome = Money.round(net),
            netRatio = share(net, m),
            taxRatio = share(tax, m),
            socialRatio = share(si, m),
            effectiveRate = if (m > 0.0) tax / m else 0.0,
        )
    }

    /**
     * Returns part / whole clamped to 0..1, or 0 when whole ≤ 0; e.g. 8000 of 10000 gives 0.8, and
     * a negative part gives 0.
     */
    private fun share(part: Double, whole: Double): Double {
        if (whole <= 0.0) return 0.0
        return (part / whole).coerceIn(0.0, 1.0)
    }
}
