/*
 * Works out per-city social insurance and housing fund contributions for a monthly salary. Callers
 * get a profile by city name through profile, then pass it with the salary to calculate. That
 * method clamps the salary into the profile's base range and applies each rate pair to the base.
 * Every amount is rounded through Money.round.
 */
package com.privifen.aftertaxcalc.tax

object SocialInsuranceCalculator {
    /**
     * Order matters because the first entry is the fallback profile, so reordering changes the
     * result for any unmatched city name.
     */
    val PROFILES = listOf(
        SocialInsuranceProfile("北京", 6821.0, 35283.0, SocialInsuranceRate(0.08, 0.16), SocialInsuranceRate(0.02, 0.10), SocialInsuranceRate(0.005, 0.005), SocialInsuranceRate(0.12, 0.12)),
        SocialInsuranceProfile("上海", 7310.0, 36953.0, SocialInsuranceRate(0.08, 0.16), SocialInsuranceRate(0.02, 0.095), SocialInsuranceRate(0.005, 0.005), SocialInsuranceRate(0.07, 0.07)),
        SocialInsuranceProfile("深圳", 2363.0, 37291.0, SocialInsuranceRate(0.08, 0.15), SocialInsuranceRate(0.02, 0.052), SocialInsuranceRate(0.003, 0.007), SocialInsuranceRate(0.05, 0.05)),
        SocialInsuranceProfile("广州", 4543.0, 29534.0, SocialInsuranceRate(0.08, 0.16), SocialInsuranceRate(0.02, 0.055), SocialInsuranceRate(0.002, 0.008), SocialInsuranceRate(0.05, 0.05)),
        SocialInsuranceProfile("杭州", 4492.0, 33690.0, SocialInsuranceRate(0.08, 0.14), SocialInsuranceRate(0.02, 0.095), SocialInsuranceRate(0.005, 0.005), SocialInsuranceRate(0.12, 0.12)),
    )

    // Unknown cities fall back to the first profile.
    fun profile(cityName: String): SocialInsuranceProfile = PROFILES.firstOrNull { it.cityName == cityName } ?: PROFILES.first()

    /**
     * Negative input becomes 0 and the value is then pinned to the profile range. For the first
     * profile, 5000 gives 6821.0 and 50000 gives 35283.0.
     */
    fun clampBase(rawBase: Double, profile: SocialInsuranceProfile): Double =
        maxOf(rawBase, 0.0).coerceIn(profile.baseLower, profile.baseUpper)

    fun calculate(
        salary: Double,
        profile: SocialInsuranceProfile,
        housingFundRateOverride: Double? = null,
    ): SocialInsuranceResult {
        val base = clampBase(salary, profile)
        // Housing fund rate is limited to 5%..12%; employer pays the same rate as the employee.
        val housingRate = (housingFundRateOverride ?: profile.housingFund.personal).coerceIn(0.05, 0.12)
        // For the first profile at salary 10000, the personal amounts are 800, 200, 50 and 1200,
        // and the employer amounts are 1600, 1000, 50 and 1200.
        val items = listOf(
            SocialInsuranceItemResult("养老保险", Money.round(base * profile.pension.personal), Money.round(base * profile.pension.employer)),
            SocialInsuranceItemResult("医疗保险", Money.round(base * profile.medical.personal), Money.round(base * profile.medical.employer)),
            SocialInsuranceItemResult("失业保险", Money.round(base * profile.unemployment.personal), Money.round(base * profile.unemployment.employer)),
            SocialInsuranceItemResult("住房公积金", Money.round(base * housingRate), Money.round(base * housingRate)),
        )
        // Totals sum the already rounded items and are rounded again, giving 2250 personal and
        // 3850 employer in the example above.
        val personalTotal = Money.round(items.sumOf { it.personalAmount })
        val employerTotal = Money.round(items.sumOf { it.employerAmount })
        return SocialInsuranceResult(
            cityName = profile.cityName,
            base = base,
            items = items,
            personalTotal = personalTotal,
            employerTotal = employerTotal,
            total = Money.round(personalTotal + employerTotal),
        )
    }
}
