package com.privifen.aftertaxcalc.tax

/** Estimate results. [withdrawable] = lumpSum or sum of monthly quotas, clamped by balance. */
data class ProvidentFundResult(
    val withdrawable: Double,
    val lumpSum: Double,
    val monthlyQuota: Double,
    val note: String
)
