package com.privifen.aftertaxcalc.tax

/** 累计预扣预缴的月度输入；社保、专项附加与其他扣除均为每月金额。 */
data class SalaryInput(
    val monthlySalary: Double,
    val monthsPaid: Int,
    val socialInsurance: Double = 0.0,
    val specialDeductionMonthly: Double = 0.0,
    val otherDeductionMonthly: Double = 0.0
)
