/*
 * Estimates a provident fund withdrawal from an input and a city name: full-withdrawal scenarios
 * return the whole non-negative balance as a lump sum, while other scenarios spread a capped
 * monthly quota over an estimated number of months.
 */
package com.privifen.aftertaxcalc.tax

/** Estimates provident fund withdrawals. Final withdrawals are reviewed by the local provident fund center. */
object ProvidentFundCalculator {

    const val DEFAULT_RENT_MONTHLY_LIMIT = 2000.0
    private const val DEFAULT_ESTIMATED_MONTHS = 12

    /** Monthly rent extraction limits used only for estimates. */
    val RENT_MONTHLY_LIMITS = mapOf(
        "北京" to 1500.0,
        "上海" to 2000.0,
        "深圳" to 2000.0,
        "广州" to 2000.0,
        "杭州" to 2000.0
    )

    fun calculate(input: ProvidentFundInput, cityName: String): ProvidentFundResult {
        val balance = input.accountBalance.coerceAtLeast(0.0)
        // Cities missing from the map fall back to the default limit of 2000.
        val rentLimit = RENT_MONTHLY_LIMITS[cityName] ?: DEFAULT_RENT_MONTHLY_LIMIT
        if (input.scenario.fullWithdrawal) {
            return ProvidentFundResult(
                withdrawable = balance,
                lumpSum = balance,
                monthlyQuota = 0.0,
                note = "${input.scenario.displayName}场景下可一次性提取账户余额，实际以当地公积金中心审核为准"
            )
        }
        val monthlyQuota = rentLimit.coerceAtMost(balance)
        // Months are the balance divided by the monthly deposit, truncated, and at least 1; for
        // example, 10000 / 3000 gives 3.
        val quotaMonths = if (input.monthlyDeposit > 0.0) {
            (balance / input.monthlyDeposit).toInt().coerceAtLeast(1)
        } else {
            DEFAULT_ESTIMATED_MONTHS
        }
        // The total never exceeds the balance; for example, a quota of 2000 over 3 months gives
        // 6000, within a 10000 balance.
        val withdrawable = (monthlyQuota * quotaMonths).coerceAtMost(balance)
        return ProvidentFundResult(
            withdrawable = withdrawable,
            lumpSum = 0.0,
            monthlyQuota = monthlyQuota,
            note = "租房提取按月分次办理，月额度不超过当地限额 ${Money.format(monthlyQuota)} 元；本页按余额与月缴存额估算可提取月数，实际以当地公积金中心为准"
        )
    }
}
