/*
 * Personal and employer shares of one contribution, as fractions of the base.
 */
package com.privifen.aftertaxcalc.tax

data class SocialInsuranceRate(
    val personal: Double,
    val employer: Double,
)
