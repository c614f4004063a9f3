package com.privifen.aftertaxcalc.tool

import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.tax.FundWithdrawalScenario
import com.privifen.aftertaxcalc.tax.Money
import com.privifen.aftertaxcalc.tax.SocialInsuranceCalculator
import com.privifen.aftertaxcalc.tax.WorkerCategory
import kotlin.math.pow

/**
 * 全部工具的注册表。
 *
 * 新增工具时，在 [all] 里追加一个 [ToolSpec]，并实现它的 `calculation`。
 */
object ToolRegistry {

    // region 字段 key 常量

    // 收入类工具
    const val KEY_INCOME = "income"
    /**
     * The desired net monthly income that the reverse salary tool works back from.
     */
    const val KEY_NET_TARGET = "net_target"
    /**
     * Used by both the reverse salary and tax burden tools, so renaming it changes both field
     * sets.
     */
    const val KEY_SOCIAL = "social"
    /**
     * Shared by the reverse salary and tax burden tools in the same way as KEY_SOCIAL.
     */
    const val KEY_SPECIAL = "special"
    const val KEY_COST = "cost"
    /** 反推工资工具的「月份」字段。 */
    const val KEY_MONTHS = "months"

    // 五险一金
    const val KEY_SALARY = "salary"
    /**
     * Shared by the social insurance and fund withdrawal tools, which both read it as an index
     * into SocialInsuranceCalculator.PROFILES.
     */
    const val KEY_CITY = "city"
    /**
     * Entered as a percent, so 12 means 12%. A missing value falls back to 12.0, not to 0.0 like
     * the amount fields.
     */
    const val KEY_FUND_RATE = "fund_rate"

    // 存款
    const val KEY_PRINCIPAL = "principal"
    /**
     * Annual percent. A missing rate falls back to 0.0, and a missing deposit term falls back to
     * 12 months.
     */
    const val KEY_DEPOSIT_RATE = "deposit_rate"
    const val KEY_DEPOSIT_MONTHS = "deposit_months"
    /**
     * Stored as 0.0 or 1.0. The calculation truncates to Int and treats any nonzero result as
     * monthly compounding, so 0.5 counts as the one-time payout.
     */
    const val KEY_COMPOUND = "compound"

    // 房贷
    const val KEY_MTG_MODE = "mtg_mode"
    /**
     * Read only in mode 0, when the price, area and down payment fields are hidden.
     */
    const val KEY_MTG_AMOUNT = "mtg_amount"
    const val KEY_MTG_PRICE = "mtg_price"
    const val KEY_MTG_AREA = "mtg_area"
    /**
     * A percent of the house price, so 30 leaves 70% to be borrowed. It is read only when the mode
     * is 1.
     */
    const val KEY_MTG_DOWN = "mtg_down"
    /**
     * Annual percent. The calculation divides by 100 and by 12 to get the monthly rate, so 3.5
     * becomes about 0.0029167.
     */
    const val KEY_MTG_RATE = "mtg_rate"
    /**
     * Holds an index into MORTGAGE_YEARS, not a year count. The default 5.0 picks the sixth entry,
     * 30 years. Any index outside 0..5 also falls back to 30 years.
     */
    const val KEY_MTG_YEARS = "mtg_years"

    // 车贷
    const val KEY_LOAN_RATE = "loan_rate"
    /**
     * Car loan interest is simple interest: 100,000 × 3.5 / 100 × 36 / 12 = 10,500, giving a total
     * of 110,500. A missing value falls back to 36 months.
     */
    const val KEY_LOAN_MONTHS = "loan_months"

    // 公积金提取
    const val KEY_FUND_BALANCE = "fund_balance"
    /**
     * Monthly fund deposit. Both it and the balance fall back to 0.0 when missing.
     */
    const val KEY_FUND_MONTHLY = "fund_monthly"
    /**
     * The value is a position in FundWithdrawalScenario.values(). Reordering the enum constants
     * shifts what each index selects, and an index out of range falls back to RENT.
     */
    const val KEY_FUND_SCENARIO = "fund_scenario"

    // 出生年月
    const val KEY_BIRTH_YEAR = "birth_year"
    /**
     * A whole month number. A missing value falls back to 1, and a missing birth year to 1980.
     */
    const val KEY_BIRTH_MONTH = "birth_month"

    // 退休 / 养老
    const val KEY_AGE = "age"
    /**
     * The value is a position in WorkerCategory.values(). An index out of range falls back to
     * MALE_SIXTY, and reordering the enum constants changes what an index selects.
     */
    const val KEY_CATEGORY = "category"
    /**
     * Contribution base amount. A missing value is treated as 0.0, while age and months served
     * fall back to 60 and 360.
     */
    const val KEY_PENSION_BASE = "pension_base"
    /**
     * Months of contribution. The default is 360, i.e. 30 years, and a missing value also falls
     * back to 360.
     */
    const val KEY_MONTHS_SERVED = "months_served"
    // endregion

