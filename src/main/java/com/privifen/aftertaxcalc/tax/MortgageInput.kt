/*
 * Carries the mortgage terms. fundAmount is the share priced at fundAnnualRate, and a zero year or
 * month makes firstPaymentLabel use the current date.
 */
package com.privifen.aftertaxcalc.tax

data class MortgageInput(
    val loanAmount: Double,
    val annualRate: Double,
    val years: Int,
    val method: RepaymentMethod = RepaymentMethod.EQUAL_PAYMENT,
    val fundAmount: Double = 0.0,
    val fundAnnualRate: Double = TaxTables.HOUSING_FUND_RATE_FIRST,
    val firstPaymentYear: Int = 0,
    val firstPaymentMonth: Int = 0
)
