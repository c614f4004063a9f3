package com.privifen.aftertaxcalc.tax

/** 专项附加扣除表单输入。 */
data class DeductionInput(
    val infantCount: Int = 0,
    val childCount: Int = 0,
    val continuingEduType: ContinuingEduType? = null,
    val continuingEduMonths: Int = 0,
    val medicalSelfPaid: Double = 0.0,
    val housingLoanEnabled: Boolean = false,
    val rentEnabled: Boolean = false,
    val rentTier: RentTier = RentTier.TIER_1,
    val elderlyEnabled: Boolean = false,
    val elderlySoleChild: Boolean = true,
    val elderlySharedMonthly: Double = TaxTables.ELDERLY_SHARED_MAX
)
