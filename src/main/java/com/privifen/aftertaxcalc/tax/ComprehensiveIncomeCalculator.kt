/*
 * Performs four individual-income-tax calculations that share TaxTables. They cover monthly
 * cumulative withholding on salary and annual settlement of comprehensive income. They also
 * compare taxing an annual bonus on its own versus merged, and search for the gross salary that
 * yields a target net. The reverse search calls cumulativeWithholding repeatedly, so both use the
 * same net-income definition. Results are rounded with Money.round.
 */
package com.privifen.aftertaxcalc.tax

object ComprehensiveIncomeCalculator {

    /**
     * ① 累计预扣预缴：(工资-5000-五险一金-专项附加-其他)×n月 → 累计预扣率表 → 减速算扣除得累计税额。
     * 本月税额取累计税额按月数平均。
     */
    fun cumulativeWithholding(input: SalaryInput): SalaryResult {
        // monthsPaid is clamped, so 0 counts as one month and 15 as twelve. Because n also divides
        // the cumulative tax, it is never zero.
        val n = input.monthsPaid.coerceIn(1, 12)
        val monthlySalary = input.monthlySalary.coerceAtLeast(0.0)
        // Negative salary and deductions are floored at zero before multiplying by n. A taxable
        // total below zero becomes zero, which gives zero tax.
        val taxable = (monthlySalary * n - TaxTables.MONTHLY_BASIC_DEDUCTION * n -
            input.socialInsurance.coerceAtLeast(0.0) * n -
            input.specialDeductionMonthly.coerceAtLeast(0.0) * n -
            input.otherDeductionMonthly.coerceAtLeast(0.0) * n).coerceAtLeast(0.0)
        val bracket = TaxTables.CUMULATIVE_WITHHOLDING.bracketOf(taxable)
        // This is the quick-deduction formula on the cumulative base; the floor at zero keeps a
        // small base from yielding negative tax.
        val cumulativeTax = Money.round(bracket.rate * taxable - bracket.quickDeduction).coerceAtLeast(0.0)
        val taxThisMonth = Money.round(cumulativeTax / n)
        // Only social insurance and tax come out of take-home pay; special and other deductions
        // lower the taxable base but not the net.
        val net = Money.round(monthlySalary - input.socialInsurance.coerceAtLeast(0.0) - taxThisMonth)
        // effectiveRate is this month's tax divided by gross salary, and it is 0 for a zero salary
        // so nothing is divided by zero.
        return SalaryResult(
            taxThisMonth = taxThisMonth,
            netIncome = net,
            cumulativeTax = cumulativeTax,
            cumulativeTaxable = taxable,
            bracket = bracket,
            effectiveRate = if (monthlySalary > 0) taxThisMonth / monthlySalary else 0.0
        )
    }

    /**
     * ② 年度汇算。
     * 劳务/稿酬/特许权：按收入的80%并入综合所得；减除60000元基本减除费用、五险一金、专项、其他及捐赠后按年度税率表计税。
     */
    fun annualSettlement(input: SettlementInput): SettlementResult {
        val laborManuscriptRoyaltyGross = input.laborIncome + input.manuscriptIncome + input.royaltyIncome
        // Labour, manuscript and royalty income are summed and scaled by ANNUAL_INCLUSION_RATIO
        // together, then added to the full salary.
        val comprehensive = Money.round(input.salaryIncome + laborManuscriptRoyaltyGross * TaxTables.ANNUAL_INCLUSION_RATIO)
        val deductions = Money.round(
            input.socialInsuranceAnnual + TaxTables.ANNUAL_BASIC_DEDUCTION +
                input.specialDeductionAnnual + input.otherDeductionAnnual + input.donationAnnual)
        val taxable = (comprehensive - deductions).coerceAtLeast(0.0)
        val bracket = TaxTables.ANNUAL.bracketOf(taxable)
        val annualTax = TaxTables.ANNUAL.taxOf(taxable)
        // A positive balance means prepaid tax exceeds the year's tax and is refunded; a negative
        // balance is owed. Prepaid 5000 against tax 3200 gives refund 1800 and additionalTax 0.
        // Against tax 6000 it gives refund 0 and additionalTax 1000.
        val balance = Money.round(input.prepaidTax - annualTax)
        return SettlementResult(
            totalIncome = comprehensive,
            deductions = deductions,
            taxableIncome = taxable,
            bracket = bracket,
            taxPayable = annualTax,
            refundOrPay = balance,
            refund = balance.coerceAtLeast(0.0),
            additionalTax = (-balance).coerceAtLeast(0.0)
        )
    }

