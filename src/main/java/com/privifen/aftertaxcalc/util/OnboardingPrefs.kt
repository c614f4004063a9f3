/*
 * Stores one flag: it reads false until markCompleted writes true, and nothing here clears it.
 */
package com.privifen.aftertaxcalc.util

/** 首次启动引导是否已完成。 */
object OnboardingPrefs {
    private const val KEY_COMPLETED = "onboarding_completed"

    fun isCompleted(): Boolean = MMKVStore.getBoolean(KEY_COMPLETED, false)

    fun markCompleted() = MMKVStore.putBoolean(KEY_COMPLETED, true)
}
