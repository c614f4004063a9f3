/*
 * Output of calculate: the clamped base, the line items and the rounded personal, employer and
 * combined totals.
 */
package com.privifen.aftertaxcalc.tax

data class SocialInsuranceResult(
    val cityName: String,
    val base: Double,
    val items: List<SocialInsuranceItemResult>,
    val personalTotal: Double,
    val employerTotal: Double,
    val total: Double,
)
