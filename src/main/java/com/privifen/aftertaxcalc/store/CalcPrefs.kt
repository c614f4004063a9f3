/*
 * Keeps the calculator's inputs in MMKVStore under keys that all begin with "calc_": salary and
 * insurance, the special-deduction form, allocation percentages, loan inputs and house-purchase
 * inputs. Most scalar values are properties whose getters supply a default and whose setters clamp
 * and pass the value through Money.round, so callers never see a negative amount or an
 * out-of-range count. The deduction form and the allocation map are loaded and saved as whole
 * groups, with enums stored by name. The housing fund rate reads through cityName when nothing is
 * saved, and reset clears every key so each read falls back to its default.
 */
package com.privifen.aftertaxcalc.store

import com.privifen.aftertaxcalc.tax.AllocationItem
import com.privifen.aftertaxcalc.tax.ContinuingEduType
import com.privifen.aftertaxcalc.tax.DeductionCalculator
import com.privifen.aftertaxcalc.tax.DeductionInput
import com.privifen.aftertaxcalc.tax.Money
import com.privifen.aftertaxcalc.tax.RentTier
import com.privifen.aftertaxcalc.tax.SocialInsuranceCalculator
import com.privifen.aftertaxcalc.tax.SocialInsuranceProfile
import com.privifen.aftertaxcalc.tax.TaxTables
import com.privifen.aftertaxcalc.util.MMKVStore

/**
 * 计算器工具的可配置项存取层。
 *
 * 把"上次输入"快照、社保档位名、公积金缴费比例、分配策略等持久化到 MMKV，
 * 让重新进入工具或下次打开应用时能直接复用上次的设置。
 */
object CalcPrefs {

    /**
     * These salary-group keys spell out the "calc_" prefix literally instead of using KEY_PREFIX.
     * Renaming any key string here or below leaves the old stored value orphaned, and reset would
     * no longer remove it.
     */
    private const val KEY_MONTHLY_SALARY = "calc_monthly_salary"
    private const val KEY_MONTHS_PAID = "calc_months_paid"
    private const val KEY_SOCIAL_MONTHLY = "calc_social_monthly"
    private const val KEY_CITY = "calc_city"
    private const val KEY_FUND_RATE = "calc_fund_rate"

    /**
     * Only the keys below are built from this prefix. It is never stored or removed itself.
     */
    private const val KEY_PREFIX = "calc_"
    private const val KEY_INFANT_COUNT = "${KEY_PREFIX}ded_infant"
    private const val KEY_CHILD_COUNT = "${KEY_PREFIX}ded_child"
    private const val KEY_EDU_TYPE = "${KEY_PREFIX}ded_edu_type"
    private const val KEY_EDU_MONTHS = "${KEY_PREFIX}ded_edu_months"
    private const val KEY_MEDICAL_SELF_PAID = "${KEY_PREFIX}ded_medical"
    private const val KEY_HOUSING_LOAN = "${KEY_PREFIX}ded_loan"
    private const val KEY_RENT_ENABLED = "${KEY_PREFIX}ded_rent"
    private const val KEY_RENT_TIER = "${KEY_PREFIX}ded_rent_tier"

    private const val KEY_ELDERLY_ENABLED = "${KEY_PREFIX}ded_elderly_enabled"
    private const val KEY_ELDERLY_SOLE = "${KEY_PREFIX}ded_elderly_sole"
    private const val KEY_ELDERLY_SHARED = "${KEY_PREFIX}ded_elderly_shared"

    private const val KEY_LOAN_AMOUNT = "${KEY_PREFIX}loan_amount"
    private const val KEY_LOAN_YEARS = "${KEY_PREFIX}loan_years"
    private const val KEY_FUND_AMOUNT = "${KEY_PREFIX}fund_amount"

    private const val KEY_HOUSE_PRICE = "${KEY_PREFIX}house_price"
    private const val KEY_HOUSE_AREA = "${KEY_PREFIX}house_area"
    private const val KEY_DOWN_PAYMENT = "${KEY_PREFIX}down_payment"
    private const val KEY_RATE_PARAM = "${KEY_PREFIX}rate_param"
    private const val KEY_FIRST_MONTH = "${KEY_PREFIX}first_month"

