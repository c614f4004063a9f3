package com.privifen.aftertaxcalc.tax

/** Repayment method. */
enum class RepaymentMethod { EQUAL_PAYMENT, EQUAL_PRINCIPAL }
