package com.privifen.aftertaxcalc.tax

/** Provident fund withdrawal input. */
data class ProvidentFundInput(
    val accountBalance: Double,
    val monthlyDeposit: Double = 0.0,
    val depositMonths: Int = 0,
    val scenario: FundWithdrawalScenario = FundWithdrawalScenario.RENT
)
