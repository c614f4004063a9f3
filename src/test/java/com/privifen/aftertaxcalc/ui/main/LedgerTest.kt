/*
 * Exercises the ledger tab, which MainActivity shows first. Typing a salary and picking a city
 * recalculate net pay, tax and effective rate, and the result is saved to HistoryStore under the
 * ledger's tool id. The raise comparison, the trail, the shortcut entries and the edit link are
 * then checked by clicking them on the fragment's own view.
 */
package com.privifen.aftertaxcalc.ui.main

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.store.HistoryStore
import com.privifen.aftertaxcalc.tax.Money
import com.privifen.aftertaxcalc.ui.ScreenProbe.field
import com.privifen.aftertaxcalc.ui.ScreenProbe.idle
import com.privifen.aftertaxcalc.ui.ScreenProbe.pick
import com.privifen.aftertaxcalc.ui.ScreenProbe.rowValue
import com.privifen.aftertaxcalc.ui.ScreenProbe.str
import com.privifen.aftertaxcalc.ui.ScreenProbe.type
import com.privifen.aftertaxcalc.ui.bonus.AnnualBonusActivity
import com.privifen.aftertaxcalc.ui.deduction.DeductionActivity
import com.privifen.aftertaxcalc.ui.report.TakeHomeBreakdownActivity
import com.privifen.aftertaxcalc.ui.settlement.SettlementActivity
import com.privifen.aftertaxcalc.ui.widget.BottomNavTabView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LedgerTest {

    @Test
    fun salaryDrivesTheResultsAndTheEntriesOpenTheirScreens() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.supportFragmentManager.fragments.single { it is LedgerFragment }.requireView()
        fun text(id: Int) = root.findViewById<TextView>(id).text.toString()

        // 30,000 a month in Beijing, no typed insurance: 22.5 % is 6,750, leaving 219,000 taxable a
        // year, 26,880 tax, 2,240 a month.
        field(root, R.string.ledger_field_salary).type("30000")
        // Net is salary minus insurance minus tax: 30,000 - 6,750 - 2,240 = 21,010.
        assertEquals("¥21,010.00", text(R.id.tv_net))
        assertEquals("¥2,240.00", text(R.id.tv_tax))
        // Shanghai takes 17.5 %, 5,250: 237,000 taxable, 2,540 tax a month.
        field(root, R.string.ledger_field_city).pick(1)
        // The same subtraction with Shanghai's figures gives 30,000 - 5,250 - 2,540 = 22,210.
        assertEquals("¥22,210.00", text(R.id.tv_net))
        // single fails if the ledger left no record or more than one, so the salary edit and the
        // city change must leave one ledger entry between them, holding the typed salary.
        val saved = HistoryStore.load().single { it.toolId == LedgerFragment.TOOL_LEDGER }
        assertEquals(30000.0, saved.params[LedgerFragment.HISTORY_KEY_SALARY]!!, 0.0)

        root.findViewById<View>(R.id.btn_raise_compare).performClick()
        val raise = root.findViewById<LinearLayout>(R.id.raise_result_container)
        assertTrue(raise.isShown)
        // The raise comparison's current-pay row must repeat the net shown above, which is
        // ¥22,210.00 after the city change.
        assertEquals(text(R.id.tv_net), rowValue(raise, str(R.string.ledger_raise_current)))

        root.findViewById<View>(R.id.tv_trail_toggle).performClick()
        val trail = root.findViewById<LinearLayout>(R.id.trail_container)
        assertTrue(trail.isShown)
        assertEquals(12, trail.childCount)

        mapOf(
            R.id.entry_settle to SettlementActivity::class.java,
            R.id.entry_bonus to AnnualBonusActivity::class.java,
            R.id.entry_deduction to DeductionActivity::class.java,
            R.id.btn_breakdown_report to TakeHomeBreakdownActivity::class.java,
        ).forEach { (id, screen) ->
            root.findViewById<View>(id).performClick()
            // nextStartedActivity removes the intent it returns from the shadow's queue, so each
            // pass sees only the launch from its own click.
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component?.className)
        }

        root.findViewById<View>(R.id.tv_edit_params).performClick()
        idle()
        // The edit link starts no screen; it switches MainActivity to the profile tab, so once
        // idle has run the profile tab is selected and ProfileFragment is the only visible
        // fragment.
        assertTrue(main.findViewById<BottomNavTabView>(R.id.tab_profile).isSelected)
        assertTrue(main.supportFragmentManager.fragments.single { it.isVisible } is ProfileFragment)
    }

    @Test
    fun effectiveRateIsTheTaxShareOfTheSalary() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.supportFragmentManager.fragments.single { it is LedgerFragment }.requireView()
        field(root, R.string.ledger_field_salary).type("30000")
        // Effective rate is monthly tax over monthly salary, 2,240 / 30,000, about 7.47 %; it is
        // formatted through Money.formatRate so the test uses the same rounding as the screen.
        assertEquals(Money.formatRate(2240.0 / 30000.0), root.findViewById<TextView>(R.id.tv_rate).text.toString())
    }
}
