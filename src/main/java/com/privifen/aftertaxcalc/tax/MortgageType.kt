/*
 * Lists three mortgage kinds: commercial, housing fund, or both combined.
 */
package com.privifen.aftertaxcalc.tax

/** Mortgage type. */
enum class MortgageType {
    COMMERCIAL, HOUSING_FUND, COMBINED
}
