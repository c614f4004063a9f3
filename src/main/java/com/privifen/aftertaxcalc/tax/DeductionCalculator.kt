/*
 * Computes monthly and annual special additional deductions from one DeductionInput. calculate
 * builds an ordered per-item monthly breakdown with the helper methods and sums it. It then adds
 * the serious-illness amount, which exists only as a yearly figure, to the annual total. When both
 * housing options are enabled, only housing-loan interest counts and a warning text is returned.
 */
package com.privifen.aftertaxcalc.tax

object DeductionCalculator {

    /**
     * 大病医疗扣除（按年计算）：
     * 医保报销后个人自付超过15000元的部分可扣除，每年上限80000元。
     */
    fun seriousIllnessDeduction(selfPaid: Double): Double {
        // Self-paid amounts at or below the threshold give a negative excess, which is floored to
        // zero. Above the threshold, the excess is capped at the annual limit.
        val excess = selfPaid.coerceAtLeast(0.0) - TaxTables.MEDICAL_SELF_PAY_THRESHOLD
        return Money.round(excess.coerceAtLeast(0.0).coerceAtMost(TaxTables.MEDICAL_ANNUAL_LIMIT))
    }

    /** 继续教育扣除（按年）：学历(学位)×400元/月(每年≤12月，同一学历≤48月) / 职业资格定额3600元 */
    fun continuingEducationDeduction(input: DeductionInput): Double =
        when (input.continuingEduType) {
            // When no type is chosen there is no deduction.
            null -> 0.0
            // Academic months are clamped to 0..12 and multiplied by the monthly rate. The
            // certificate amount is a fixed annual figure whatever the months.
            ContinuingEduType.ACADEMIC ->
                Money.round(
                    input.continuingEduMonths.coerceIn(0, 12) *
                        TaxTables.CONTINUING_EDU_ACADEMIC_MONTHLY
                )
            ContinuingEduType.CERTIFICATE -> TaxTables.CONTINUING_EDU_CERT_ANNUAL
        }

    /** 赡养老人：独子3000元/月，非独子均摊1500元/月封顶 */
    fun elderlyDeduction(input: DeductionInput): Double = when {
        !input.elderlyEnabled -> 0.0
        // A sole child gets the fixed amount and elderlySharedMonthly is ignored; otherwise the
        // shared figure is clamped into 0..ELDERLY_SHARED_MAX.
        input.elderlySoleChild -> TaxTables.ELDERLY_SOLE_MONTHLY
        else -> input.elderlySharedMonthly.coerceIn(0.0, TaxTables.ELDERLY_SHARED_MAX)
    }

    fun calculate(input: DeductionInput): DeductionResult {
        var mutualExclusionWarning: String? = null
        // The loan takes precedence: the rent entry below is zero whenever the loan is enabled.
        if (input.housingLoanEnabled && input.rentEnabled) {
            mutualExclusionWarning = "住房贷款利息与住房租金不可同时享受，本次按住房贷款利息计算"
        }

        // linkedMapOf keeps this insertion order when the breakdown is iterated. Negative infant
        // or child counts are floored to zero. The yearly continuing-education amount is divided
        // by 12 here.
        val breakdown = linkedMapOf(
            DeductionItem.INFANT_CARE to Money.round(input.infantCount.coerceAtLeast(0) * TaxTables.INFANT_CARE_MONTHLY),
            DeductionItem.CHILD_EDUCATION to Money.round(input.childCount.coerceAtLeast(0) * TaxTables.CHILD_EDUCATION_MONTHLY),
            DeductionItem.CONTINUING_EDUCATION to Money.round(continuingEducationDeduction(input) / 12.0),
            // 大病扣除按年计算，不进入月扣除汇总，单列于年度合计
            DeductionItem.SERIOUS_ILLNESS to 0.0,
            DeductionItem.HOUSING_LOAN_INTEREST to if (input.housingLoanEnabled) {
                TaxTables.HOUSING_LOAN_MONTHLY
            } else {
                0.0
            },
            DeductionItem.HOUSING_RENT to if (input.rentEnabled && !input.housingLoanEnabled) {
                input.rentTier.monthly
            } else {
                0.0
            },
            DeductionItem.ELDERLY_SUPPORT to Money.round(elderlyDeduction(input))
        )

        // The serious-illness entry is 0, so this sum is the monthly total without it.
        val monthly = Money.round(breakdown.values.sum())
        // 大病扣除按年计，直接加入年度合计
        val seriousIllnessDeduction = seriousIllnessDeduction(input.medicalSelfPaid)
        // annualTotal is twelve months plus the yearly-only serious-illness amount: a monthly
        // total of 3000 and serious illness of 5000 give 41000.
        return DeductionResult(
            monthlyByItem = breakdown,
            monthlyTotal = monthly,
            annualOnlyTotal = seriousIllnessDeduction,
            annualTotal = Money.round(monthly * 12 + seriousIllnessDeduction),
            mutualExclusionWarning = mutualExclusionWarning
        )
    }
}
