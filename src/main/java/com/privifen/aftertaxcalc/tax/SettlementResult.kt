/*
 * Holds the figures of one tax settlement, from total income to the refund or additional tax due.
 */
package com.privifen.aftertaxcalc.tax

data class SettlementResult(
    val totalIncome: Double,
    val deductions: Double,
    val taxableIncome: Double,
    val bracket: TaxBracket,
    val taxPayable: Double,
    val refundOrPay: Double,
    val refund: Double,
    val additionalTax: Double,
)
