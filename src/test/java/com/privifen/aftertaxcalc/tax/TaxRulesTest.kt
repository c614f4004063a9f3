/*
 * Checks the pure tax and finance calculators against hand-worked figures: cumulative monthly
 * withholding and its month-by-month trail, annual settlement, annual bonus taxation, special
 * deductions, retirement age, deposits, mortgages, capital-letter amounts, budget allocation,
 * social insurance, provident fund withdrawal and the net-to-gross reverse. Each test builds its
 * inputs directly and reads the calculator objects without any Android views. Money values are
 * compared through near, so they must match to within half a cent.
 */
package com.privifen.aftertaxcalc.tax

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class TaxRulesTest {

    /**
     * A tolerance of 0.005 lets double rounding pass, while any one-cent error still fails.
     */
    private fun near(expected: Double, actual: Double) = assertEquals(expected, actual, 0.005)

    @Test
    fun cumulativeWithholdingFollowsTheBrackets() {
        // 36,000 cumulative taxable stays in the 3 % bracket.
        val low = ComprehensiveIncomeCalculator.cumulativeWithholding(SalaryInput(20000.0, 3, 2000.0, 1000.0))
        near(36000.0, low.cumulativeTaxable)
        near(1080.0, low.cumulativeTax)
        near(360.0, low.taxThisMonth)
        near(17640.0, low.netIncome)
        // 300,000 over twelve months is taxed at 20 % less 16,920.
        val high = ComprehensiveIncomeCalculator.cumulativeWithholding(SalaryInput(30000.0, 12))
        assertEquals(0.20, high.bracket.rate, 0.0)
        near(43080.0, high.cumulativeTax)
        near(3590.0, high.taxThisMonth)
        // The monthly trail takes each month's tax as the rise of the cumulative tax.
        val trail = MonthlyTaxTrail.points(30000.0, 0.0, 0.0)
        // In month one, 25,000 × 3 % = 750. The last point and the sum of all monthly taxes must
        // both reach the same 43,080 as the direct cumulative call.
        near(750.0, trail[0].taxThisMonth)
        near(high.cumulativeTax, trail.last().cumulativeTax)
        near(high.cumulativeTax, trail.sumOf { it.taxThisMonth })
    }

    @Test
    fun settlementGivesRefundOrTaxDue() {
        // The nine arguments are positional, and only the last one, the prepaid tax, differs
        // between the two cases.
        fun settle(prepaid: Double) = ComprehensiveIncomeCalculator.annualSettlement(
            SettlementInput(120000.0, 10000.0, 0.0, 0.0, 12000.0, 24000.0, 0.0, 0.0, prepaid),
        )
        // 128,000 = 120,000 + 10,000 × 80 %. The deductions are 96,000 = 60,000 + 12,000 + 24,000.
        // That leaves 32,000 taxable, and 32,000 × 3 % = 960, so 1,500 prepaid returns 540.
        val refund = settle(1500.0)
        near(128000.0, refund.totalIncome)
        near(96000.0, refund.deductions)
        near(960.0, refund.taxPayable)
        near(540.0, refund.refund)
        near(0.0, refund.additionalTax)
        // With 500 prepaid, the same 960 of tax leaves 460 due and no refund.
        val due = settle(500.0)
        near(0.0, due.refund)
        near(460.0, due.additionalTax)
    }

    @Test
    fun bonusComparesStandaloneWithMerged() {
        // 36,000 / 12 = 3,000 sits in the 3 % band, so the standalone tax is 1,080. Merged, the
        // tax is 84,000 × 10 % − 2,520 = 5,880, against 48,000 × 10 % − 2,520 = 2,280 without the
        // bonus. That is 3,600 more, so standalone saves 2,520.
        val standalone = ComprehensiveIncomeCalculator.compareAnnualBonus(BonusInput(36000.0, 120000.0, 12000.0))
        near(1080.0, standalone.standaloneTax)
        near(3600.0, standalone.mergedTax)
        near(2520.0, standalone.mergedMinusStandalone)
        assertEquals(MergeChoice.STANDALONE, standalone.recommended)
        // Without other income the bonus is covered by the basic deduction when merged.
        val merged = ComprehensiveIncomeCalculator.compareAnnualBonus(BonusInput(36000.0))
        near(0.0, merged.mergedTax)
        near(36000.0, merged.mergedNet)
        assertEquals(MergeChoice.MERGED, merged.recommended)
        // One yuan more moves bonus/12 into the 10 % bracket for the whole bonus.
        val cliff = ComprehensiveIncomeCalculator.compareAnnualBonus(BonusInput(36001.0))
        // 36,001 / 12 is just over 3,000, so the tax is 36,001 × 10 % − 210 = 3,390.10. One more
        // yuan of bonus costs 2,310.10 more tax than at 36,000.
        near(3390.1, cliff.standaloneTax)
    }

    @Test
    fun deductionsExcludeRentBesideLoanAndAddIllnessYearly() {
        // With both loan and rent on, rent drops to 0 and a warning is set. 20,000 self-paid
        // medical yields the 5,000 above 15,000 as a yearly-only deduction, so the annual total is
        // 12 × 1,000 + 5,000 = 17,000.
        val both = DeductionCalculator.calculate(
            DeductionInput(housingLoanEnabled = true, rentEnabled = true, rentTier = RentTier.TIER_2, medicalSelfPaid = 20000.0),
        )
        assertNotNull(both.mutualExclusionWarning)
        near(0.0, both.monthlyByItem.getValue(DeductionItem.HOUSING_RENT))
        near(1000.0, both.monthlyTotal)
        near(5000.0, both.annualOnlyTotal)
        near(17000.0, both.annualTotal)
        // Rent alone at tier 2 counts 1,100 a month and sets no warning.
        val rent = DeductionCalculator.calculate(DeductionInput(rentEnabled = true, rentTier = RentTier.TIER_2))
        assertNull(rent.mutualExclusionWarning)
        near(1100.0, rent.monthlyTotal)
        // 200,000 self-paid is capped at an 80,000 deduction.
        near(80000.0, DeductionCalculator.seriousIllnessDeduction(200000.0))
        // Academic study counts at most 12 months a year: 4,800, even for a longer course.
        near(4800.0, DeductionCalculator.continuingEducationDeduction(DeductionInput(continuingEduType = ContinuingEduType.ACADEMIC, continuingEduMonths = 24)))
    }

    @Test
    fun retirementAgeRisesGraduallyFrom2025() {
        // Formats the result as year-month with a two-digit month, so each case is a single string
        // comparison.
        fun check(year: Int, month: Int, category: WorkerCategory, retire: String) {
            val r = RetirementAgeCalculator.calculate(year, month, category)
            assertEquals(retire, "%d-%02d".format(r.retireYear, r.retireMonth))
        }
        // A birth before 1965 keeps the old age: 1960-06 plus 60 years.
        check(1960, 6, WorkerCategory.MALE_SIXTY, "2020-06")
        // From 1965-01 the delay grows by one month for every four months of birth. So 1965-01
        // gets 1 month and 1965-05 gets 2. 1976-12 reaches the 36-month cap: 2036-12 + 36 =
        // 2039-12.
        check(1965, 1, WorkerCategory.MALE_SIXTY, "2025-02")
        check(1965, 5, WorkerCategory.MALE_SIXTY, "2025-07")
        check(1976, 12, WorkerCategory.MALE_SIXTY, "2039-12")
        // The age-50 category delays one month for every two months of birth, capped at 60.
        // 1990-01 is 180 birth months past 1975-01, which would mean 90 months of delay, so the
        // cap applies: 2040-01 + 60 = 2045-01.
        check(1975, 1, WorkerCategory.FEMALE_FIFTY, "2025-02")
        check(1990, 1, WorkerCategory.FEMALE_FIFTY, "2045-01")
        check(1970, 1, WorkerCategory.FEMALE_FIFTY_FIVE, "2025-02")
        assertEquals(36, RetirementAgeCalculator.calculate(1976, 12, WorkerCategory.MALE_SIXTY).delayMonths)
    }

    @Test
    fun depositSimpleAndMonthlyCompound() {
        // 100,000 at 2.4 % simple interest for 12 months gives 2,400, and the effective rate
        // equals the nominal rate.
        val simple = DepositCalculator.calculate(DepositInput(100000.0, 2.4, 12, false))
        near(2400.0, simple.interest)
        near(102400.0, simple.totalAmount)
        assertEquals(0.024, simple.effectiveRate, 1e-9)
        // Monthly compounding gives 100,000 × (1.002^12 − 1) ≈ 2,426.58.
        near(2426.58, DepositCalculator.calculate(DepositInput(100000.0, 2.4, 12, true)).interest)
        // A negative rate yields 0 interest instead of a loss.
        near(0.0, DepositCalculator.calculate(DepositInput(100000.0, -1.0, 12, true)).interest)
    }

    @Test
    fun mortgageMethodsAndCombinedLoan() {
        // Equal payment on 1,000,000 at 3.5 % over 360 months is 4,490.45 a month, and the last
        // scheduled balance reaches zero.
        val payment = MortgageCalculator.calculateLoan(1_000_000.0, 3.5, 30, RepaymentMethod.EQUAL_PAYMENT)
        near(4490.45, payment.monthlyPayment)
        assertEquals(360, payment.totalPeriods)
        near(0.0, payment.schedule.last().remaining)
        val principal = MortgageCalculator.calculateLoan(1_000_000.0, 3.5, 30, RepaymentMethod.EQUAL_PRINCIPAL)
        // Equal principal starts at 1,000,000 / 360 + 1,000,000 × 3.5 % / 12 = 2,777.78 + 2,916.67
        // = 5,694.45, and its total interest is lower.
        near(5694.45, principal.monthlyPayment)
        assertTrue(principal.totalInterest < payment.totalInterest)
        // The commercial part is 1,000,000 − 400,000 = 600,000 at 3.5 %, which pays 2,694.27. The
        // fund part is 400,000 at 2.85 %, which pays 1,654.23. The combined payment is their sum.
        val combined = MortgageCalculator.calculateCombined(
            MortgageInput(1_000_000.0, 3.5, 30, fundAmount = 400_000.0, fundAnnualRate = 2.85),
            RepaymentMethod.EQUAL_PAYMENT,
        )
        near(2694.27 + 1654.23, combined.monthlyPayment)
    }

    @Test
    fun chineseCapitalAmounts() {
        // A run of zeros collapses into one 零 between digits, and an amount with no jiao or fen
        // ends in 整. A missing jiao before fen is written as 零, and zero itself is 零元整.
        assertEquals("壹仟贰佰叁拾肆元伍角", ChineseAmountConverter.convert(1234.5))
        assertEquals("壹佰零壹元整", ChineseAmountConverter.convert(101.0))
        assertEquals("贰拾元零伍分", ChineseAmountConverter.convert(20.05))
        assertEquals("壹亿零壹元整", ChineseAmountConverter.convert(100000001.0))
        assertEquals("壹亿零伍佰万元整", ChineseAmountConverter.convert(105000000.0))
        assertEquals("零元整", ChineseAmountConverter.convert(0.0))
    }

    @Test
    fun allocationStatusExactOverUnder() {
        // The recommended shares add up to exactly 100 %, so they allocate as EXACT.
        assertEquals(AllocationStatus.EXACT, CashflowAllocator.allocate(10000.0, CashflowAllocator.recommended()).status)
        // 60 + 50 = 110 %, which is 10 % over, or −1,000 of 10,000.
        val over = CashflowAllocator.allocate(10000.0, mapOf(AllocationItem.HOUSING to 60.0, AllocationItem.FOOD to 50.0))
        assertEquals(AllocationStatus.OVER, over.status)
        near(-10.0, over.remainderPercent)
        near(-1000.0, over.remainderAmount)
        // 30 % leaves 70 %, which is 7,000. The lines still cover every AllocationItem, not only
        // the one given.
        val under = CashflowAllocator.allocate(10000.0, mapOf(AllocationItem.HOUSING to 30.0))
        assertEquals(AllocationStatus.UNDER, under.status)
        near(7000.0, under.remainderAmount)
        assertEquals(AllocationItem.values().size, under.lines.size)
    }

    @Test
    fun socialInsuranceBaseIsClampedToCityBounds() {
        val beijing = SocialInsuranceCalculator.profile("北京")
        // Beijing's base is clamped between 6,821 and 35,283. At the cap, the first item's
        // personal share is 35,283 × 8 % = 2,822.64.
        near(35283.0, SocialInsuranceCalculator.clampBase(50000.0, beijing))
        near(6821.0, SocialInsuranceCalculator.clampBase(3000.0, beijing))
        val r = SocialInsuranceCalculator.calculate(50000.0, beijing)
        near(2822.64, r.items.first().personalAmount)
        // An unknown city name falls back to the Beijing profile.
        assertEquals("北京", SocialInsuranceCalculator.profile("未知").cityName)
    }

    @Test
    fun fundWithdrawalDependsOnScenario() {
        // The default scenario gives a 1,500 monthly quota and 4,500 withdrawable, with no lump
        // sum. BUY_HOUSE releases the whole 10,000 balance at once.
        val rent = ProvidentFundCalculator.calculate(ProvidentFundInput(10000.0, 3000.0), "北京")
        near(1500.0, rent.monthlyQuota)
        near(4500.0, rent.withdrawable)
        near(0.0, rent.lumpSum)
        val buy = ProvidentFundCalculator.calculate(
            ProvidentFundInput(10000.0, 3000.0, scenario = FundWithdrawalScenario.BUY_HOUSE), "北京",
        )
        near(10000.0, buy.withdrawable)
        near(10000.0, buy.lumpSum)
    }

    @Test
    fun reverseSalaryGivesBackTheTargetNet() {
        // This is a round trip: the gross that reverseFromNetSalary finds must withhold back down
        // to 15,000 net, within two cents.
        val gross = ComprehensiveIncomeCalculator.reverseFromNetSalary(15000.0, 12, 2000.0, 1000.0)
        val net = ComprehensiveIncomeCalculator.cumulativeWithholding(SalaryInput(gross, 12, 2000.0, 1000.0)).netIncome
        assertEquals(15000.0, net, 0.02)
    }
}
