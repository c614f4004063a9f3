/*
 * Builds and serves the app's fixed catalogue of eighteen tools, each a ToolSpec tying an id,
 * title, icon and summary resources, a category, its ordered input fields and a calculator. The
 * list is built once when the object initialises. MORTGAGE_YEARS must stay declared above all,
 * because mortgageTool reads it while all is being filled, and a later declaration would still be
 * null at that point. find, all and byCategory only read that list. byCategory keeps declaration
 * order, and find returns the first match, so a repeated id would hide the later tool. Field keys
 * are plain strings shared across tools, and SELECT fields store the chosen option's index as a
 * Double.
 */
package com.privifen.aftertaxcalc.tool

import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.tax.FundWithdrawalScenario
import com.privifen.aftertaxcalc.tax.Money
import com.privifen.aftertaxcalc.tax.SocialInsuranceCalculator
import com.privifen.aftertaxcalc.tax.WorkerCategory

/**
 * 全部工具的注册表。
 *
 * 新增工具时，在 [all] 里追加一个 [ToolSpec]，并指定它的 `calculator`。
 */
object ToolRegistry {

    // region 字段 key 常量

    // 收入类工具
    const val KEY_INCOME = "income"
    /**
     * Read only by the reverse salary tool, where it holds the after-tax monthly amount to reach,
     * with a default of 15000.
     */
    const val KEY_NET_TARGET = "net_target"
    /**
     * Shared by the reverse salary and tax burden tools, both with a default of 2000, so changing
     * what this key means changes the input of both calculators.
     */
    const val KEY_SOCIAL = "social"
    /**
     * Also shared by the reverse salary and tax burden tools, both with a default of 1000.
     */
    const val KEY_SPECIAL = "special"
    /**
     * Used only by the business tool, next to the annual income field. The defaults pair 300000 of
     * income with 100000 of cost.
     */
    const val KEY_COST = "cost"
    /** 反推工资工具的「月份」字段。 */
    const val KEY_MONTHS = "months"

    // 五险一金
    const val KEY_SALARY = "salary"
    /**
     * Shared by the social insurance and fund withdrawal tools. The stored value is a position in
     * SocialInsuranceCalculator.PROFILES, produced by mapIndexed, so 0.0 picks the first profile,
     * and reordering PROFILES changes which city an existing value names.
     */
    const val KEY_CITY = "city"
    /**
     * Entered as a percent, so 12 means 12%. A missing value falls back to the city's personal
     * rate, not to 0.0 like the amount fields.
     */
    const val KEY_FUND_RATE = "fund_rate"

    // 存款
    const val KEY_PRINCIPAL = "principal"
    /**
     * A PERCENT field, so the default is entered as 2.6, meaning 2.6%, rather than as the fraction
     * 0.026.
     */
    const val KEY_DEPOSIT_RATE = "deposit_rate"
    /**
     * Term in whole months as an INT field. The default 12 is shown with the 个月 suffix.
     */
    const val KEY_DEPOSIT_MONTHS = "deposit_months"
    /**
     * Stored as 0.0 or 1.0. The calculation truncates to Int and treats only 1 as monthly
     * compounding, so 0.5 counts as the one-time payout.
     */
    const val KEY_COMPOUND = "compound"

    // 房贷
    const val KEY_MTG_MODE = "mtg_mode"
    /**
     * Carries MortgageLoanModeCheck as its visibleWhen, while the house price, area and down
     * payment fields all carry MortgageHousePriceModeCheck instead.
     */
    const val KEY_MTG_AMOUNT = "mtg_amount"
    /**
     * House price with a default of 3000000. It belongs to the same mode check as the area and
     * down payment fields, so these three appear or hide together.
     */
    const val KEY_MTG_PRICE = "mtg_price"
    /**
     * Floor area with the ㎡ suffix and a default of 90. It is declared as an AMOUNT field, so it
     * uses the same numeric input type as the money values.
     */
    const val KEY_MTG_AREA = "mtg_area"
    /**
     * PERCENT field with a default of 30, entered as 30 for 30%, and shown under the same mode
     * check as the house price.
     */
    const val KEY_MTG_DOWN = "mtg_down"
    /**
     * Has no visibleWhen, so the rate is listed in both input modes. The default 3.5 is a percent.
     */
    const val KEY_MTG_RATE = "mtg_rate"
    /**
     * Holds an index into MORTGAGE_YEARS, not a year count. The default 5.0 picks the sixth entry,
     * 30 years. An index outside 0..5 is clamped to the nearest entry.
     */
    const val KEY_MTG_YEARS = "mtg_years"

