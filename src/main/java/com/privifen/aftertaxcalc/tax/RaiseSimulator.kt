package com.privifen.aftertaxcalc.tax

/** Simulates the take-home change after a raise. */
object RaiseSimulator {

    /**
     * Estimate raise with the target social-insurance profile and moving costs.
     * [currentSocialMonthly] = current monthly employee social insurance share.
     * [raisePercent] = raise percentage (e.g. 20 for +20%).
     * [targetProfile] = social insurance profile after job change.
     * [movingCostMonthly] = moving cost per month.
     * [monthsPaid] = months paid, passed to the take-home calculation.
     * [specialDeductionMonthly] = special deductions per month.
     */
    fun calculate(
        currentSalary: Double,
        currentSocialMonthly: Double,
        raisePercent: Double,
        targetProfile: SocialInsuranceProfile,
        movingCostMonthly: Double,
        monthsPaid: Int,
        specialDeductionMonthly: Double
    ): RaisePlan {
        // The current figure uses the caller's social share as given, while the new one uses the
        // share computed from the target profile.
        val current = TakeHomeBreakdownCalculator.calculate(
            monthlySalary = currentSalary,
            monthsPaid = monthsPaid,
            socialInsuranceMonthly = currentSocialMonthly,
            specialDeductionMonthly = specialDeductionMonthly
        )
        // A negative salary counts as zero before the raise: 10000 with raisePercent 20 gives
        // 12000.
        val cr = currentSalary.coerceAtLeast(0.0)
        val newSalary = cr * (1.0 + raisePercent / 100.0)

        val newSocial = SocialInsuranceCalculator.calculate(newSalary, targetProfile)
        val new = TakeHomeBreakdownCalculator.calculate(
            monthlySalary = newSalary,
            monthsPaid = monthsPaid,
            socialInsuranceMonthly = newSocial.personalTotal,
            specialDeductionMonthly = specialDeductionMonthly
        )
        // The gain is rounded once and reused, so the annual and after-cost figures derive from
        // the same value.
        val gainValue = Money.round(new.netIncome - current.netIncome)
        // A negative moving cost is clamped to zero, so it can never increase the net gain.
        val mc = movingCostMonthly.coerceAtLeast(0.0)
        return RaisePlan(
            currentNet = current.netIncome,
            newNet = new.netIncome,
            monthlyGain = gainValue,
            annualGain = Money.round(gainValue * 12.0),
            newSocialInsurance = Money.round(newSocial.personalTotal),
            newEffectiveRate = new.effectiveRate,
            movingCost = Money.round(mc),
            netGainAfterCost = Money.round(gainValue - mc)
        )
    }
}
