/*
 * One contribution line, with its label and its personal and employer amounts.
 */
package com.privifen.aftertaxcalc.tax

data class SocialInsuranceItemResult(
    val name: String,
    val personalAmount: Double,
    val employerAmount: Double,
)
