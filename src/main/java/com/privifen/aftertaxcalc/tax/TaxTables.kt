/*
 * Holds the bracket tables and fixed amounts the tax code reads; nothing here computes. Every
 * table ends with a Double.MAX_VALUE bound, so bracketOf returns the top bracket for any income
 * above the previous bound. ANNUAL and CUMULATIVE_WITHHOLDING are separate instances with
 * identical brackets. MONTHLY is the annual table divided by 12, e.g. 36000 / 12 = 3000 and quick
 * deduction 2520 / 12 = 210.
 */
package com.privifen.aftertaxcalc.tax

object TaxTables {

    // 年度综合所得速算表
    val ANNUAL = TaxBracketTable(listOf(
        TaxBracket(36000.0, 0.03, 0.0),
        TaxBracket(144000.0, 0.10, 2520.0),
        TaxBracket(300000.0, 0.20, 16920.0),
        TaxBracket(420000.0, 0.25, 31920.0),
        TaxBracket(660000.0, 0.30, 52920.0),
        TaxBracket(960000.0, 0.35, 85920.0),
        TaxBracket(Double.MAX_VALUE, 0.45, 181920.0),
    ))

    // 累计预扣预缴（与年度综合所得 7 档税率相同，按"累计月"使用）
    val CUMULATIVE_WITHHOLDING = TaxBracketTable(listOf(
        TaxBracket(36000.0, 0.03, 0.0),
        TaxBracket(144000.0, 0.10, 2520.0),
        TaxBracket(300000.0, 0.20, 16920.0),
        TaxBracket(420000.0, 0.25, 31920.0),
        TaxBracket(660000.0, 0.30, 52920.0),
        TaxBracket(960000.0, 0.35, 85920.0),
        TaxBracket(Double.MAX_VALUE, 0.45, 181920.0),
    ))

    // 月度
    val MONTHLY = TaxBracketTable(listOf(
        TaxBracket(3000.0, 0.03, 0.0),
        TaxBracket(12000.0, 0.10, 210.0),
        TaxBracket(25000.0, 0.20, 1410.0),
        TaxBracket(35000.0, 0.25, 2660.0),
        TaxBracket(55000.0, 0.30, 4410.0),
        TaxBracket(80000.0, 0.35, 7160.0),
        TaxBracket(Double.MAX_VALUE, 0.45, 15160.0),
    ))

    // 经营所得 5 档
    val BUSINESS = TaxBracketTable(listOf(
        TaxBracket(30000.0, 0.05, 0.0),
        TaxBracket(90000.0, 0.10, 1500.0),
        TaxBracket(300000.0, 0.20, 10500.0),
        TaxBracket(500000.0, 0.30, 40500.0),
        TaxBracket(Double.MAX_VALUE, 0.35,65500.0),
    ))

    // 劳务报酬预扣分段（单次收入）
    val LABOR_PRE_WITHHOLDING = TaxBracketTable(listOf(
        TaxBracket(20000.0, 0.20, 0.0),
        TaxBracket(50000.0, 0.30, 2000.0),
        TaxBracket(Double.MAX_VALUE, 0.40, 7000.0),
    ))

    // Flat-rate scenarios
    const val FLAT_RATE = 0.20

    // 基本减除费用
    const val MONTHLY_BASIC_DEDUCTION = 5000.0
    /**
     * Twelve times MONTHLY_BASIC_DEDUCTION: 12 × 5000 = 60000, so changing one of the two without
     * the other breaks their match.
     */
    const val ANNUAL_BASIC_DEDUCTION = 60000.0
    const val ANNUAL_INCLUSION_RATIO = 0.80

    // 专项附加扣除单项月度上限
    const val HOUSING_LOAN_MONTHLY = 1000.0     // 住房贷款利息
    const val RENT_TIER_1 = 1500.0              // 一线城市：北京 / 上海 / 广州 / 深圳
    const val RENT_TIER_2 = 1100.0              // 其他直辖市、省会、计划单列市、地级以上城区
    const val RENT_TIER_3 = 800.0               // 市辖区户籍 < 100 万人及其他
    const val INFANT_CARE_MONTHLY = 2000.0      // 3 岁以下婴幼儿照护（每个）
    const val CHILD_EDUCATION_MONTHLY = 2000.0  // 子女教育（每孩）

    const val ELDERLY_SOLE_MONTHLY = 3000.0     // 独生子女赡养老人
    /**
     * Half of ELDERLY_SOLE_MONTHLY: 3000 / 2 = 1500.
     */
    const val ELDERLY_SHARED_MAX = 1500.0       // 非独生子女分摊至多（每月）

    // 继续教育
    const val CONTINUING_EDU_ACADEMIC_MONTHLY = 400.0   // 同一学历（学位）
    /**
     * Paired with the 400 monthly amount above: 48 × 400 = 19200 in total.
     */
    const val CONTINUING_EDU_ACADEMIC_MONTHS = 48
    const val CONTINUING_EDU_CERT_ANNUAL = 3600.0       // 单次取得证书

    // 大病医疗
    const val MEDICAL_ANNUAL_LIMIT = 80000.0
    const val MEDICAL_SELF_PAY_THRESHOLD = 15000.0

    // 住房公积金贷款利率
    const val HOUSING_FUND_RATE_FIRST = 2.85
    /**
     * These loan rates, like the LPR values below, are on a percent scale (2.85), unlike the
     * fractional tax rates such as FLAT_RATE (0.20).
     */
    const val HOUSING_FUND_RATE_FIRST_SHORT = 2.35
    const val HOUSING_FUND_RATE_SECOND = 3.325
    const val HOUSING_FUND_RATE_SECOND_SHORT = 2.775

    // LPR 利率（静态值）
    const val LPR_1Y = 3.0
    const val LPR_5Y = 3.5

    // 年终奖单独计税政策截止日
    const val ANNUAL_BONUS_POLICY_END = "2027-12-31"

    // 劳务报酬 / 稿酬
    const val EXPENSE_THRESHOLD = 4000.0
    /**
     * At the threshold the two expense amounts meet: 4000 × EXPENSE_RATIO (0.20) = 800 =
     * EXPENSE_FIXED.
     */
    const val EXPENSE_FIXED = 800.0
    const val EXPENSE_RATIO = 0.20
    const val MANUSCRIPT_FACTOR = 0.70
    const val ROYALTY_WITHHOLDING_RATE = 0.20

    // 股息分红
    const val DIVIDEND_RATE = 0.20
}
