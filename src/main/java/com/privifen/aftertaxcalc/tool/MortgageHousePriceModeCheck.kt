package com.privifen.aftertaxcalc.tool

// A mtg_mode of 0.5 or more means the loan is derived from the house price. A missing mtg_mode
// defaults to 0.0, which means loan-amount mode.
internal val MortgageHousePriceModeCheck = { p: Map<String, Double> -> (p["mtg_mode"] ?: 0.0) >= 0.5 }
