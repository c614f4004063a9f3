package com.privifen.aftertaxcalc.tool

/**
 * Entry kind of a FieldSpec, where AMOUNT is the default.
 */
enum class FieldType {
    /** 货币/金额输入 */
    AMOUNT,

    /** 整数输入 */
    INT,

    /** 百分比输入 */
    PERCENT,

    /** 下拉选择 */
    SELECT,

    /** 自由文本 */
    TEXT,
}
