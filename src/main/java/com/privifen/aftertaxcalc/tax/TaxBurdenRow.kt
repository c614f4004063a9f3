/*
 * One row of annual salary, tax, net income and effective rate.
 */
package com.privifen.aftertaxcalc.tax

data class TaxBurdenRow(
    val annualSalary: Double,
    val annualTax: Double,
    val annualNet: Double,
    val effectiveRate: Double,
)
