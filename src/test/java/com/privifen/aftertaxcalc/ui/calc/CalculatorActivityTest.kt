/*
 * Opens CalculatorActivity for each tool id through its intent factory. It checks form building,
 * default results, saving to history, the mortgage field switch and the mortgage detail screen.
 * Every open is a fresh activity, and the history test relies on HistoryStore keeping the record
 * between two opens of the same tool. Loop assertions pass the tool id as the message, so a
 * failure names the tool.
 */
package com.privifen.aftertaxcalc.ui.calc

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.store.HistoryStore
import com.privifen.aftertaxcalc.tool.ToolRegistry
import com.privifen.aftertaxcalc.ui.ScreenProbe.edit
import com.privifen.aftertaxcalc.ui.ScreenProbe.fieldAt
import com.privifen.aftertaxcalc.ui.ScreenProbe.nextStarted
import com.privifen.aftertaxcalc.ui.ScreenProbe.pick
import com.privifen.aftertaxcalc.ui.ScreenProbe.rows
import com.privifen.aftertaxcalc.ui.ScreenProbe.str
import com.privifen.aftertaxcalc.ui.ScreenProbe.value
import com.privifen.aftertaxcalc.ui.mortgage.MortgageDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CalculatorActivityTest {

    /**
     * Builds the screen from the same intent the app uses and runs it through setup, so the
     * default results are already rendered.
     */
    private fun open(id: String) = Robolectric.buildActivity(
        CalculatorActivity::class.java, CalculatorActivity.intent(RuntimeEnvironment.getApplication(), id),
    ).setup().get()

    @Test
    fun everyToolOpensBuildsItsFormAndComputes() {
        for (tool in ToolRegistry.all()) {
            val a = open(tool.id)
            // The form needs one row per declared field, and the form card is hidden exactly when
            // the tool has no fields.
            assertEquals(tool.id, tool.fields.size, a.findViewById<ViewGroup>(R.id.form_container).childCount)
            assertEquals(tool.id, tool.fields.isEmpty(), a.findViewById<View>(R.id.form_card).visibility == View.GONE)
            val rows = rows(a.findViewById(R.id.result_container))
            // Every tool must show rows, and none of them may be labelled with that prompt text.
            assertTrue(tool.id, rows.isNotEmpty() && rows.none { it.first == "提示" })
        }
        val labor = open("labor")
        // By default, 8,000 of labor income joins the annual income, and its tax is 8,000 × 20 % =
        // 1,600.
        assertEquals("¥1,600.00", value(labor, R.string.tool_r_labor_tax))
        // 80 % of the gross income joins the annual income; manuscript income 70 % of that.
        assertEquals("¥8,000.00", value(labor, R.string.tool_r_labor_annual))
        assertEquals("¥2,800.00", value(open("manuscript"), R.string.tool_r_ms_annual))
        // The top band of each table is open-ended.
        val rateRows = rows(open("tax_rate_table").findViewById(R.id.result_container)).map { it.second }
        // Each top band's value must begin with the rate-range text built from that band's lower
        // limit.
        for (top in listOf("¥960,000.00", "¥80,000.00", "¥500,000.00")) {
            assertTrue(top, rateRows.any { it.startsWith(str(R.string.tool_r_rate_range, top)) })
        }
        assertEquals("¥2,600.00", value(open("deposit"), R.string.tool_r_dep_interest))
        assertEquals("壹拾贰万叁仟肆佰伍拾陆元柒角捌分", value(open("amount_cn"), R.string.tool_r_cn_big))
    }

    @Test
    fun savedInputsComeBackWhenTheToolReopens() {
        val a = open("labor")
        // Field 0 is the income. 20,000 × 80 % × 20 % = 3,200, which becomes both the shown tax
        // and the saved summary.
        fieldAt(a.findViewById(R.id.form_container), 0).edit().setText("20000")
        a.findViewById<View>(R.id.btn_save).performClick()
        assertEquals(str(R.string.calc_saved_to_history), ShadowToast.getTextOfLatestToast())
        val record = HistoryStore.load().single { it.toolId == "labor" }
        assertEquals(20000.0, record.params.getValue(ToolRegistry.KEY_INCOME), 0.0)
        assertEquals("¥3,200.00", record.summary)

        // A fresh activity for the same id restores the saved text and recomputes from it.
        val again = open("labor")
        assertEquals("20000", fieldAt(again.findViewById(R.id.form_container), 0).edit().text.toString())
        assertEquals("¥3,200.00", value(again, R.string.tool_r_labor_tax))
    }

    @Test
    fun mortgageModeSwapsFieldsAndTheDetailShowsTheSchedule() {
        val a = open("mortgage")
        val form = a.findViewById<ViewGroup>(R.id.form_container)
        fun shown() = form.children.map { it.visibility == View.VISIBLE }.toList()
        // Field 0 selects the mode. Option 1 hides field 1 and shows fields 2 to 4, while the last
        // two fields stay visible in both modes.
        assertEquals(listOf(true, true, false, false, false, true, true), shown())
        fieldAt(form, 0).pick(1)
        assertEquals(listOf(true, false, true, true, true, true, true), shown())

        // The detail intent must target MortgageDetailActivity. The test builds that screen from
        // the intent, and its monthly row must equal the tool's.
        a.findViewById<View>(R.id.btn_detail).performClick()
        val intent = nextStarted(a)!!
        assertEquals(MortgageDetailActivity::class.java.name, intent.component?.className)
        val d = Robolectric.buildActivity(MortgageDetailActivity::class.java, intent).setup().get()
        assertTrue(d.findViewById<TextView>(R.id.tv_summary).text.isNotBlank())
        // 3,000,000 with 30 % down leaves 2,100,000 to borrow; the monthly payment matches the tool.
        assertEquals("¥2,100,000.00", value(d, R.string.mortgage_row_loan_amount))
        assertEquals(value(a, R.string.tool_r_mtg_monthly), value(d, R.string.mortgage_row_monthly))
        assertEquals(12, d.findViewById<ViewGroup>(R.id.schedule_container).children.count { it is LinearLayout })
    }

    @Test
    fun unknownToolIdClosesWithAToast() {
        // An unknown id finishes the activity and shows the not-found toast.
        val a = open("no_such_tool")
        assertTrue(a.isFinishing)
        assertEquals(str(R.string.calc_tool_not_found), ShadowToast.getTextOfLatestToast())
    }
}
