/*
 * Same one-way flag for privacy consent, false until markAgreed runs.
 */
package com.privifen.aftertaxcalc.util

/** 隐私政策同意状态。 */
object PrivacyPrefs {
    private const val KEY_AGREED = "privacy_agreed"

    fun isAgreed(): Boolean = MMKVStore.getBoolean(KEY_AGREED, false)

    fun markAgreed() = MMKVStore.putBoolean(KEY_AGREED, true)
}
