/*
 * Income kinds that WithholdingIncomeCalculator handles, each with its own tax formula.
 */
package com.privifen.aftertaxcalc.tax

enum class WithholdingIncomeType {
    LABOR,
    MANUSCRIPT,
    ROYALTY,
}
