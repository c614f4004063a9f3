package com.privifen.aftertaxcalc.tool

/**
 * A missing mtg_mode defaults to 0.0, which means loan-amount mode.
 */
internal val MortgageHousePriceModeCheck3 = { p: Map<String, Double> -> (p["mtg_mode"] ?: 0.0) >= 0.5 }