    /** 房贷按揭年限选项（年）。 */
    private val MORTGAGE_YEARS = listOf(5, 10, 15, 20, 25, 30)

    /** 全部工具。 */
    private val all: List<ToolSpec> = listOf(
        laborTool(),
        manuscriptTool(),
        royaltyTool(),
        incidentalTool(),
        dividendTool(),
        businessTool(),
        reverseSalaryTool(),
        socialInsuranceTool(),
        depositTool(),
        mortgageTool(),
        carLoanTool(),
        fundWithdrawalTool(),
        taxBurdenTool(),
        amountChineseTool(),
        rateTableTool(),
        taxCalendarTool(),
        retirementAgeTool(),
        retirementPensionTool(),
    )

    /** 按 id 查找工具，未找到返回 null。 */
    fun find(id: String): ToolSpec? = all.firstOrNull { it.id == id }

    /** 全部工具。 */
    fun all(): List<ToolSpec> = all

    /** 按分类筛选工具。 */
    fun byCategory(category: ToolCategory): List<ToolSpec> = all.filter { it.category == category }

    // region 收入类工具

    private fun laborTool(): ToolSpec = ToolSpec(
        id = "labor",
        titleRes = R.string.tool_labor_title,
        iconRes = R.drawable.ic_tool_labor,
        summaryRes = R.string.tool_labor_summary,
        category = ToolCategory.INCOME,
        fields = listOf(
            FieldSpec(KEY_INCOME, R.string.field_income, FieldType.AMOUNT, defaultValue = 10000.0),
        ),
        calculation = { v ->
            val r = LaborIncomeCalculator.calculate(v[KEY_INCOME] ?: 0.0)
            ToolResult(
                primaryLabel = "预扣税款", primary = r.withholding, primaryUnit = "元",
                secondaryLabel = "税后收入", secondary = r.netIncome, secondaryUnit = "元",
                note = "月收入 ${yuan(r.income)}",
            )
        },
    )

    /**
     * Every single-field income tool reads KEY_INCOME and falls back to 0.0 when it is missing.
     * They differ only in calculator, default value and note text.
     */
    private fun manuscriptTool(): ToolSpec = ToolSpec(
        id = "manuscript",
        titleRes = R.string.tool_manuscript_title,
        iconRes = R.drawable.ic_tool_manuscript,
        summaryRes = R.string.tool_manuscript_summary,
        category = ToolCategory.INCOME,
        fields = listOf(
            FieldSpec(KEY_INCOME, R.string.field_income, FieldType.AMOUNT, defaultValue = 5000.0),
        ),
        calculation = { v ->
            val r = ManuscriptCalculator.calculate(v[KEY_INCOME] ?: 0.0)
            ToolResult(
                primaryLabel = "预扣税款", primary = r.withholding, primaryUnit = "元",
                secondaryLabel = "税后收入", secondary = r.netIncome, secondaryUnit = "元",
                note = "月收入 ${yuan(r.income)}",
            )
        },
    )

    private fun royaltyTool(): ToolSpec = ToolSpec(
        id = "royalty",
        titleRes = R.string.tool_royalty_title,
        iconRes = R.drawable.ic_tool_royalty,
        summaryRes = R.string.tool_royalty_summary,
        category = ToolCategory.INCOME,
        fields = listOf(
            FieldSpec(KEY_INCOME, R.string.field_income, FieldType.AMOUNT, defaultValue = 10000.0),
        ),
        calculation = { v ->
            val r = RoyaltyCalculator.calculate(v[KEY_INCOME] ?: 0.0)
            ToolResult(
                primaryLabel = "预扣税款", primary = r.withholding, primaryUnit = "元",
                secondaryLabel = "税后收入", secondary = r.netIncome, secondaryUnit = "元",
                note = "月收入 ${yuan(r.income)}",
            )
        },
    )

    /**
     * Calls calculateGeneric, while the dividend tool calls calculateDividend on the same
     * calculator object.
     */
    private fun incidentalTool(): ToolSpec = ToolSpec(
        id = "incidental",
        titleRes = R.string.tool_incidental_title,
        iconRes = R.drawable.ic_tool_incidental,
        summaryRes = R.string.tool_incidental_summary,
        category = ToolCategory.INCOME,
        fields = listOf(
            FieldSpec(KEY_INCOME, R.string.field_prize_income, FieldType.AMOUNT, defaultValue = 10000.0),
        ),
        calculation = { v ->
            val r = IncidentalIncomeCalculator.calculateGeneric(v[KEY_INCOME] ?: 0.0)
            ToolResult(
                primaryLabel = "预扣税款", primary = r.withholding, primaryUnit = "元",
                secondaryLabel = "税后收入", secondary = r.netIncome, secondaryUnit = "元",
                note = "中奖收入 ${yuan(r.income)}",
            )
        },
    )

