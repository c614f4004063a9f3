/*
 * Turns principal, annual percent rate and months into a rounded total and interest, plus an
 * unrounded ratio.
 */
package com.privifen.aftertaxcalc.tax

import kotlin.math.pow

/** 存款利息：到期一次还本付息按单利，按月复利按 (1+年利率/12)^月数。 */
object DepositCalculator {

    fun calculate(input: DepositInput): DepositResult {
        // A negative rate counts as 0.
        val monthlyRate = input.annualRatePercent.coerceAtLeast(0.0) / 100.0 / 12.0
        // Example: 10000 at 2.4% for 12 months gives a monthly rate of 0.002, so simple interest
        // is 240 and compound about 242.66 before rounding.
        val interest = if (input.compound) {
            input.principal * ((1 + monthlyRate).pow(input.months) - 1)
        } else {
            input.principal * monthlyRate * input.months
        }
        // effectiveRate divides the unrounded interest, and it is 0.0 when principal is zero or
        // negative.
        return DepositResult(
            totalAmount = Money.round(input.principal + interest),
            interest = Money.round(interest),
            effectiveRate = if (input.principal > 0) interest / input.principal else 0.0
        )
    }
}
