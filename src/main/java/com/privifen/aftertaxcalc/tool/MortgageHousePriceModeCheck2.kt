package com.privifen.aftertaxcalc.tool

/**
 * Same test as MortgageHousePriceModeCheck. A missing mtg_mode counts as 0.0, so this is false.
 */
internal val MortgageHousePriceModeCheck2 = { p: Map<String, Double> ->
    (p["mtg_mode"] ?: 0.0) >= 0.5
}
