/*
 * Seven deduction kinds whose order values run 0 to 6, the same as declaration order.
 */
package com.privifen.aftertaxcalc.tax

/** 七项专项附加扣除；order 为页面展示顺序。 */
enum class DeductionItem(val order: Int) {
    INFANT_CARE(0),
    CHILD_EDUCATION(1),
    CONTINUING_EDUCATION(2),
    SERIOUS_ILLNESS(3),
    HOUSING_LOAN_INTEREST(4),
    HOUSING_RENT(5),
    ELDERLY_SUPPORT(6)
}