    /**
     * Reuses KEY_INCOME under a dividend label, so the same key carries dividend income here.
     */
    private fun dividendTool(): ToolSpec = ToolSpec(
        id = "dividend",
        titleRes = R.string.tool_dividend_title,
        iconRes = R.drawable.ic_tool_dividend,
        summaryRes = R.string.tool_dividend_summary,
        category = ToolCategory.INCOME,
        fields = listOf(
            FieldSpec(
                KEY_INCOME, R.string.field_dividend_income, FieldType.AMOUNT, defaultValue = 20000.0,
            ),
        ),
        calculation = { v ->
            val r = IncidentalIncomeCalculator.calculateDividend(v[KEY_INCOME] ?: 0.0)
            ToolResult(
                primaryLabel = "预扣税款", primary = r.withholding, primaryUnit = "元",
                secondaryLabel = "税后收入", secondary = r.netIncome, secondaryUnit = "元",
                note = "利息/股息/红利收入 ${yuan(r.income)}",
            )
        },
    )

    /**
     * Unlike the other income tools, this one takes an annual income plus a cost. The rate is
     * multiplied by 100 for display, so 0.2 shows as 20%.
     */
    private fun businessTool(): ToolSpec = ToolSpec(
        id = "business",
        titleRes = R.string.tool_business_title,
        iconRes = R.drawable.ic_tool_business,
        summaryRes = R.string.tool_business_summary,
        category = ToolCategory.INCOME,
        fields = listOf(
            FieldSpec(KEY_INCOME, R.string.field_annual_business_income, FieldType.AMOUNT, defaultValue = 300000.0),
            FieldSpec(KEY_COST, R.string.field_cost, FieldType.AMOUNT, defaultValue = 100000.0),
        ),
        calculation = { v ->
            val r = BusinessCalculator.calculate(v[KEY_INCOME] ?: 0.0, v[KEY_COST] ?: 0.0)
            ToolResult(
                primaryLabel = "预扣税款", primary = r.withholding, primaryUnit = "元",
                secondaryLabel = "税后收入", secondary = r.netIncome, secondaryUnit = "元",
                note = "年收入 ${yuan(r.income)} · 税率 ${Money.format(r.rate * 100)}% · 快速扣除 ${yuan(r.quickDeduction)}",
            )
        },
    )

    /** 反推工资：根据「期望税后月收入 + 五险一金 + 专项扣除 + 月份」反求税前月收入。 */
    private fun reverseSalaryTool(): ToolSpec = ToolSpec(
        id = "reverse_salary",
        titleRes = R.string.tool_reverse_title,
        iconRes = R.drawable.ic_tool_reverse,
        summaryRes = R.string.tool_reverse_summary,
        category = ToolCategory.INCOME,
        fields = listOf(
            FieldSpec(KEY_NET_TARGET, R.string.field_net_target, FieldType.AMOUNT, defaultValue = 15000.0),
            FieldSpec(KEY_SOCIAL, R.string.field_social, FieldType.AMOUNT, defaultValue = 2000.0),
            FieldSpec(KEY_SPECIAL, R.string.field_special_deduction, FieldType.AMOUNT, defaultValue = 1000.0),
            FieldSpec(KEY_MONTHS, R.string.field_months, FieldType.INT, defaultValue = 12.0, unit = "个月"),
        ),
        calculation = { v ->
            val r = ReverseSalaryCalculator.calculate(
                desiredNet = v[KEY_NET_TARGET] ?: 0.0,
                socialInsurance = v[KEY_SOCIAL] ?: 0.0,
                specialDeduction = v[KEY_SPECIAL] ?: 0.0,
                months = (v[KEY_MONTHS] ?: 12.0).toInt(),
            )
            ToolResult(
                primaryLabel = "反推工资", primary = r.requiredIncome, primaryUnit = "元",
                secondaryLabel = "期望税后收入", secondary = r.desiredNet, secondaryUnit = "元",
                note = "五险一金 ${yuan(r.social)} · 专项扣除 ${yuan(r.special)} · " +
                    "应纳税所得额 ${yuan(r.taxable)} · 税率 ${Money.format(r.rate * 100)}% · 快速扣除 ${yuan(r.quickDeduction)}",
            )
        },
    )

    // endregion

    // region 财富类工具

