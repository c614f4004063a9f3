package com.privifen.aftertaxcalc.tax

/** 年度汇算输入，均为全年金额。 */
data class SettlementInput(
    val salaryIncome: Double,
    val laborIncome: Double,
    val manuscriptIncome: Double,
    val royaltyIncome: Double,
    val socialInsuranceAnnual: Double,
    val specialDeductionAnnual: Double,
    val otherDeductionAnnual: Double,
    val donationAnnual: Double,
    val prepaidTax: Double
)