    /**
     * ③ 年终奖：单独计税（除以12套月度税率表）vs 并入综合所得（按增量税额计）。
     */
    fun compareAnnualBonus(input: BonusInput): BonusResult {
        val bonus = input.bonusAmount.coerceAtLeast(0.0)
        val averageMonthly = bonus / 12.0                   // 按适用月度税率档
        // The bracket is chosen from bonus / 12, but its rate and single quick deduction apply to
        // the whole bonus on the next line.
        val bracket = TaxTables.MONTHLY.bracketOf(averageMonthly)
        val bonusTax = Money.round(bracket.rate * bonus - bracket.quickDeduction).coerceAtLeast(0.0)
        val deductions = input.socialInsuranceAnnual + TaxTables.ANNUAL_BASIC_DEDUCTION +
            input.specialDeductionAnnual + input.otherDeductionAnnual
        // Merged tax is the increase in annual tax when the bonus is added to other comprehensive
        // income, so only the tax the bonus itself causes is compared.
        val baseTax = TaxTables.ANNUAL.taxOf(
            (input.otherComprehensiveIncome - deductions).coerceAtLeast(0.0))
        val mergedTax = TaxTables.ANNUAL.taxOf(
            (input.otherComprehensiveIncome + bonus - deductions).coerceAtLeast(0.0))
        val mergedIncremental = Money.round(mergedTax - baseTax).coerceAtLeast(0.0)
        // On a tie the standalone method is recommended; mergedMinusStandalone is positive when
        // merging costs more.
        return BonusResult(
            standaloneTax = bonusTax,
            standaloneNet = Money.round(bonus - bonusTax),
            mergedTax = mergedIncremental,
            mergedNet = Money.round(bonus - mergedIncremental),   // 并入实拿=全额-综合增量税
            mergedMinusStandalone = Money.round(mergedIncremental - bonusTax),
            standaloneBracket = bracket,
            recommended = if (bonusTax <= mergedIncremental) MergeChoice.STANDALONE else MergeChoice.MERGED
        )
    }

    /**
     * ④ 税后目标净收入反推税前月薪（二分法，净收入口径与累计预扣预缴一致）。
     */
    fun reverseFromNetSalary(
        netTarget: Double,
        monthsPaid: Int,
        socialInsurance: Double,
        specialDeductionMonthly: Double
    ): Double {
        // The bisection assumes net pay rises with gross salary: when mid's net falls short of the
        // target, the answer lies above mid.
        var lo = 0.0
        val target = netTarget.coerceAtLeast(0.0)
        // Starting hi above the target plus social insurance leaves room for the tax that has to
        // be added back on top of the net.
        var hi = (target + socialInsurance + 1_000_000.0)
        // 100 halvings shrink the starting interval by a factor of 2^100, far below one cent, so
        // the fixed loop count ends the search rather than a tolerance.
        repeat(100) {
            val mid = (lo + hi) / 2
            // Only these four fields are set; every other SalaryInput field keeps its default.
            val net = cumulativeWithholding(
                SalaryInput(
                    monthlySalary = mid,
                    monthsPaid = monthsPaid,
                    socialInsurance = socialInsurance,
                    specialDeductionMonthly = specialDeductionMonthly
                )
            ).netIncome
            if (net < target) lo = mid else hi = mid
        }
        return Money.round((lo + hi) / 2)
    }
}