    private const val KEY_ALLOC_HOUSING = "${KEY_PREFIX}alloc_housing"
    private const val KEY_ALLOC_FOOD = "${KEY_PREFIX}alloc_food"
    private const val KEY_ALLOC_TRANSPORT = "${KEY_PREFIX}alloc_transport"
    private const val KEY_ALLOC_FAMILY = "${KEY_PREFIX}alloc_family"
    private const val KEY_ALLOC_SAVING = "${KEY_PREFIX}alloc_saving"
    private const val KEY_ALLOC_OTHER = "${KEY_PREFIX}alloc_other"

    /** 月薪（默认 1.5 万）。 */
    var monthlySalary: Double
        get() = Money.round(MMKVStore.getDouble(KEY_MONTHLY_SALARY, 15000.0))
        set(value) = MMKVStore.putDouble(KEY_MONTHLY_SALARY, Money.round(value.coerceAtLeast(0.0)))

    /** 年度使用月数（默认 12）。 */
    var monthsPaid: Int
        get() = MMKVStore.getInt(KEY_MONTHS_PAID, 12).coerceIn(1, 12)
        set(value) = MMKVStore.putInt(KEY_MONTHS_PAID, value.coerceIn(1, 12))

    /** 用户手填的单月社保缴款。 */
    var socialInsuranceMonthly: Double
        get() = Money.round(MMKVStore.getDouble(KEY_SOCIAL_MONTHLY, 0.0))
        set(value) = MMKVStore.putDouble(KEY_SOCIAL_MONTHLY, Money.round(value.coerceAtLeast(0.0)))

    /** 当前选中地区名（默认取档位表中的第一个）。 */
    var cityName: String
        get() = MMKVStore.getString(KEY_CITY, SocialInsuranceCalculator.PROFILES.first().cityName)
        set(value) = MMKVStore.putString(KEY_CITY, value)

    /** 公积金缴费比例（未设置时取当前地区档位的个人比例）。 */
    var housingFundRate: Double
        get() {
            // NaN is the sentinel for "never saved". Any real rate, zero included, could be a
            // stored value, so only NaN can tell a missing entry apart from a saved one.
            val saved = MMKVStore.getDouble(KEY_FUND_RATE, Double.NaN)
            // With no saved rate, the default follows the currently selected city. Changing
            // cityName therefore changes this property until a rate is explicitly set.
            val raw = if (saved.isNaN()) {
                SocialInsuranceCalculator.profile(cityName).housingFund.personal
            } else {
                // A saved rate is returned without re-clamping. The setter already coerces to
                // 0.05..0.12, so writing 0.2 stores 0.12.
                saved
            }
            // Both the profile fallback and the saved value go through the same rounding before
            // they are returned.
            return Money.round(raw)
        }
        set(value) = MMKVStore.putDouble(KEY_FUND_RATE, Money.round(value.coerceIn(0.05, 0.12)))

    /** 当前城市档位。 */
    fun currentProfile(): SocialInsuranceProfile = SocialInsuranceCalculator.profile(cityName)

    /**
     * The typed monthly insurance, or without one, as the parameter screen shows it, the estimate
     * for [salary] in [city]: at the saved fund rate for the saved city, else at [city]'s own rate.
     */
    fun socialInsuranceFor(salary: Double, city: SocialInsuranceProfile = currentProfile()): Double =
        socialInsuranceMonthly.takeIf { it > 0.0 } ?: SocialInsuranceCalculator.calculate(
            salary, city, housingFundRate.takeIf { city.cityName == cityName },
        ).personalTotal

    // ── 个税专项附加扣除 ──────────────────────────────────────────────────

