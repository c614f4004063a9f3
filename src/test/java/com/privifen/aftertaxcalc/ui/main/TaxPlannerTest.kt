/*
 * Walks through the planner tab's four panels, switched by the children of a main segment bar:
 * year-end settlement, bonus tax, rate tables and the tax calendar. shown asserts that only the
 * chosen panel is visible. The second test types settlement and bonus inputs, recreates the
 * activity, and expects both values and the derived verdict to come back.
 */
package com.privifen.aftertaxcalc.ui.main

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.ui.ScreenProbe.field
import com.privifen.aftertaxcalc.ui.ScreenProbe.idle
import com.privifen.aftertaxcalc.ui.ScreenProbe.rowCount
import com.privifen.aftertaxcalc.ui.ScreenProbe.rowValue
import com.privifen.aftertaxcalc.ui.ScreenProbe.rows
import com.privifen.aftertaxcalc.ui.ScreenProbe.str
import com.privifen.aftertaxcalc.ui.ScreenProbe.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TaxPlannerTest {

    @Test
    fun panelsShowSettlementBonusRateTablesAndCalendar() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_tax_plan).performClick()
        idle()
        val root = main.supportFragmentManager.fragments.single { it is TaxPlannerFragment }.requireView()
        val panels = listOf(R.id.panel_settle, R.id.panel_bonus, R.id.panel_rate, R.id.panel_calendar)
        // Segment bars are ViewGroups whose children act as options, and clicking the child at
        // index selects it.
        fun segment(id: Int, index: Int) = (root.findViewById<ViewGroup>(id).getChildAt(index)).performClick()
        fun shown(index: Int) = assertEquals(panels.map { it == panels[index] }, panels.map { root.findViewById<View>(it).isShown })
        fun verdict() = root.findViewById<TextView>(R.id.tv_settle_verdict).text.toString()

        // 180,000 salary - 60,000 = 120,000 taxable: 9,480 due; 10,000 prepaid leaves 520 back.
        shown(0)
        // With nothing prepaid the whole 9,480 is due; typing 10,000 turns the verdict into a
        // refund of 10,000 - 9,480 = 520.
        assertEquals(str(R.string.settlement_verdict_pay, "¥9,480.00"), verdict())
        field(root, R.string.field_prepaid).type("10000")
        assertEquals(str(R.string.settlement_verdict_refund, "¥520.00"), verdict())

        segment(R.id.segment_main, 1)
        shown(1)
        assertEquals("¥9,790.00", rowValue(root.findViewById(R.id.bonus_standalone_card), str(R.string.bonus_standalone_tax)))
        assertEquals("¥17,600.00", rowValue(root.findViewById(R.id.bonus_merged_card), str(R.string.bonus_merged_tax)))

        segment(R.id.segment_main, 2)
        shown(2)
        val rates = root.findViewById<ViewGroup>(R.id.rate_result_container)
        // A header row, one row per bracket (the last open-ended), the policy date and the disclaimer.
        listOf(7 to "¥960,000.00", 7 to "¥80,000.00", 5 to "¥500,000.00").forEachIndexed { index, (brackets, top) ->
            segment(R.id.segment_rate, index)
            // rowCount counts the header, one row per bracket, the policy date and the disclaimer,
            // hence brackets + 3; the three rate segments hold 7, 7 and 5 brackets.
            assertEquals(brackets + 3, rowCount(rates))
            // Row 0 is the header, so index brackets is the last, open-ended bracket, and its
            // range text must begin with the range string built from that table's top threshold.
            assertTrue(rows(rates)[brackets].second.startsWith(str(R.string.tool_r_rate_range, top)))
        }

        segment(R.id.segment_main, 3)
        shown(3)
        // Six dated rows and a closing note.
        assertEquals(7, root.findViewById<ViewGroup>(R.id.calendar_container).childCount)
    }

    @Test
    fun inputsSurviveRecreation() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.tab_tax_plan).performClick()
        idle()
        // root is a function because recreate replaces the activity and its fragments, and a view
        // fetched earlier would belong to the destroyed instance.
        fun root() = controller.get().supportFragmentManager.fragments.single { it is TaxPlannerFragment }.requireView()
        field(root(), R.string.field_prepaid).type("10000")
        field(root(), R.string.field_bonus_amount).type("40000")
        controller.recreate()
        idle()
        assertEquals(10000.0, field(root(), R.string.field_prepaid).value(), 0.0)
        // The verdict is recomputed from the restored prepaid amount, giving the same 520 refund
        // as before recreation.
        assertEquals(str(R.string.settlement_verdict_refund, "¥520.00"), root().findViewById<TextView>(R.id.tv_settle_verdict).text.toString())
        assertEquals(40000.0, field(root(), R.string.field_bonus_amount).value(), 0.0)
    }
}
