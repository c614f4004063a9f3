package com.privifen.aftertaxcalc.tool

import android.content.Context
import android.content.Intent
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * 工具元数据：把"每个工具长什么样、要什么输入、怎么算"声明成数据。
 */
data class ToolSpec(
    val id: String,                 // 工具 id
    @StringRes val titleRes: Int,   // 工具名
    @DrawableRes val iconRes: Int,
    @StringRes val summaryRes: Int, // 简介
    val category: ToolCategory,
    val fields: List<FieldSpec>,    // 输入字段（为空则无输入）
    /** 计算：收集好的输入 -> 结果明细 */
    val calculator: (Context, Map<String, Double>) -> List<ResultRow>,
    /** 可选：工具专属详情页的 Intent（null 表示没有） */
    val detailIntent: ((Context, Map<String, Double>) -> Intent)? = null,
)
