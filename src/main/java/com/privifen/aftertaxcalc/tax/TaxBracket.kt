package com.privifen.aftertaxcalc.tax

/**
 * 个税速算扣除数表的一档。
 * 每条 = (上限, 税率, 速算扣除数)，上限为**累计值**（年/累计月）或**单次阈值**（预扣预缴）。
 */
data class TaxBracket(
    val upper: Double,
    val rate: Double,
    val quickDeduction: Double,
)
