/*
 * One saved calculation: tool id, title, summary, timestamp and numeric inputs.
 */
package com.privifen.aftertaxcalc.store

data class HistoryRecord(
    val toolId: String,
    val title: String,
    val summary: String,
    val timestamp: Long,
    val params: Map<String, Double>
)
