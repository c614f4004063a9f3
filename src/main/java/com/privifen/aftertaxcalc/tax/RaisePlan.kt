package com.privifen.aftertaxcalc.tax

/** Raise estimate with the target social-insurance profile and a monthly moving cost. */
data class RaisePlan(
    val currentNet: Double,     // monthly net before raise
    val newNet: Double,         // monthly net after raise
    val monthlyGain: Double,    // newNet - currentNet
    val annualGain: Double,     // monthlyGain * 12
    val newSocialInsurance: Double,  // new employee share monthly
    val newEffectiveRate: Double,
    val movingCost: Double,
    val netGainAfterCost: Double // monthlyGain - movingCost
)