    // 车贷
    const val KEY_LOAN_RATE = "loan_rate"
    /**
     * The car loan is repaid in equal monthly payments. A missing value falls back to 36 months,
     * and the term is clamped to 1..120.
     */
    const val KEY_LOAN_MONTHS = "loan_months"

    // 公积金提取
    const val KEY_FUND_BALANCE = "fund_balance"
    /**
     * Monthly fund amount with a default of 2000, entered next to a balance whose default is
     * 50000.
     */
    const val KEY_FUND_MONTHLY = "fund_monthly"
    /**
     * Stores a position in FundWithdrawalScenario.values(). The options follow enum declaration
     * order, so reordering or inserting constants changes what a stored index means. Option text
     * comes from scenarioLabel.
     */
    const val KEY_FUND_SCENARIO = "fund_scenario"

    // 出生年月
    const val KEY_BIRTH_YEAR = "birth_year"
    /**
     * Month of birth as an INT field with a default of 1 and the 月 suffix. It is paired with birth
     * year, default 1980, and the worker category for the retirement age tool.
     */
    const val KEY_BIRTH_MONTH = "birth_month"

    // 退休 / 养老
    const val KEY_AGE = "age"
    /**
     * Index into WorkerCategory.values(), with each option labelled through workerCategoryLabel.
     * Like the other SELECT fields, it depends on enum declaration order and not on the order of
     * the when branches.
     */
    const val KEY_CATEGORY = "category"
    /**
     * Contribution base amount. A missing value is treated as 0.0, as are missing months served,
     * while age falls back to 60.
     */
    const val KEY_PENSION_BASE = "pension_base"
    /**
     * Months of contribution. The default is 360, i.e. 30 years, while a missing value counts as
     * 0.
     */
    const val KEY_MONTHS_SERVED = "months_served"
    // endregion

