/*
 * Fixed set of spending categories that allocation lines are tagged with.
 */
package com.privifen.aftertaxcalc.tax

enum class AllocationItem {
    HOUSING,
    FOOD,
    TRANSPORT,
    FAMILY,
    SAVING,
    OTHER
}
