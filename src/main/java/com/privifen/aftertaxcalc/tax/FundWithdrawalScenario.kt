/*
 * fullWithdrawal is false only for RENT and true for the other three.
 */
package com.privifen.aftertaxcalc.tax

/** 公积金提取情景；只有租房按月分次提取，其余一次提取账户余额。 */
enum class FundWithdrawalScenario(val displayName: String, val fullWithdrawal: Boolean) {
    RENT("租房", false),
    BUY_HOUSE("购房", true),
    LEAVE("离职销户", true),
    RETIRE("退休", true)
}
