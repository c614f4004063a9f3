/*
 * Bonus tax inputs: the bonus amount, plus annual income and deduction figures that default to
 * zero.
 */
package com.privifen.aftertaxcalc.tax

data class BonusInput(
    val bonusAmount: Double,
    val otherComprehensiveIncome: Double = 0.0,
    val socialInsuranceAnnual: Double = 0.0,
    val specialDeductionAnnual: Double = 0.0,
    val otherDeductionAnnual: Double = 0.0
)
