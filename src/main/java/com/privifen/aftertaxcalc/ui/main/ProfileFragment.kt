/*
 * Builds the profile tab from three fixed menu rows that open activities and a history list read
 * from HistoryStore. onViewCreated sets the menu and the view references once. The history list is
 * cleared and rebuilt from storage on every resume and after a confirmed clear, so rows are never
 * duplicated. Rows whose tool id ToolRegistry still finds reopen CalculatorActivity. Other records
 * are listed but do nothing when tapped.
 */
package com.privifen.aftertaxcalc.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.store.HistoryStore
import com.privifen.aftertaxcalc.tool.ToolRegistry
import com.privifen.aftertaxcalc.ui.about.AboutActivity
import com.privifen.aftertaxcalc.ui.calc.CalculatorActivity
import com.privifen.aftertaxcalc.ui.policy.PolicyActivity
import com.privifen.aftertaxcalc.ui.prefs.CalcPrefsActivity
import com.privifen.aftertaxcalc.ui.widget.TabShell
import com.privifen.aftertaxcalc.ui.widget.enableCardRipple
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 「我的」Tab：参数设置 / 政策说明 / 关于入口，以及计算历史（可重新打开、可清空）。
 */
class ProfileFragment : Fragment() {

    /**
     * Holds one inflated row per history record and is emptied before each render.
     */
    private lateinit var historyContainer: LinearLayout
    /**
     * Shown only when there are no records.
     */
    private lateinit var historyEmpty: TextView
    /**
     * Clear action; it is visible only when records exist, so it can't be tapped on an empty list.
     */
    private lateinit var historyClear: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_profile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TabShell.bindDecor(view, R.drawable.bg_tab_profile)
        TabShell.bindPromo(
            view,
            R.drawable.img_tab_promo_profile,
            R.string.tab_promo_profile_title,
            R.string.tab_promo_profile_subtitle,
        )
        // These lateinit fields are assigned here, and the Fragment lifecycle runs this before
        // onResume calls renderHistory.
        historyContainer = view.findViewById(R.id.history_container)
        historyEmpty = view.findViewById(R.id.tv_history_empty)
        historyClear = view.findViewById(R.id.tv_history_clear)

        // Menu rows appear in the order of these addMenu calls.
        val menu = view.findViewById<LinearLayout>(R.id.menu_container)
        addMenu(menu, R.string.profile_prefs_title, R.string.profile_menu_params_desc, CalcPrefsActivity::class.java)
        addMenu(menu, R.string.profile_policy, R.string.profile_menu_policy_desc, PolicyActivity::class.java)
        addMenu(menu, R.string.profile_about, R.string.profile_menu_about_desc, AboutActivity::class.java)
        historyClear.setOnClickListener { confirmClear() }
    }

    /** Records are added by other screens, so the list is rebuilt each time the tab resumes. */
    override fun onResume() {
        super.onResume()
        renderHistory()
    }

    /**
     * Inflates the row without attaching it, fills the title and subtitle, then adds the row
     * itself; each tap starts the given activity class.
     */
    private fun addMenu(menu: LinearLayout, titleRes: Int, descRes: Int, target: Class<*>) {
        val row = layoutInflater.inflate(R.layout.view_mine_menu_item, menu, false)
        row.findViewById<TextView>(R.id.tv_title).setText(titleRes)
        row.findViewById<TextView>(R.id.tv_subtitle).setText(descRes)
        enableCardRipple(row)
        row.setOnClickListener { startActivity(Intent(requireContext(), target)) }
        menu.addView(row)
    }

    private fun renderHistory() {
        // Clearing first keeps repeated renders from stacking duplicate rows.
        historyContainer.removeAllViews()
        val records = HistoryStore.load()
        // Exactly one of the empty text and the clear action is visible at a time.
        historyEmpty.isVisible = records.isEmpty()
        historyClear.isVisible = records.isNotEmpty()
        records.forEach { record ->
            val row = layoutInflater.inflate(R.layout.view_history_item, historyContainer, false)
            row.findViewById<TextView>(R.id.tv_title).text = record.title
            row.findViewById<TextView>(R.id.tv_summary).text = record.summary
            row.findViewById<TextView>(R.id.tv_time).text = timeText(record.timestamp)
            // Only tools in the registry have a page to reopen; CalculatorActivity refills the
            // inputs from this record.
            if (ToolRegistry.find(record.toolId) != null) {
                // Ripple and click are added only to reopenable rows, so other rows give no touch
                // feedback.
                enableCardRipple(row)
                row.setOnClickListener {
                    startActivity(CalculatorActivity.intent(requireContext(), record.toolId))
                }
            }
            historyContainer.addView(row)
        }
    }

    /**
     * Clears only after the user confirms; Cancel has a null listener and just dismisses.
     */
    private fun confirmClear() {
        MaterialAlertDialogBuilder(requireContext(), R.style.ThemeOverlay_TaxCalc_Dialog)
            .setMessage(R.string.profile_history_clear_confirm)
            .setPositiveButton(R.string.common_confirm) { _, _ ->
                HistoryStore.clear()
                Toast.makeText(requireContext(), R.string.profile_history_cleared, Toast.LENGTH_SHORT).show()
                // Re-rendering shows the empty text and hides the clear action at once, without
                // waiting for the next resume.
                renderHistory()
            }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }

    /**
     * Gives a relative age within the last day and a full date after that.
     */
    private fun timeText(timestamp: Long): String {
        val minutes = (System.currentTimeMillis() - timestamp) / 60_000L
        return when {
            // A future timestamp gives a negative age and also reads as just now.
            minutes < 1 -> getString(R.string.time_just_now)
            minutes < 60 -> getString(R.string.time_minutes_ago, minutes.toInt())
            // Hours are truncated, so 90 minutes shows as 1 hour; from 1440 minutes on, the
            // fixed-format date is used instead.
            minutes < 24 * 60 -> getString(R.string.time_hours_ago, (minutes / 60).toInt())
            else -> SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(timestamp))
        }
    }
}