    /** 加载专项附加扣除表单输入；未设置时使用合理默认。 */
    fun loadDeductionInput(): DeductionInput {
        // Counts are clamped only from below, so a negative stored value reads as 0.
        val infantCount = MMKVStore.getInt(KEY_INFANT_COUNT, 0).coerceAtLeast(0)
        val childCount = MMKVStore.getInt(KEY_CHILD_COUNT, 0).coerceAtLeast(0)
        // An empty string is the stored form of "no continuing education", written by
        // saveDeductionInput when the type is null.
        val eduTypeName = MMKVStore.getString(KEY_EDU_TYPE, "")
        // The match is by enum name. An empty, unknown or renamed name maps to null, which means
        // no continuing-education deduction.
        val eduType = when (eduTypeName) {
            ContinuingEduType.ACADEMIC.name -> ContinuingEduType.ACADEMIC
            ContinuingEduType.CERTIFICATE.name -> ContinuingEduType.CERTIFICATE
            else -> null
        }
        // Months are bounded by the academic maximum on read. For example, a stored 60 becomes
        // TaxTables.CONTINUING_EDU_ACADEMIC_MONTHS, and -3 becomes 0.
        val eduMonths = MMKVStore.getInt(KEY_EDU_MONTHS, 0).coerceIn(0, TaxTables.CONTINUING_EDU_ACADEMIC_MONTHS)
        val medicalSelfPaid = Money.round(MMKVStore.getDouble(KEY_MEDICAL_SELF_PAID, 0.0).coerceAtLeast(0.0))
        val housingLoanEnabled = MMKVStore.getBoolean(KEY_HOUSING_LOAN, false)
        val rentEnabled = MMKVStore.getBoolean(KEY_RENT_ENABLED, false)
        // The stored tier name is matched against the enum. A missing or unrecognised name falls
        // back to TIER_1, so rentTier is never null even when rent is disabled.
        val rentTier = RentTier.values().firstOrNull { it.name == MMKVStore.getString(KEY_RENT_TIER, "") }
            ?: RentTier.TIER_1
        val elderlyEnabled = MMKVStore.getBoolean(KEY_ELDERLY_ENABLED, false)
        // The sole-child flag defaults to true when nothing has been saved.
        val elderlySoleChild = MMKVStore.getBoolean(KEY_ELDERLY_SOLE, true)
        // The shared monthly amount defaults to the maximum and is clamped to
        // 0..ELDERLY_SHARED_MAX on every read. A larger saved value therefore reads back as the
        // maximum.
        val elderlySharedMonthly = Money.round(
            MMKVStore.getDouble(KEY_ELDERLY_SHARED, TaxTables.ELDERLY_SHARED_MAX).coerceIn(0.0, TaxTables.ELDERLY_SHARED_MAX)
        )
        // Every field comes from storage or a default, so the result is always a complete input
        // even on first launch.
        return DeductionInput(
            infantCount = infantCount,
            childCount = childCount,
            continuingEduType = eduType,
            continuingEduMonths = eduMonths,
            medicalSelfPaid = medicalSelfPaid,
            housingLoanEnabled = housingLoanEnabled,
            rentEnabled = rentEnabled,
            rentTier = rentTier,
            elderlyEnabled = elderlyEnabled,
            elderlySoleChild = elderlySoleChild,
            elderlySharedMonthly = elderlySharedMonthly
        )
    }

    /**
     * Writes the whole form at once, mirroring loadDeductionInput key for key. Only lower bounds
     * are applied here; the upper limits on education months and the elderly shared amount take
     * effect when the form is loaded.
     */
    fun saveDeductionInput(input: DeductionInput) {
        MMKVStore.putInt(KEY_INFANT_COUNT, input.infantCount.coerceAtLeast(0))
        MMKVStore.putInt(KEY_CHILD_COUNT, input.childCount.coerceAtLeast(0))
        // A null type is written as an empty string, which loadDeductionInput maps back to null.
        MMKVStore.putString(KEY_EDU_TYPE, input.continuingEduType?.name ?: "")
        MMKVStore.putInt(KEY_EDU_MONTHS, input.continuingEduMonths.coerceAtLeast(0))
        MMKVStore.putDouble(KEY_MEDICAL_SELF_PAID, Money.round(input.medicalSelfPaid.coerceAtLeast(0.0)))
        MMKVStore.putBoolean(KEY_HOUSING_LOAN, input.housingLoanEnabled)
        MMKVStore.putBoolean(KEY_RENT_ENABLED, input.rentEnabled)
        // The tier is stored by enum name, so renaming a RentTier constant resets saved forms to
        // TIER_1 on the next load.
        MMKVStore.putString(KEY_RENT_TIER, input.rentTier.name)
        MMKVStore.putBoolean(KEY_ELDERLY_ENABLED, input.elderlyEnabled)
        MMKVStore.putBoolean(KEY_ELDERLY_SOLE, input.elderlySoleChild)
        // This value is rounded but not clamped here. The range is enforced by loadDeductionInput
        // instead.
        MMKVStore.putDouble(KEY_ELDERLY_SHARED, Money.round(input.elderlySharedMonthly))
    }

