/*
 * Bonus tax outcome that compares standalone and merged tax and net amounts, with the bracket and
 * recommended choice.
 */
package com.privifen.aftertaxcalc.tax

data class BonusResult(
    val standaloneTax: Double,
    val standaloneNet: Double,
    val mergedTax: Double,
    val mergedNet: Double,
    val mergedMinusStandalone: Double,
    val standaloneBracket: TaxBracket,
    val recommended: MergeChoice
)
