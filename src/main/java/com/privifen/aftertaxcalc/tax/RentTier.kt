package com.privifen.aftertaxcalc.tax

/**
 * Monthly rent tiers for deductions.
 */
enum class RentTier(val monthly: Double) {
    /**
     * Each tier carries a fixed monthly amount, for example TIER_2 gives 1100.
     */
    TIER_1(TaxTables.RENT_TIER_1),
    TIER_2(TaxTables.RENT_TIER_2),
    TIER_3(TaxTables.RENT_TIER_3)
}
