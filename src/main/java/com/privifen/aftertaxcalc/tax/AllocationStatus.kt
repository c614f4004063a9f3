/*
 * Three outcomes that an allocation plan reports through its status field.
 */
package com.privifen.aftertaxcalc.tax

enum class AllocationStatus {
    EXACT,
    OVER,
    UNDER
}
