/*
 * Computes withholding tax on one gross payment for one of three income kinds and packs every
 * derived figure into a WithholdingIncomeResult. calculate clamps negative gross to zero and gets
 * the taxable amount from incomeAmount. It then branches on the type: LABOR uses a progressive
 * bracket, MANUSCRIPT scales income by a factor and taxes it at a flat 20%, and ROYALTY applies a
 * flat rate from TaxTables. Every output amount except gross goes through Money::round.
 */
package com.privifen.aftertaxcalc.tax

object WithholdingIncomeCalculator {

    fun calculate(type: WithholdingIncomeType, grossIncome: Double): WithholdingIncomeResult {
        val gross = grossIncome.coerceAtLeast(0.0)
        val taxableIncome = incomeAmount(gross)
        return when (type) {
            WithholdingIncomeType.LABOR -> {
                val bracket = TaxTables.LABOR_PRE_WITHHOLDING.bracketOf(taxableIncome)
                // Bracket formula: income times rate minus quick deduction. It is rounded before
                // the floor at zero, so a negative result reports zero tax.
                val tax = (taxableIncome * bracket.rate - bracket.quickDeduction)
                    .let(Money::round)
                    .coerceAtLeast(0.0)
                WithholdingIncomeResult(
                    type = type,
                    grossIncome = gross,
                    expenseDeducted = (gross - taxableIncome).let(Money::round),
                    taxableIncome = taxableIncome.let(Money::round),
                    tax = tax,
                    netIncome = (gross - tax).let(Money::round),
                    annualIncluded = (gross * TaxTables.ANNUAL_INCLUSION_RATIO).let(Money::round),
                    bracket = bracket,
                )
            }
            WithholdingIncomeType.MANUSCRIPT -> {
                val reduced = taxableIncome * TaxTables.MANUSCRIPT_FACTOR
                // The first labor bracket is stored in the result even though the tax below does
                // not use its rate.
                val bracket = TaxTables.LABOR_PRE_WITHHOLDING.brackets.first()
                val tax = (reduced * 0.20).let(Money::round)
                WithholdingIncomeResult(
                    type = type,
                    grossIncome = gross,
                    expenseDeducted = (gross - taxableIncome).let(Money::round),
                    taxableIncome = reduced.let(Money::round),
                    tax = tax,
                    netIncome = (gross - tax).let(Money::round),
                    annualIncluded = (gross * TaxTables.ANNUAL_INCLUSION_RATIO * TaxTables.MANUSCRIPT_FACTOR).let(Money::round),
                    bracket = bracket,
                )
            }
            WithholdingIncomeType.ROYALTY -> {
                // As with MANUSCRIPT, this bracket is only carried in the result and is not used
                // in the tax.
                val bracket = TaxTables.LABOR_PRE_WITHHOLDING.brackets.first()
                val tax = (taxableIncome * TaxTables.ROYALTY_WITHHOLDING_RATE).let(Money::round)
                WithholdingIncomeResult(
                    type = type,
                    grossIncome = gross,
                    expenseDeducted = (gross - taxableIncome).let(Money::round),
                    taxableIncome = taxableIncome.let(Money::round),
                    tax = tax,
                    netIncome = (gross - tax).let(Money::round),
                    annualIncluded = (gross * TaxTables.ANNUAL_INCLUSION_RATIO).let(Money::round),
                    bracket = bracket,
                )
            }
        }
    }

    /**
     * Gross at or below EXPENSE_THRESHOLD loses the fixed EXPENSE_FIXED amount, floored at zero;
     * above it, 80% remains taxable. For example, 10000 above the threshold gives 8000. Negative
     * input is clamped here as well, because callers may use this directly.
     */
    fun incomeAmount(grossIncome: Double): Double {
        val gross = grossIncome.coerceAtLeast(0.0)
        return if (gross <= TaxTables.EXPENSE_THRESHOLD) {
            (gross - TaxTables.EXPENSE_FIXED).coerceAtLeast(0.0)
        } else {
            gross * 0.8
        }
    }
}