    /** 五险一金：按城市下标取对应的城市配置，输出各险种、公积金与合计。 */
    private fun socialInsuranceTool(): ToolSpec = ToolSpec(
        id = "social_insurance",
        titleRes = R.string.tool_social_title,
        iconRes = R.drawable.ic_tool_social,
        summaryRes = R.string.tool_social_summary,
        category = ToolCategory.WEALTH,
        fields = listOf(
            FieldSpec(KEY_SALARY, R.string.field_monthly_salary, FieldType.AMOUNT, defaultValue = 15000.0),
            FieldSpec(
                KEY_CITY, R.string.field_city, FieldType.SELECT, defaultValue = 0.0,
                options = SocialInsuranceCalculator.PROFILES.mapIndexed { idx, p -> SelectOption(idx.toDouble(), p.cityName) },
            ),
            FieldSpec(KEY_FUND_RATE, R.string.field_fund_rate, FieldType.PERCENT, defaultValue = 12.0, unit = "%"),
        ),
        calculation = { v ->
            val idx = (v[KEY_CITY] ?: 0.0).toInt()
            val city = SocialInsuranceCalculator.PROFILES.getOrElse(idx) {
                // An index outside PROFILES falls back to the first profile instead of throwing.
                // first() itself throws NoSuchElementException if PROFILES is empty. Options are
                // keyed by list position, so reordering PROFILES changes which city a stored index
                // selects.
                SocialInsuranceCalculator.PROFILES.first()
            }
            val r = SocialInsuranceCalculator.calculate(
                monthlySalary = v[KEY_SALARY] ?: 0.0,
                fundRatePercent = v[KEY_FUND_RATE] ?: 12.0,
                city = city,
            )
            ToolResult(
                primaryLabel = "五险一金合计", primary = r.totalDeduction, primaryUnit = "元",
                secondaryLabel = "企业 / 个人合计", secondary = r.companyTotal, secondaryUnit = "元",
                note = "养老 ${yuan(r.pension)} · 医疗 ${yuan(r.medical)} · 失业 ${yuan(r.unemploy)} · " +
                    "工伤 ${yuan(r.injuredPay)} · 住房公积金 ${yuan(r.fund)}",
            )
        },
    )

    /** 定期存款：按年利率计算利息与到期总额。 */
    private fun depositTool(): ToolSpec = ToolSpec(
        id = "deposit",
        titleRes = R.string.tool_deposit_title,
        iconRes = R.drawable.ic_tool_deposit,
        summaryRes = R.string.tool_deposit_summary,
        category = ToolCategory.WEALTH,
        fields = listOf(
            FieldSpec(KEY_PRINCIPAL, R.string.field_deposit_principal, FieldType.AMOUNT, defaultValue = 100000.0),
            FieldSpec(KEY_DEPOSIT_RATE, R.string.field_deposit_rate, FieldType.PERCENT, defaultValue = 2.6, unit = "%"),
            FieldSpec(KEY_DEPOSIT_MONTHS, R.string.field_deposit_months, FieldType.INT, defaultValue = 12.0, unit = "个月"),
            FieldSpec(
                KEY_COMPOUND, R.string.field_deposit_compound, FieldType.SELECT, defaultValue = 0.0,
                options = listOf(
                    SelectOption(0.0, "到期一次还本付息"),
                    SelectOption(1.0, "按月复利"),
                ),
            ),
        ),
        calculation = { v ->
            val r = DepositCalculator.calculateDeposit(
                principal = v[KEY_PRINCIPAL] ?: 0.0,
                annualRatePercent = v[KEY_DEPOSIT_RATE] ?: 0.0,
                months = (v[KEY_DEPOSIT_MONTHS] ?: 12.0).toInt(),
                compound = (v[KEY_COMPOUND] ?: 0.0).toInt() != 0,
            )
            ToolResult(
                primaryLabel = "利息", primary = r.interest, primaryUnit = "元",
                secondaryLabel = "总额", secondary = r.total, secondaryUnit = "元",
                note = "本金 ${yuan(r.principal)} · ${r.months} 个月",
            )
        },
    )

