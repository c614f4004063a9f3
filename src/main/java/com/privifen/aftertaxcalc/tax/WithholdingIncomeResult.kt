/*
 * Immutable record of one withholding calculation; all amounts except grossIncome arrive already
 * rounded.
 */
package com.privifen.aftertaxcalc.tax

data class WithholdingIncomeResult(
    val type: WithholdingIncomeType,
    val grossIncome: Double,
    val expenseDeducted: Double,
    val taxableIncome: Double,
    val tax: Double,
    val netIncome: Double,
    val annualIncluded: Double,
    val bracket: TaxBracket,
)