    /** 当前扣除表单对应的月扣除总额。 */
    fun loadDeductionMonthlyTotal(): Double =
        DeductionCalculator.calculate(loadDeductionInput()).monthlyTotal

    /** 加载分配比例（百分制），未设置的项为 0。 */
    fun loadAllocation(): Map<AllocationItem, Double> {
        // A linked map keeps iteration in the fixed order HOUSING, FOOD, TRANSPORT, FAMILY,
        // SAVING, OTHER. Missing keys read as 0, and the values are not normalised, so they need
        // not sum to 100.
        return linkedMapOf(
            AllocationItem.HOUSING to Money.round(MMKVStore.getDouble(KEY_ALLOC_HOUSING, 0.0)),
            AllocationItem.FOOD to Money.round(MMKVStore.getDouble(KEY_ALLOC_FOOD, 0.0)),
            AllocationItem.TRANSPORT to Money.round(MMKVStore.getDouble(KEY_ALLOC_TRANSPORT, 0.0)),
            AllocationItem.FAMILY to Money.round(MMKVStore.getDouble(KEY_ALLOC_FAMILY, 0.0)),
            AllocationItem.SAVING to Money.round(MMKVStore.getDouble(KEY_ALLOC_SAVING, 0.0)),
            AllocationItem.OTHER to Money.round(MMKVStore.getDouble(KEY_ALLOC_OTHER, 0.0)),
        )
    }

    /** 保存分配比例（百分制）。 */
    fun saveAllocation(percents: Map<AllocationItem, Double>) {
        // An item absent from the map is saved as 0, and a negative value is raised to 0. Keys
        // other than these six items are ignored.
        MMKVStore.putDouble(KEY_ALLOC_HOUSING, Money.round((percents[AllocationItem.HOUSING] ?: 0.0).coerceAtLeast(0.0)))
        MMKVStore.putDouble(KEY_ALLOC_FOOD, Money.round((percents[AllocationItem.FOOD] ?: 0.0).coerceAtLeast(0.0)))
        MMKVStore.putDouble(KEY_ALLOC_TRANSPORT, Money.round((percents[AllocationItem.TRANSPORT] ?: 0.0).coerceAtLeast(0.0)))
        MMKVStore.putDouble(KEY_ALLOC_FAMILY, Money.round((percents[AllocationItem.FAMILY] ?: 0.0).coerceAtLeast(0.0)))
        MMKVStore.putDouble(KEY_ALLOC_SAVING, Money.round((percents[AllocationItem.SAVING] ?: 0.0).coerceAtLeast(0.0)))
        MMKVStore.putDouble(KEY_ALLOC_OTHER, Money.round((percents[AllocationItem.OTHER] ?: 0.0).coerceAtLeast(0.0)))
    }

    // ── 房贷 ──────────────────────────────────────────────────────────

    var loanAmount: Double
        get() = Money.round(MMKVStore.getDouble(KEY_LOAN_AMOUNT, 1_000_000.0))
        set(value) = MMKVStore.putDouble(KEY_LOAN_AMOUNT, Money.round(value.coerceAtLeast(0.0)))

