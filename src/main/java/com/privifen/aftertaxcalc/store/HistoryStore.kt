/*
 * Keeps a short list of recent calculation records as one JSON array string in MMKVStore under a
 * single key. load turns that string back into records, add merges a new record into the loaded
 * list and writes the result through persist, and clear deletes the key. Each call reads or
 * rewrites the whole array.
 */
package com.privifen.aftertaxcalc.store

import com.privifen.aftertaxcalc.util.MMKVStore
import org.json.JSONArray
import org.json.JSONObject

object HistoryStore {
    private const val KEY_HISTORY = "calc_history"
    const val MAX_RECORDS = 10

    private const val KEY_TOOL_ID = "toolId"
    private const val KEY_TITLE = "title"
    private const val KEY_SUMMARY = "summary"
    private const val KEY_TIMESTAMP = "timestamp"
    private const val KEY_PARAMS = "params"

    fun load(): List<HistoryRecord> {
        val raw = MMKVStore.getString(KEY_HISTORY, "")
        if (raw.isBlank()) return emptyList()
        return try {
            // Text that is not a JSON array throws here, so the catch wipes the stored history.
            val arr = JSONArray(raw)
            (0 until arr.length()).mapNotNull { i ->
                val obj = arr.optJSONObject(i) ?: return@mapNotNull null
                HistoryRecord(
                    toolId = obj.optString(KEY_TOOL_ID),
                    title = obj.optString(KEY_TITLE),
                    summary = obj.optString(KEY_SUMMARY),
                    timestamp = obj.optLong(KEY_TIMESTAMP),
                    params = parseParams(obj.optJSONObject(KEY_PARAMS))
                )
            }
        } catch (e: Exception) {
            // Stored history is corrupt; drop it.
            MMKVStore.remove(KEY_HISTORY)
            emptyList()
        }
    }

    // Keeps a single entry per tool, newest first.
    fun add(record: HistoryRecord): List<HistoryRecord> {
        // Order follows the timestamp, not insertion order. Example: stored [A t5, B t3] plus a
        // new A t7 gives [A t7, B t3]. An eleventh distinct tool drops the oldest one.
        val updated = (listOf(record) + load().filterNot { it.toolId == record.toolId })
            .sortedByDescending { it.timestamp }
            .take(MAX_RECORDS)
        persist(updated)
        return updated
    }

    fun clear() {
        MMKVStore.remove(KEY_HISTORY)
    }

    private fun persist(records: List<HistoryRecord>) {
        val arr = JSONArray()
        records.forEach { record ->
            val paramsObj = JSONObject().apply {
                /**
                 * Param names become JSON field names, and parseParams reads them back the same
                 * way.
                 */
                record.params.forEach { (key, value) -> put(key, value) }
            }
            val obj = JSONObject().apply {
                put(KEY_TOOL_ID, record.toolId)
                put(KEY_TITLE, record.title)
                put(KEY_SUMMARY, record.summary)
                put(KEY_TIMESTAMP, record.timestamp)
                put(KEY_PARAMS, paramsObj)
            }
            arr.put(obj)
        }
        MMKVStore.putString(KEY_HISTORY, arr.toString())
    }

    private fun parseParams(obj: JSONObject?): Map<String, Double> {
        if (obj == null) return emptyMap()
        val map = mutableMapOf<String, Double>()
        val keys = obj.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // A value that is missing or not a number is read as 0.0.
            map[key] = obj.optDouble(key, 0.0)
        }
        return map
    }
}
