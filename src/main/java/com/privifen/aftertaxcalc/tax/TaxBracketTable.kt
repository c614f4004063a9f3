/*
 * Finds the first bracket whose upper bound covers the income, then taxes it as income × rate −
 * quick deduction, floored at zero.
 */
package com.privifen.aftertaxcalc.tax

class TaxBracketTable(val brackets: List<TaxBracket>) {

    /** 找到 income 落在的档；>末档则走最高档。 */
    fun bracketOf(income: Double): TaxBracket {
        val safe = if (income.isNaN() || income < 0.0) 0.0 else income
        for (b in brackets) if (safe <= b.upper) return b
        return brackets.last()
    }

    fun taxOf(taxableIncome: Double): Double {
        val b = bracketOf(taxableIncome)
        // E.g. 50000 with the cumulative table falls in the 144000 bracket: 50000 × 0.10 − 2520 =
        // 2480.
        val tax = taxableIncome.coerceAtLeast(0.0) * b.rate - b.quickDeduction
        return Money.round(tax.coerceAtLeast(0.0))
    }
}
