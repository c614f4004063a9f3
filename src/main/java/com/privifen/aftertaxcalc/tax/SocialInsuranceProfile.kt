/*
 * A city's contribution base range and the four rate pairs applied to a base within it.
 */
package com.privifen.aftertaxcalc.tax

data class SocialInsuranceProfile(
    val cityName: String,
    val baseLower: Double,
    val baseUpper: Double,
    val pension: SocialInsuranceRate,
    val medical: SocialInsuranceRate,
    val unemployment: SocialInsuranceRate,
    val housingFund: SocialInsuranceRate,
)