    /**
     * 房贷计算（等额本息）。
     *
     * 通过输入模式在「直接输入贷款总额」与「按房价输入」之间切换，
     * 各输入字段经 [FieldSpec.visibleWhen] 按模式显隐。
     */
    private fun mortgageTool(): ToolSpec = ToolSpec(
        id = "mortgage",
        titleRes = R.string.tool_mortgage_title,
        iconRes = R.drawable.ic_tool_mortgage,
        summaryRes = R.string.tool_mortgage_summary,
        category = ToolCategory.WEALTH,
        fields = listOf(
            // —— 输入模式开关（两段互斥）
            FieldSpec(
                KEY_MTG_MODE, R.string.mortgage_field_mode, FieldType.SELECT, defaultValue = 0.0,
                options = listOf(
                    SelectOption(0.0, null, R.string.mortgage_mode_amount),
                    SelectOption(1.0, null, R.string.mortgage_mode_house),
                ),
            ),
            // —— 直接输入贷款总额
            FieldSpec(
                KEY_MTG_AMOUNT, R.string.mortgage_field_loan_amount, FieldType.AMOUNT, defaultValue = 1_000_000.0,
                visibleWhen = { v -> (v[KEY_MTG_MODE] ?: 0.0).toInt() == 0 },
            ),
            // —— 按房价输入
            FieldSpec(
                KEY_MTG_PRICE, R.string.mortgage_field_house_price, FieldType.AMOUNT, defaultValue = 3_000_000.0,
                visibleWhen = { v -> (v[KEY_MTG_MODE] ?: 0.0).toInt() == 1 },
            ),
            FieldSpec(
                KEY_MTG_AREA, R.string.mortgage_field_area, FieldType.AMOUNT, defaultValue = 90.0, unit = "㎡",
                visibleWhen = { v -> (v[KEY_MTG_MODE] ?: 0.0).toInt() == 1 },
            ),
            FieldSpec(
                KEY_MTG_DOWN, R.string.mortgage_field_down_payment, FieldType.PERCENT, defaultValue = 30.0, unit = "%",
                visibleWhen = { v -> (v[KEY_MTG_MODE] ?: 0.0).toInt() == 1 },
            ),
            FieldSpec(KEY_MTG_RATE, R.string.mortgage_field_rate, FieldType.PERCENT, defaultValue = 3.5, unit = "%"),
            FieldSpec(
                KEY_MTG_YEARS, R.string.mortgage_field_years, FieldType.SELECT, defaultValue = 5.0,
                options = MORTGAGE_YEARS.mapIndexed { idx, y -> SelectOption(idx.toDouble(), null, R.string.unit_years, listOf(y)) },
            ),
        ),
        calculation = { v ->
            val loan = if ((v[KEY_MTG_MODE] ?: 0.0).toInt() == 0) {
                // Mode 0 takes the entered loan as is. Any other mode borrows the price less the
                // down payment, e.g. 3,000,000 × (1 − 30 / 100) = 2,100,000. The r == 0.0 branch
                // below is needed because at a zero rate the annuity formula would divide 0 by 0
                // and give NaN. For 1,000,000 at 3.5% over 360 periods the monthly payment is
                // about 4,490.45.
                v[KEY_MTG_AMOUNT] ?: 0.0
            } else {
                (v[KEY_MTG_PRICE] ?: 0.0) * (1 - (v[KEY_MTG_DOWN] ?: 0.0) / 100.0)
            }
            val years = MORTGAGE_YEARS.getOrElse((v[KEY_MTG_YEARS] ?: 0.0).toInt()) { MORTGAGE_YEARS.last() }
            val n = years * 12
            val r = (v[KEY_MTG_RATE] ?: 0.0) / 100.0 / 12
            // 等额本息：月供 = 贷款额 × 月利率 × (1+月利率)^期数 / ((1+月利率)^期数 − 1)
            val monthly = if (r == 0.0) loan / n else loan * r * (1 + r).pow(n) / ((1 + r).pow(n) - 1)
            ToolResult(
                primaryLabel = "月供", primary = monthly, primaryUnit = "元",
                secondaryLabel = "总利息", secondary = monthly * n - loan, secondaryUnit = "元",
                note = "贷款总额 ${yuan(loan)} · $years 年 · 共 $n 期",
            )
        },
        detailCalculation = { v ->
            val loan = if ((v[KEY_MTG_MODE] ?: 0.0).toInt() == 0) {
                // This repeats the loan, term, rate and payment steps of calculation. Both must
                // change together, or the first-month split will not add up to the headline
                // payment. At 1,000,000 and 3.5%, first-month interest is 1,000,000 × 0.035 / 12 ≈
                // 2,916.67, so first-month principal is about 4,490.45 − 2,916.67 = 1,573.78.
                v[KEY_MTG_AMOUNT] ?: 0.0
            } else {
                (v[KEY_MTG_PRICE] ?: 0.0) * (1 - (v[KEY_MTG_DOWN] ?: 0.0) / 100.0)
            }
            val years = MORTGAGE_YEARS.getOrElse((v[KEY_MTG_YEARS] ?: 0.0).toInt()) { MORTGAGE_YEARS.last() }
            val n = years * 12
            val r = (v[KEY_MTG_RATE] ?: 0.0) / 100.0 / 12
            val monthly = if (r == 0.0) loan / n else loan * r * (1 + r).pow(n) / ((1 + r).pow(n) - 1)
            // 首月的利息与本金拆分
            val firstInterest = loan * r
            ToolResult(
                primaryLabel = "首月利息", primary = firstInterest, primaryUnit = "元",
                secondaryLabel = "首月本金", secondary = monthly - firstInterest, secondaryUnit = "元",
                note = "月供 ${yuan(monthly)} · 还款总额 ${yuan(monthly * n)}",
            )
        },
    )

