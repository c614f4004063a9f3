package com.privifen.aftertaxcalc.tax

// ---------- 贷款输入 / 输出 ----------

data class Installment(
    val period: Int,
    val payment: Double,
    val principal: Double,
    val interest: Double,
    val remaining: Double
)
