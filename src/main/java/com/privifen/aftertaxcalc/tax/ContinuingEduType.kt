package com.privifen.aftertaxcalc.tax

/** 继续教育扣除类型 */
enum class ContinuingEduType {
    /** 学历（学位）继续教育：每月400元，最长48个月 */
    ACADEMIC,

    /** 职业资格继续教育：定额3600元 */
    CERTIFICATE
}
