package com.privifen.aftertaxcalc.tool

/** 一条结果展示行 */
data class ResultRow(
    val label: CharSequence,
    val value: CharSequence,
    val style: RowStyle = RowStyle.NORMAL,
)