    /** 房贷按揭年限选项（年）。 */
    internal val MORTGAGE_YEARS = listOf(5, 10, 15, 20, 25, 30)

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
            FieldSpec(KEY_INCOME, R.string.field_income, FieldType.AMOUNT, default = 10000.0),
        ),
        calculator = LaborToolRows,
    )

    /**
     * Shares KEY_INCOME with the labor, royalty, incidental, dividend, business and amount_cn
     * tools. Only the label, default, resources and calculator differ, and the default here is
     * 5000.
     */
    private fun manuscriptTool(): ToolSpec = ToolSpec(
        id = "manuscript",
        titleRes = R.string.tool_manuscript_title,
        iconRes = R.drawable.ic_tool_manuscript,
        summaryRes = R.string.tool_manuscript_summary,
        category = ToolCategory.INCOME,
        fields = listOf(
            FieldSpec(KEY_INCOME, R.string.field_income, FieldType.AMOUNT, default = 5000.0),
        ),
        calculator = ManuscriptToolRows,
    )

    /**
     * Has the same single income field as the labor tool, including the 10000 default. Only the
     * id, resources and calculator set the two apart.
     */
    private fun royaltyTool(): ToolSpec = ToolSpec(
        id = "royalty",
        titleRes = R.string.tool_royalty_title,
        iconRes = R.drawable.ic_tool_royalty,
        summaryRes = R.string.tool_royalty_summary,
        category = ToolCategory.INCOME,
        fields = listOf(
            FieldSpec(KEY_INCOME, R.string.field_income, FieldType.AMOUNT, default = 10000.0),
        ),
        calculator = RoyaltyToolRows,
    )

    /**
     * Calls incidentalIncome, while the dividend tool calls dividendIncome on the same
     * calculator object.
     */
    private fun incidentalTool(): ToolSpec = ToolSpec(
        id = "incidental",
        titleRes = R.string.tool_incidental_title,
        iconRes = R.drawable.ic_tool_incidental,
        summaryRes = R.string.tool_incidental_summary,
        category = ToolCategory.INCOME,
        fields = listOf(
            FieldSpec(KEY_INCOME, R.string.field_prize_income, FieldType.AMOUNT, default = 10000.0),
        ),
        calculator = IncidentalToolRows,
    )

    /**
     * Reuses KEY_INCOME with a dividend label and a default of 20000. The calculator object is
     * DividendToolRows, a different object from the incidental tool's IncidentalToolRows.
     */
    private fun dividendTool(): ToolSpec = ToolSpec(
        id = "dividend",
        titleRes = R.string.tool_dividend_title,
        iconRes = R.drawable.ic_tool_dividend,
        summaryRes = R.string.tool_dividend_summary,
        category = ToolCategory.INCOME,
        fields = listOf(
            FieldSpec(
                KEY_INCOME, R.string.field_dividend_income, FieldType.AMOUNT, default = 20000.0,
            ),
        ),
        calculator = DividendToolRows,
    )

    /**
     * Passes the function reference BusinessTool::invoke as its calculator, while tools such as
     * labor pass an object directly. Both forms fit the calculator parameter, since both compile.
     * Its income field is labelled as annual, with a default of 300000.
     */
    private fun businessTool(): ToolSpec = ToolSpec(
        id = "business",
        titleRes = R.string.tool_business_title,
        iconRes = R.drawable.ic_tool_business,
        summaryRes = R.string.tool_business_summary,
        category = ToolCategory.INCOME,
        fields = listOf(
            FieldSpec(KEY_INCOME, R.string.field_annual_business_income, FieldType.AMOUNT, default = 300000.0),
            FieldSpec(KEY_COST, R.string.field_cost, FieldType.AMOUNT, default = 100000.0),
        ),
        calculator = BusinessTool::invoke,
    )

    /** 反推工资：根据「期望税后月收入 + 五险一金 + 专项扣除 + 月份」反求税前月收入。 */
    private fun reverseSalaryTool(): ToolSpec = ToolSpec(
        id = "reverse_salary",
        titleRes = R.string.tool_reverse_title,
        iconRes = R.drawable.ic_tool_reverse,
        summaryRes = R.string.tool_reverse_summary,
        category = ToolCategory.INCOME,
        fields = listOf(
            FieldSpec(KEY_NET_TARGET, R.string.field_net_target, FieldType.AMOUNT, default = 15000.0),
            FieldSpec(KEY_SOCIAL, R.string.field_social, FieldType.AMOUNT, default = 2000.0),
            FieldSpec(KEY_SPECIAL, R.string.field_special_deduction, FieldType.AMOUNT, default = 1000.0),
            FieldSpec(KEY_MONTHS, R.string.field_months, FieldType.INT, default = 12.0, suffix = "个月"),
        ),
        calculator = ReverseSalaryToolRows,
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
            FieldSpec(KEY_SALARY, R.string.field_monthly_salary, FieldType.AMOUNT, default = 15000.0),
            FieldSpec(
                KEY_CITY, R.string.field_city, FieldType.SELECT, default = 0.0,
                options = SocialInsuranceCalculator.PROFILES.mapIndexed { idx, p -> SelectOption(idx.toDouble(), p.cityName) },
            ),
            FieldSpec(KEY_FUND_RATE, R.string.field_fund_rate, FieldType.PERCENT, default = 12.0, suffix = "%"),
        ),
        calculator = SocialInsuranceToolRows,
    )

    /** 定期存款：按年利率计算利息与到期总额。 */
    private fun depositTool(): ToolSpec = ToolSpec(
        id = "deposit",
        titleRes = R.string.tool_deposit_title,
        iconRes = R.drawable.ic_tool_deposit,
        summaryRes = R.string.tool_deposit_summary,
        category = ToolCategory.WEALTH,
        fields = listOf(
            FieldSpec(KEY_PRINCIPAL, R.string.field_deposit_principal, FieldType.AMOUNT, default = 100000.0),
            FieldSpec(KEY_DEPOSIT_RATE, R.string.field_deposit_rate, FieldType.PERCENT, default = 2.6, suffix = "%"),
            FieldSpec(KEY_DEPOSIT_MONTHS, R.string.field_deposit_months, FieldType.INT, default = 12.0, suffix = "个月"),
            FieldSpec(
                KEY_COMPOUND, R.string.field_deposit_compound, FieldType.SELECT, default = 0.0,
                options = listOf(
                    SelectOption(0.0, "到期一次还本付息"),
                    SelectOption(1.0, "按月复利"),
                ),
            ),
        ),
        calculator = DepositTool::invoke,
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
                KEY_MTG_MODE, R.string.mortgage_field_mode, FieldType.SELECT, default = 0.0,
                options = listOf(
                    SelectOption(0.0, labelRes = R.string.mortgage_mode_amount),
                    SelectOption(1.0, labelRes = R.string.mortgage_mode_house),
                ),
            ),
            // —— 直接输入贷款总额
            FieldSpec(
                KEY_MTG_AMOUNT, R.string.mortgage_field_loan_amount, FieldType.AMOUNT, default = 1_000_000.0,
                visibleWhen = MortgageLoanModeCheck,
            ),
            // —— 按房价输入
            FieldSpec(
                KEY_MTG_PRICE, R.string.mortgage_field_house_price, FieldType.AMOUNT, default = 3_000_000.0,
                visibleWhen = MortgageHousePriceModeCheck,
            ),
            FieldSpec(
                KEY_MTG_AREA, R.string.mortgage_field_area, FieldType.AMOUNT, default = 90.0, suffix = "㎡",
                visibleWhen = MortgageHousePriceModeCheck,
            ),
            FieldSpec(
                KEY_MTG_DOWN, R.string.mortgage_field_down_payment, FieldType.PERCENT, default = 30.0, suffix = "%",
                visibleWhen = MortgageHousePriceModeCheck,
            ),
            FieldSpec(KEY_MTG_RATE, R.string.mortgage_field_rate, FieldType.PERCENT, default = 3.5, suffix = "%"),
            FieldSpec(
                KEY_MTG_YEARS, R.string.mortgage_field_years, FieldType.SELECT, default = 5.0,
                options = MORTGAGE_YEARS.mapIndexed { idx, y -> SelectOption(idx.toDouble(), labelRes = R.string.unit_years, labelArgs = listOf(y)) },
            ),
        ),
        calculator = MortgageToolRows,
        detailIntent = MortgageDetailIntent,
    )

    /** 车贷：按等额本息计算月供、利息与还款总额（总额 = 贷款金额 + 利息）。 */
    private fun carLoanTool(): ToolSpec = ToolSpec(
        id = "car_loan",
        titleRes = R.string.tool_car_loan_title,
        iconRes = R.drawable.ic_tool_car_loan,
        summaryRes = R.string.tool_car_loan_summary,
        category = ToolCategory.WEALTH,
        fields = listOf(
            FieldSpec(KEY_PRINCIPAL, R.string.field_car_loan_amount, FieldType.AMOUNT, default = 100000.0),
            FieldSpec(KEY_LOAN_RATE, R.string.field_car_loan_rate, FieldType.PERCENT, default = 3.5, suffix = "%"),
            FieldSpec(KEY_LOAN_MONTHS, R.string.field_car_loan_months, FieldType.INT, default = 36.0, suffix = "个月"),
        ),
        calculator = CarLoanTool::invoke,
    )

    /** 公积金提取情景试算：按城市与提取情景计算可提取金额。 */
    private fun fundWithdrawalTool(): ToolSpec = ToolSpec(
        id = "fund_withdraw",
        titleRes = R.string.tool_fund_withdraw_title,
        iconRes = R.drawable.ic_tool_fund_withdraw,
        summaryRes = R.string.tool_fund_withdraw_summary,
        category = ToolCategory.WEALTH,
        fields = listOf(
            FieldSpec(KEY_FUND_BALANCE, R.string.field_fund_balance, FieldType.AMOUNT, default = 50_000.0),
            FieldSpec(KEY_FUND_MONTHLY, R.string.field_fund_monthly, FieldType.AMOUNT, default = 2_000.0),
            FieldSpec(
                KEY_CITY, R.string.field_city, FieldType.SELECT, default = 0.0,
                options = SocialInsuranceCalculator.PROFILES.mapIndexed { idx, p -> SelectOption(idx.toDouble(), p.cityName) },
            ),
            FieldSpec(
                KEY_FUND_SCENARIO, R.string.field_fund_scenario, FieldType.SELECT, default = 0.0,
                options = FundWithdrawalScenario.values().mapIndexed { idx, s ->
                    SelectOption(idx.toDouble(), scenarioLabel(s))
                },
            ),
        ),
        calculator = FundWithdrawalToolRows,
    )

    /**
     * Takes only the two deduction amounts, reusing the reverse salary tool's keys and defaults of
     * 2000 and 1000, and declares no income field of its own.
     */
    private fun taxBurdenTool(): ToolSpec = ToolSpec(
        id = "tax_burden",
        titleRes = R.string.tool_burden_title,
        iconRes = R.drawable.ic_tool_burden,
        summaryRes = R.string.tool_burden_summary,
        category = ToolCategory.WEALTH,
        fields = listOf(
            FieldSpec(KEY_SOCIAL, R.string.field_social, FieldType.AMOUNT, default = 2000.0),
            FieldSpec(KEY_SPECIAL, R.string.field_special_deduction, FieldType.AMOUNT, default = 1000.0),
        ),
        calculator = TaxBurdenToolRows,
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
            FieldSpec(KEY_INCOME, R.string.field_amount, FieldType.AMOUNT, default = 123456.78),
        ),
        calculator = AmountChineseTool::invoke,
    )

    /** 个税税率表：无输入字段，列出综合所得、年终奖与经营所得税率表。 */
    private fun rateTableTool(): ToolSpec = ToolSpec(
        id = "tax_rate_table",
        titleRes = R.string.tool_rate_table_title,
        iconRes = R.drawable.ic_tool_rate_table,
        summaryRes = R.string.tool_rate_table_summary,
        category = ToolCategory.LIFE,
        fields = emptyList(),
        calculator = RateTableTool,
    )

    /** 个税申报日历：无输入字段，列出各申报节点。 */
    private fun taxCalendarTool(): ToolSpec = ToolSpec(
        id = "tax_calendar",
        titleRes = R.string.tool_calendar_title,
        iconRes = R.drawable.ic_tool_calendar,
        summaryRes = R.string.tool_calendar_summary,
        category = ToolCategory.LIFE,
        fields = emptyList(),
        calculator = TaxCalendarCalculator,
    )

    // endregion

    // region 退休 / 养老

    /** 退休年龄查询：按出生年月与职工类别计算退休年龄，见 [RetirementAgeCalculator]。 */
    private fun retirementAgeTool(): ToolSpec = ToolSpec(
        id = "retirement_age",
        titleRes = R.string.tool_retirement_age_title,
        iconRes = R.drawable.ic_tool_retirement,
        summaryRes = R.string.tool_retirement_age_summary,
        category = ToolCategory.RETIRE,
        fields = listOf(
            FieldSpec(
                KEY_BIRTH_YEAR, R.string.field_birth_year, FieldType.INT, default = 1980.0, suffix = "年",
            ),
            FieldSpec(
                KEY_BIRTH_MONTH, R.string.field_birth_month, FieldType.INT, default = 1.0, suffix = "月",
            ),
            FieldSpec(
                KEY_CATEGORY, R.string.field_worker_category, FieldType.SELECT, default = 0.0,
                options = WorkerCategory.values().mapIndexed { idx, c ->
                    SelectOption(idx.toDouble(), workerCategoryLabel(c))
                },
            ),
        ),
        calculator = RetirementAgeTool,
    )

    /** 退休金查询：按退休年龄、缴费基数与缴费月数估算每月退休金与总额。 */
    private fun retirementPensionTool(): ToolSpec = ToolSpec(
        id = "retirement_pension",
        titleRes = R.string.tool_pension_title,
        iconRes = R.drawable.ic_tool_pension,
        summaryRes = R.string.tool_pension_summary,
        category = ToolCategory.RETIRE,
        fields = listOf(
            FieldSpec(KEY_AGE, R.string.field_retire_age, FieldType.INT, default = 60.0, suffix = "岁"),
            FieldSpec(KEY_PENSION_BASE, R.string.field_contribution_base, FieldType.AMOUNT, default = 8000.0),
            FieldSpec(
                KEY_MONTHS_SERVED, R.string.field_months_served, FieldType.INT, default = 360.0, suffix = "个月",
            ),
        ),
        calculator = RetirementPensionTool,
    )

    // endregion

    // region 格式化小工具

    /** 金额格式化并加「¥」前缀。 */
    internal fun yuan(value: Double): String = "¥" + Money.format(value)

    // endregion

    // region 枚举标签

    /** WorkerCategory 的界面标签。 */
    internal fun workerCategoryLabel(category: WorkerCategory): String = when (category) {
        // The when has no else branch, so adding a WorkerCategory constant stops compilation until
        // it gets a label here.
        WorkerCategory.MALE_SIXTY -> "男职工 / 原 60 岁女职工"
        // These labels are literal strings, not R.string resources like the tool titles and field
        // labels, so they do not follow the app's string resources.
        WorkerCategory.FEMALE_FIFTY -> "原 50 岁女职工（灵活就业等）"
        // Each constant maps to exactly one label. The SELECT value stored for a category is its
        // position in values(), not its place in this when.
        WorkerCategory.FEMALE_FIFTY_FIVE -> "原 55 岁女职工"
    }

    /** FundWithdrawalScenario 的界面标签。 */
    internal fun scenarioLabel(scenario: FundWithdrawalScenario): String = when (scenario) {
        // Also exhaustive without an else branch, so a new FundWithdrawalScenario constant needs a
        // label here before the code compiles.
        FundWithdrawalScenario.RENT -> "租房分次取"
        // Like the worker category labels, these are literal strings built into the SELECT options
        // when the fund withdrawal tool is created.
        FundWithdrawalScenario.BUY_HOUSE -> "买房一次取"
        // Changing this text only changes what is displayed. The stored field value stays the enum
        // position, so existing inputs keep selecting the same scenario.
        FundWithdrawalScenario.LEAVE -> "离职销户取"
        FundWithdrawalScenario.RETIRE -> "到龄一次取"
    }

    // endregion
}
