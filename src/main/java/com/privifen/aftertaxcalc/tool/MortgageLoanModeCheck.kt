package com.privifen.aftertaxcalc.tool

// A mtg_mode below 0.5 means the loan amount is entered directly.
internal val MortgageLoanModeCheck = { p: Map<String, Double> ->
    (p["mtg_mode"] ?: 0.0) < 0.5
}
