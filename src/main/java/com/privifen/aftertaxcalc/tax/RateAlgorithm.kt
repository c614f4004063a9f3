package com.privifen.aftertaxcalc.tax

/** Commercial rate algorithm. */
enum class RateAlgorithm { LPR_BASE, DISCOUNT, SPREAD }
