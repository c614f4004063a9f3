/*
 * Standalone annual-settlement screen. It builds one form field per SettlementPanel default and
 * keeps the values in a map. It re-renders the verdict and result rows after every edit. Values
 * survive recreation through the saved instance state.
 */
package com.privifen.aftertaxcalc.ui.settlement

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.ui.calc.BaseCalcActivity

/**
 * 年度汇算单页：各项全年收入与扣除 → 应退或应补税额。
 * 输入项、默认值与结果同「税务规划」页的汇算面板（[SettlementPanel]）。
 */
class SettlementActivity : BaseCalcActivity() {

    private lateinit var verdictView: TextView
    private lateinit var resultContainer: LinearLayout
    /**
     * Insertion order follows the panel's field list, and the keys are the panel's field keys.
     */
    private val values = LinkedHashMap<String, Double>()

    override fun layoutRes() = R.layout.activity_settlement
    override fun titleRes() = R.string.settlement_title
    override fun subtitleRes() = R.string.settlement_page_intro

    override fun onContentReady(savedInstanceState: Bundle?) {
        verdictView = findViewById(R.id.tv_settle_verdict)
        resultContainer = findViewById(R.id.result_container)
        SettlementPanel.defaults().forEach { (key, labelRes, default) ->
            // A value saved before recreation wins over the default.
            val value = savedInstanceState?.takeIf { it.containsKey(key) }?.getDouble(key) ?: default
            values[key] = value
            // Each edit writes the map first, so refresh reads the new value.
            bindFormField(R.id.form_container, key, labelRes, hint = "0", default = value) {
                values[key] = it
                refresh()
            }
        }
        // Renders once with the starting values before any edit.
        refresh()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        values.forEach { (key, value) -> outState.putDouble(key, value) }
    }

    /**
     * A key missing from the map reads as 0.
     */
    private fun refresh() = SettlementPanel.render(verdictView, resultContainer) { values[it] ?: 0.0 }
}