    /** 车贷：按单利估算利息与还款总额（总额 = 贷款金额 + 利息）。 */
    private fun carLoanTool(): ToolSpec = ToolSpec(
        id = "car_loan",
        titleRes = R.string.tool_car_loan_title,
        iconRes = R.drawable.ic_tool_car_loan,
        summaryRes = R.string.tool_car_loan_summary,
        category = ToolCategory.WEALTH,
        fields = listOf(
            FieldSpec(KEY_PRINCIPAL, R.string.field_car_loan_amount, FieldType.AMOUNT, defaultValue = 100000.0),
            FieldSpec(KEY_LOAN_RATE, R.string.field_car_loan_rate, FieldType.PERCENT, defaultValue = 3.5, unit = "%"),
            FieldSpec(KEY_LOAN_MONTHS, R.string.field_car_loan_months, FieldType.INT, defaultValue = 36.0, unit = "个月"),
        ),
        calculation = { v ->
            val principal = v[KEY_PRINCIPAL] ?: 0.0
            val rate = v[KEY_LOAN_RATE] ?: 0.0
            val months = (v[KEY_LOAN_MONTHS] ?: 36.0).toInt()
            val interest = principal * rate / 100.0 * months / 12.0
            val total = principal + interest
            ToolResult(
                primaryLabel = "利息", primary = interest, primaryUnit = "元",
                secondaryLabel = "总额", secondary = total, secondaryUnit = "元",
                note = "汽车总额 ${yuan(principal)} · $months 个月 · 年利率 ${Money.format(rate)}%",
            )
        },
    )

    /** 公积金提取情景试算：按城市与提取情景计算可提取金额。 */
    private fun fundWithdrawalTool(): ToolSpec = ToolSpec(
        id = "fund_withdraw",
        titleRes = R.string.tool_fund_withdraw_title,
        iconRes = R.drawable.ic_tool_fund_withdraw,
        summaryRes = R.string.tool_fund_withdraw_summary,
        category = ToolCategory.WEALTH,
        fields = listOf(
            FieldSpec(KEY_FUND_BALANCE, R.string.field_fund_balance, FieldType.AMOUNT, defaultValue = 50_000.0),
            FieldSpec(KEY_FUND_MONTHLY, R.string.field_fund_monthly, FieldType.AMOUNT, defaultValue = 2_000.0),
            FieldSpec(
                KEY_CITY, R.string.field_city, FieldType.SELECT, defaultValue = 0.0,
                options = SocialInsuranceCalculator.PROFILES.mapIndexed { idx, p -> SelectOption(idx.toDouble(), p.cityName) },
            ),
            FieldSpec(
                KEY_FUND_SCENARIO, R.string.field_fund_scenario, FieldType.SELECT, defaultValue = 0.0,
                options = FundWithdrawalScenario.values().mapIndexed { idx, s ->
                    SelectOption(idx.toDouble(), scenarioLabel(s))
                },
            ),
        ),
        calculation = { v ->
            val city = SocialInsuranceCalculator.PROFILES.getOrElse((v[KEY_CITY] ?: 0.0).toInt()) {
                // Same fallback as the social insurance tool. Both tools build their city options
                // from PROFILES the same way, so an index names the same city in each.
                SocialInsuranceCalculator.PROFILES.first()
            }
            val scenario = FundWithdrawalScenario.values()
                .getOrElse((v[KEY_FUND_SCENARIO] ?: 0.0).toInt()) { FundWithdrawalScenario.RENT }
            val r = FundWithdrawalCalculator.calculate(
                balance = v[KEY_FUND_BALANCE] ?: 0.0,
                monthlyDeposit = v[KEY_FUND_MONTHLY] ?: 0.0,
                city = city,
                scenario = scenario,
            )
            ToolResult(
                primaryLabel = "可提取金额", primary = r.withdrawable, primaryUnit = "元",
                secondaryLabel = "账户余额", secondary = r.balance, secondaryUnit = "元",
                note = "${city.cityName} · ${scenarioLabel(scenario)}",
                warning = r.warning,
            )
        },
    )