    /**
     * The term is limited to 1..30 years on both read and write, with a default of 30. A saved 40
     * therefore reads back as 30.
     */
    var loanYears: Int
        get() = MMKVStore.getInt(KEY_LOAN_YEARS, 30).coerceIn(1, 30)
        set(value) = MMKVStore.putInt(KEY_LOAN_YEARS, value.coerceIn(1, 30))

    /**
     * The fund amount defaults to 0 and only negative values are clamped.
     */
    var fundAmount: Double
        get() = Money.round(MMKVStore.getDouble(KEY_FUND_AMOUNT, 0.0))
        set(value) = MMKVStore.putDouble(KEY_FUND_AMOUNT, Money.round(value.coerceAtLeast(0.0)))

    // ── 买房 ──────────────────────────────────────────────────────────

    var housePrice: Double
        get() = Money.round(MMKVStore.getDouble(KEY_HOUSE_PRICE, 3_000_000.0))
        set(value) = MMKVStore.putDouble(KEY_HOUSE_PRICE, Money.round(value.coerceAtLeast(0.0)))

    /**
     * The area defaults to 90 and is clamped only from below.
     */
    var houseArea: Double
        get() = Money.round(MMKVStore.getDouble(KEY_HOUSE_AREA, 90.0))
        set(value) = MMKVStore.putDouble(KEY_HOUSE_AREA, Money.round(value.coerceAtLeast(0.0)))

    /**
     * This is a percentage, clamped to 0..100 on both read and write with a default of 30. Setting
     * 120 stores 100.
     */
    var downPaymentRatio: Double
        get() = Money.round(MMKVStore.getDouble(KEY_DOWN_PAYMENT, 30.0).coerceIn(0.0, 100.0))
        set(value) = MMKVStore.putDouble(KEY_DOWN_PAYMENT, Money.round(value.coerceIn(0.0, 100.0)))

    /**
     * The default is 9.0, and only the lower bound of 0 is enforced.
     */
    var rateParam: Double
        get() = Money.round(MMKVStore.getDouble(KEY_RATE_PARAM, 9.0))
        set(value) = MMKVStore.putDouble(KEY_RATE_PARAM, Money.round(value.coerceAtLeast(0.0)))

    /**
     * The month is kept within 0..12 on both read and write, and 0 is the default.
     */
    var firstPaymentMonth: Int
        get() = MMKVStore.getInt(KEY_FIRST_MONTH, 0).coerceIn(0, 12)
        set(value) = MMKVStore.putInt(KEY_FIRST_MONTH, value.coerceIn(0, 12))

    /**
     * After reset, every getter returns its default. For example, monthlySalary reads 15000, and
     * housingFundRate falls back to the rate of the first profile's city, because the city key is
     * removed too.
     */
    fun reset() {
        // This list must name every key defined above. A key added to the class but left out here
        // would survive a reset.
        listOf(
            KEY_MONTHLY_SALARY, KEY_MONTHS_PAID, KEY_SOCIAL_MONTHLY, KEY_CITY, KEY_FUND_RATE,
            KEY_INFANT_COUNT, KEY_CHILD_COUNT, KEY_EDU_TYPE, KEY_EDU_MONTHS, KEY_MEDICAL_SELF_PAID,
            KEY_HOUSING_LOAN, KEY_RENT_ENABLED, KEY_RENT_TIER,
            KEY_ELDERLY_ENABLED, KEY_ELDERLY_SOLE, KEY_ELDERLY_SHARED,
            KEY_LOAN_AMOUNT, KEY_LOAN_YEARS, KEY_FUND_AMOUNT,
            KEY_HOUSE_PRICE, KEY_HOUSE_AREA, KEY_DOWN_PAYMENT, KEY_RATE_PARAM, KEY_FIRST_MONTH,
            KEY_ALLOC_HOUSING, KEY_ALLOC_FOOD, KEY_ALLOC_TRANSPORT, KEY_ALLOC_FAMILY, KEY_ALLOC_SAVING, KEY_ALLOC_OTHER,
        ).forEach { MMKVStore.remove(it) }
    }
}
