/*
 * Computes mortgage figures. resolveRate turns an LPR and an algorithm parameter into an annual
 * rate, and calculateLoan clamps the term and rate, builds an equal-payment or equal-principal
 * schedule and sums it. calculateCombined splits a loan into commercial and fund parts, runs
 * calculateLoan on each and adds the two schedules period by period. Helpers give the loan size
 * from a house price, the unit price and the first payment label.
 */
package com.privifen.aftertaxcalc.tax

import java.util.Calendar
import kotlin.math.pow

object MortgageCalculator {

    fun resolveRate(lpr: Double, algorithm: RateAlgorithm, param: Double): Double = when (algorithm) {
        RateAlgorithm.LPR_BASE -> lpr
        // The DISCOUNT parameter is clamped to 1..10 and read as tenths, so lpr 4.0 with 8.5 gives
        // 3.4.
        RateAlgorithm.DISCOUNT -> lpr * (param.coerceIn(1.0, 10.0) / 10.0)
        // The SPREAD parameter is divided by 100 before it is added, so 4.0 with 30 gives 4.3.
        RateAlgorithm.SPREAD -> lpr + (param.coerceAtLeast(0.0) / 100.0)
    }

    fun loanFromHousePrice(housePrice: Double, area: Double, downPaymentRatio: Double): Double {
        val price = housePrice.coerceAtLeast(0.0)
        // The ratio is a percentage clamped to 0..100, so a price of 3000000 with 30 leaves a loan
        // of 2100000.
        val ratio = downPaymentRatio.coerceIn(0.0, 100.0) / 100.0
        return Money.round(price * (1 - ratio))
    }

    fun unitPrice(housePrice: Double, area: Double): Double =
        if (area <= 0.0) 0.0 else Money.round(housePrice.coerceAtLeast(0.0) / area)

    fun firstPaymentLabel(firstPaymentYear: Int, firstPaymentMonth: Int): String {
        val cal = Calendar.getInstance()
        val y = if (firstPaymentYear > 0) firstPaymentYear else cal.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, hence the +1; an out-of-range month falls back to the
        // current one.
        val m = if (firstPaymentMonth in 1..12) firstPaymentMonth else cal.get(Calendar.MONTH) + 1
        return "$y 年 $m 月"
    }

    fun equalPayment(principal: Double, monthlyRate: Double, periods: Int): Double {
        if (principal <= 0 || periods <= 0) return 0.0
        if (monthlyRate <= 0) return principal / periods
        val pow = (1 + monthlyRate).pow(periods)
        // Uses the annuity formula P·r·(1+r)^n/((1+r)^n−1), so 1000 at 0.01 over 2 periods gives
        // 507.51.
        return Money.round(principal * monthlyRate * pow / (pow - 1))
    }

    fun equalPaymentSchedule(principal: Double, monthlyRate: Double, periods: Int): List<Installment> {
        if (principal <= 0 || periods <= 0) return emptyList()
        val payment = equalPayment(principal, monthlyRate, periods)
        var remaining = principal
        val list = ArrayList<Installment>(periods)
        for (p in 1..periods) {
            val interest = Money.round(remaining * monthlyRate)
            // The last period repays whatever remains, which absorbs rounding drift. With the
            // example above, period 1 repays 497.51, and period 2 repays 502.49 plus 5.02
            // interest, paying 507.51.
            val principalPart = if (p == periods) Money.round(remaining) else Money.round(payment - interest)
            val paid = if (p == periods) Money.round(principalPart + interest) else payment
            remaining = Money.round(remaining - principalPart)
            list.add(Installment(p, paid, principalPart, interest, remaining.coerceAtLeast(0.0)))
        }
        return list
    }

    fun equalPrincipalSchedule(principal: Double, monthlyRate: Double, periods: Int): List<Installment> {
        if (principal <= 0 || periods <= 0) return emptyList()
        // Principal is fixed and interest falls with the balance, so payments shrink; 1200 at 0.01
        // over 12 periods starts at a payment of 112.
        val monthlyPrincipal = principal / periods
        var remaining = principal
        val list = ArrayList<Installment>(periods)
        for (p in 1..periods) {
            val interest = Money.round(remaining * monthlyRate)
            val principalPart = if (p == periods) Money.round(remaining) else Money.round(monthlyPrincipal)
            remaining = Money.round(remaining - principalPart)
            val payment = Money.round(principalPart + interest)
            list.add(Installment(p, payment, principalPart, interest, remaining.coerceAtLeast(0.0)))
        }
        return list
    }

    fun calculateLoan(principal: Double, annualRate: Double, years: Int, method: RepaymentMethod): MortgageResult {
        // The term is clamped to 1..30 years. annualRate is a percentage, so 4.2 becomes a monthly
        // rate of 0.0035.
        val months = years.coerceIn(1, 30) * 12
        val monthlyRate = (annualRate.coerceAtLeast(0.0) / 100.0) / 12.0
        val schedule = if (method == RepaymentMethod.EQUAL_PAYMENT)
            equalPaymentSchedule(principal, monthlyRate, months)
        else equalPrincipalSchedule(principal, monthlyRate, months)

        val totalInterest = Money.round(schedule.sumOf { it.interest })
        // monthlyPayment and firstPrincipal come from the first installment, which under equal
        // principal is the largest payment. The total payment is the principal plus the summed
        // interest.
        return MortgageResult(
            loanAmount = Money.round(principal),
            annualRate = annualRate,
            totalPeriods = months,
            monthlyPayment = schedule.firstOrNull()?.payment ?: 0.0,
            totalInterest = totalInterest,
            totalPayment = Money.round(principal + totalInterest),
            firstPrincipal = schedule.firstOrNull()?.principal ?: 0.0,
            schedule = schedule
        )
    }

    /** 商业 + 公积金组合贷款 */
    fun calculateCombined(input: MortgageInput, method: RepaymentMethod): MortgageResult {
        // The fund part is clamped to 0..loanAmount and the commercial part takes the rest. Both
        // parts use the same term, so their schedules have equal length and can be added by index.
        val comLoan = (input.loanAmount - input.fundAmount).coerceAtLeast(0.0)
        val fundLoan = input.fundAmount.coerceIn(0.0, input.loanAmount)
        val years = input.years

        val commercial = calculateLoan(comLoan, input.annualRate, years, method)
        val fund = calculateLoan(fundLoan, input.fundAnnualRate, years, method)

        val schedule = when {
            // A zero part yields an empty schedule, and then the other schedule is used as is.
            commercial.schedule.isEmpty() -> fund.schedule
            fund.schedule.isEmpty() -> commercial.schedule
            else -> commercial.schedule.indices.map { i ->
                val c = commercial.schedule[i]
                val f = fund.schedule[i]
                Installment(
                    period = c.period,
                    payment = Money.round(c.payment + f.payment),
                    principal = Money.round(c.principal + f.principal),
                    interest = Money.round(c.interest + f.interest),
                    remaining = Money.round(c.remaining + f.remaining)
                )
            }
        }

        val totalInterest = Money.round(schedule.sumOf { it.interest })
        return MortgageResult(
            loanAmount = input.loanAmount,
            annualRate = input.annualRate,
            totalPeriods = years.coerceIn(1, 30) * 12,
            monthlyPayment = schedule.firstOrNull()?.payment ?: 0.0,
            totalInterest = totalInterest,
            totalPayment = Money.round(input.loanAmount + totalInterest),
            firstPrincipal = schedule.firstOrNull()?.principal ?: 0.0,
            schedule = schedule
        )
    }
}