    /**
     * Takes only social insurance and special deductions, reusing KEY_SOCIAL and KEY_SPECIAL from
     * the reverse salary tool.
     */
    private fun taxBurdenTool(): ToolSpec = ToolSpec(
        id = "tax_burden",
        titleRes = R.string.tool_burden_title,
        iconRes = R.drawable.ic_tool_burden,
        summaryRes = R.string.tool_burden_summary,
        category = ToolCategory.WEALTH,
        fields = listOf(
            FieldSpec(KEY_SOCIAL, R.string.field_social, FieldType.AMOUNT, defaultValue = 2000.0),
            FieldSpec(KEY_SPECIAL, R.string.field_special_deduction, FieldType.AMOUNT, defaultValue = 1000.0),
        ),
        calculation = { v ->
            val r = TaxBurdenCalculator.calculate(
                socialInsurance = v[KEY_SOCIAL] ?: 0.0,
                specialDeduction = v[KEY_SPECIAL] ?: 0.0,
            )
            ToolResult(
                primaryLabel = "累计预扣", primary = r.accumulatedTax, primaryUnit = "元",
                secondaryLabel = "累计税后", secondary = r.accumulatedNet, secondaryUnit = "元",
                note = "五险一金 ${yuan(r.social)} · 专项扣除 ${yuan(r.special)}",
            )
        },
    )

    // endregion

    // region 生活服务

    /** 金额转大写：把金额转换为中文大写。 */
    private fun amountChineseTool(): ToolSpec = ToolSpec(
        id = "amount_cn",
        titleRes = R.string.tool_amount_cn_title,
        iconRes = R.drawable.ic_tool_amount_cn,
        summaryRes = R.string.tool_amount_cn_summary,
        category = ToolCategory.LIFE,
        fields = listOf(
            FieldSpec(KEY_INCOME, R.string.field_amount, FieldType.AMOUNT, defaultValue = 123456.78),
        ),
        calculation = { v ->
            val cn = AmountChineseConverter.convert(v[KEY_INCOME] ?: 0.0)
            ToolResult(
                primaryLabel = "大写金额", primary = null, primaryUnit = null,
                // 大写文本通过 primaryText 展示，另一种写法放在 note 中
                secondaryLabel = "招行大写", secondary = null, secondaryUnit = null,
                note = cn.upperLarge,
                primaryText = cn.upper,
            )
        },
    )

    /** 个税税率表：无输入字段，[ToolSpec] 的计算返回空结果。 */
    private fun rateTableTool(): ToolSpec = ToolSpec(
        id = "tax_rate_table",
        titleRes = R.string.tool_rate_table_title,
        iconRes = R.drawable.ic_tool_rate_table,
        summaryRes = R.string.tool_rate_table_summary,
        category = ToolCategory.LIFE,
        fields = emptyList(),
        calculation = { _ ->
            ToolResult(
                primaryLabel = "", primary = null, primaryUnit = null,
                secondaryLabel = "", secondary = null, secondaryUnit = null,
                note = "",
            )
        },
    )

    /** 个税申报日历：无输入字段，[ToolSpec] 的计算返回空结果。 */
    private fun taxCalendarTool(): ToolSpec = ToolSpec(
        id = "tax_calendar",
        titleRes = R.string.tool_calendar_title,
        iconRes = R.drawable.ic_tool_calendar,
        summaryRes = R.string.tool_calendar_summary,
        category = ToolCategory.LIFE,
        fields = emptyList(),
        calculation = { _ ->
            ToolResult(
                primaryLabel = "", primary = null, primaryUnit = null,
                secondaryLabel = "", secondary = null, secondaryUnit = null,
                note = "",
            )
        },
    )

    // endregion

    // region 退休 / 养老

