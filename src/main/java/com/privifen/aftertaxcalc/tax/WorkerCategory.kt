package com.privifen.aftertaxcalc.tax

/**
 * In every entry maxDelayMonths is a whole number of steps: 36/4 = 9 and 60/2 = 30.
 */
enum class WorkerCategory(
    val originalAge: Int,
    val delayStepMonths: Int,
    val maxDelayMonths: Int,
    val targetAge: Int,
) {
    MALE_SIXTY(originalAge = 60, delayStepMonths = 4, maxDelayMonths = 36, targetAge = 63),
    FEMALE_FIFTY(originalAge = 50, delayStepMonths = 2, maxDelayMonths = 60, targetAge = 55),
    FEMALE_FIFTY_FIVE(originalAge = 55, delayStepMonths = 4, maxDelayMonths = 36, targetAge = 58),
}
