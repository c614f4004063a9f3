package com.privifen.aftertaxcalc.tax

/**
 * Monthly rent tiers for deductions.
 */
enum class RentTier(val monthly: Double) {
    /**
     * Each tier carries a fixed monthly amount, for example TIER_2 gives 1100.
     */
    TIER_1(1500.0),
    TIER_2(1100.0),
    TIER_3(800.0)
}