    /** 退休年龄查询：按出生年月与职工类别计算退休年龄，见 [RetirementCalculator]。 */
    private fun retirementAgeTool(): ToolSpec = ToolSpec(
        id = "retirement_age",
        titleRes = R.string.tool_retirement_age_title,
        iconRes = R.drawable.ic_tool_retirement,
        summaryRes = R.string.tool_retirement_age_summary,
        category = ToolCategory.RETIRE,
        fields = listOf(
            FieldSpec(
                KEY_BIRTH_YEAR, R.string.field_birth_year, FieldType.INT, defaultValue = 1980.0, unit = "年",
            ),
            FieldSpec(
                KEY_BIRTH_MONTH, R.string.field_birth_month, FieldType.INT, defaultValue = 1.0, unit = "月",
            ),
            FieldSpec(
                KEY_CATEGORY, R.string.field_worker_category, FieldType.SELECT, defaultValue = 0.0,
                options = WorkerCategory.values().mapIndexed { idx, c ->
                    SelectOption(idx.toDouble(), workerCategoryLabel(c))
                },
            ),
        ),
        calculation = { v ->
            val birthYear = (v[KEY_BIRTH_YEAR] ?: 1980.0).toInt()
            val birthMonth = (v[KEY_BIRTH_MONTH] ?: 1.0).toInt()
            val bm = RetirementBirthMonth(birthYear, birthMonth)
            // 以出生月的下一个序数作为当前序数
            val currentOrdinal = bm.toOrdinal() + 1
            val category = WorkerCategory.values()
                .getOrElse((v[KEY_CATEGORY] ?: 0.0).toInt()) { WorkerCategory.MALE_SIXTY }
            val r = RetirementCalculator.calculate(bm, currentOrdinal, category)
            val note = buildString {
                // The note takes the birth and threshold months from the result r, not from the
                // raw fields.
                append(
                    "出生 ${r.birthMonth.year} 年 ${r.birthMonth.month} 月 · " +
                        "达线 ${r.retirementMonth.year} 年 ${r.retirementMonth.month} 月",
                )
                // The delay is appended only when it is positive, so zero or a negative value
                // leaves the note unchanged.
                if (r.delayedMonths > 0) append(" · 延迟 ${r.delayedMonths} 个月")
                // When isLegal is false, the warning goes on its own line after the dates.
                if (!r.isLegal) append("\n⚠ 未能按出生月份确定退休期")
            }
            ToolResult(
                primaryLabel = "退休年龄", primary = r.retirementAge.toDouble(), primaryUnit = "周岁",
                secondaryLabel = "退休时间",
                secondary = r.retirementTime.toDouble(), secondaryUnit = "周岁",
                note = note,
            )
        },
    )

    /** 退休金查询：按退休年龄、缴费基数与缴费月数估算每月退休金与总额。 */
    private fun retirementPensionTool(): ToolSpec = ToolSpec(
        id = "retirement_pension",
        titleRes = R.string.tool_pension_title,
        iconRes = R.drawable.ic_tool_pension,
        summaryRes = R.string.tool_pension_summary,
        category = ToolCategory.RETIRE,
        fields = listOf(
            FieldSpec(KEY_AGE, R.string.field_retire_age, FieldType.INT, defaultValue = 60.0, unit = "岁"),
            FieldSpec(KEY_PENSION_BASE, R.string.field_contribution_base, FieldType.AMOUNT, defaultValue = 8000.0),
            FieldSpec(
                KEY_MONTHS_SERVED, R.string.field_months_served, FieldType.INT, defaultValue = 360.0, unit = "个月",
            ),
        ),
        calculation = { v ->
            val age = (v[KEY_AGE] ?: 60.0).toInt()
            val base = v[KEY_PENSION_BASE] ?: 0.0
            val served = (v[KEY_MONTHS_SERVED] ?: 360.0).toInt()
            val r = RetirementPensionCalculator.calculate(age, base, served)
            ToolResult(
                primaryLabel = "每月退休金", primary = r.monthlyPension, primaryUnit = "元",
                secondaryLabel = "退休金总和", secondary = r.totalPension, secondaryUnit = "元",
                note = "退休年龄 $age 岁 · 共计 ${r.totalMonths} 个月 " +
                    "(${r.years} 年 ${r.months} 个月)",
            )
        },
    )

    // endregion

    // region 格式化小工具

    /** 金额格式化并加「¥」前缀。 */
    private fun yuan(value: Double): String = "¥" + Money.format(value)

    // endregion

    // region 枚举标签

    /** WorkerCategory 的界面标签。 */
    private fun workerCategoryLabel(category: WorkerCategory): String = when (category) {
        // The when is exhaustive over the enum, so adding a WorkerCategory constant stops
        // compilation until a label is added here. Option indices follow values() order, not the
        // order of these branches.
        WorkerCategory.MALE_SIXTY -> "男职工 / 原 60 岁女职工"
        WorkerCategory.FEMALE_FIFTY -> "原 50 岁女职工（灵活就业等）"
        WorkerCategory.FEMALE_FIFTY_FIVE -> "原 55 岁女职工"
    }

    /** FundWithdrawalScenario 的界面标签。 */
    private fun scenarioLabel(scenario: FundWithdrawalScenario): String = when (scenario) {
        // Same rule as workerCategoryLabel: every FundWithdrawalScenario needs a label here, and
        // option indices follow values() order.
        FundWithdrawalScenario.RENT -> "租房分次取"
        FundWithdrawalScenario.BUY_HOUSE -> "买房一次取"
        FundWithdrawalScenario.LEAVE -> "离职销户取"
        FundWithdrawalScenario.RETIRE -> "到龄一次取"
    }

    // endregion
}
