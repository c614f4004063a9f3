/*
 * Checks the profile tab. Its menu rows open the prefs, policy and about screens in that order,
 * and its history list shows saved calculations that can be reopened or cleared. A labour
 * calculation is saved first through CalculatorActivity, so the list holds a row from the tool
 * registry next to the ledger's own record.
 */
package com.privifen.aftertaxcalc.ui.main

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.store.HistoryStore
import com.privifen.aftertaxcalc.ui.about.AboutActivity
import com.privifen.aftertaxcalc.ui.calc.CalculatorActivity
import com.privifen.aftertaxcalc.ui.ScreenProbe.confirmLatestDialog
import com.privifen.aftertaxcalc.ui.ScreenProbe.idle
import com.privifen.aftertaxcalc.ui.ScreenProbe.nextStarted
import com.privifen.aftertaxcalc.ui.ScreenProbe.str
import com.privifen.aftertaxcalc.ui.policy.PolicyActivity
import com.privifen.aftertaxcalc.ui.prefs.CalcPrefsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ProfileFragmentTest {

    @Test
    fun profileOpensItsEntriesAndReopensOrClearsHistory() {
        // Saving from a calculator started with the "labor" tool id creates the history row
        // checked below.
        Robolectric.buildActivity(
            CalculatorActivity::class.java, CalculatorActivity.intent(RuntimeEnvironment.getApplication(), "labor"),
        ).setup().get().findViewById<View>(R.id.btn_save).performClick()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_profile).performClick()
        idle()
        val root = main.supportFragmentManager.findFragmentByTag("tag_profile")!!.requireView()

        // children.map is lazy, and toList runs it, so each click is read back at once as the
        // intent it started.
        val targets = root.findViewById<ViewGroup>(R.id.menu_container).children.map {
            it.performClick()
            nextStarted(main)?.component?.className
        }.toList()
        assertEquals(listOf(CalcPrefsActivity::class.java.name, PolicyActivity::class.java.name, AboutActivity::class.java.name), targets)

        val rows = root.findViewById<ViewGroup>(R.id.history_container).children.toList()
        fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
        val labor = rows.single { it.text(R.id.tv_title) == str(R.string.tool_labor_title) }
        // The row shows the saved result as money and a relative time, and a row saved a moment
        // ago reads as just now.
        assertEquals("¥1,600.00", labor.text(R.id.tv_summary))
        assertEquals(str(R.string.time_just_now), labor.text(R.id.tv_time))
        labor.performClick()
        assertEquals("labor", nextStarted(main)!!.getStringExtra(CalculatorActivity.EXTRA_TOOL_ID))
        // Records of screens outside the tool registry (the ledger's own) open nothing.
        rows.filter { it !== labor }.forEach { it.performClick() }
        assertNull(nextStarted(main))

        root.findViewById<View>(R.id.tv_history_clear).performClick()
        idle()
        // Clearing asks first, so the store keeps its records until the dialog is confirmed.
        assertFalse(HistoryStore.load().isEmpty())
        confirmLatestDialog()
        assertTrue(HistoryStore.load().isEmpty())
        // After confirmation the list is emptied and the empty-state label is shown.
        assertEquals(0, root.findViewById<ViewGroup>(R.id.history_container).childCount)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.tv_history_empty).visibility)
    }
}
