package com.privifen.aftertaxcalc.tax

/** Mortgage result: monthly payment, total interest, total payment, first installment principal and full schedule. */
data class MortgageResult(
    val loanAmount: Double,
    val annualRate: Double,
    val totalPeriods: Int,
    val monthlyPayment: Double,
    val totalInterest: Double,
    val totalPayment: Double,
    val firstPrincipal: Double,
    val schedule: List<Installment>,
    val firstPaymentLabel: String = ""
)
