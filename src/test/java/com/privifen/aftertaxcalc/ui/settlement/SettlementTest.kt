/*
 * Checks the year-end settlement screen. The annual salary defaults to twelve times CalcPrefs'
 * monthly salary, and the verdict switches from amount due to refund as prepaid tax and labour
 * income change. Typed inputs come back after recreate.
 */
package com.privifen.aftertaxcalc.ui.settlement

import android.widget.TextView
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.store.CalcPrefs
import com.privifen.aftertaxcalc.ui.ScreenProbe.field
import com.privifen.aftertaxcalc.ui.ScreenProbe.str
import com.privifen.aftertaxcalc.ui.ScreenProbe.type
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettlementTest {

    @Test
    fun prepaidTaxFlipsTheVerdictAndInputsSurviveRecreation() {
        CalcPrefs.monthlySalary = 20000.0
        val controller = Robolectric.buildActivity(SettlementActivity::class.java).setup()
        // root and verdict query the current activity each time, because recreate replaces it.
        fun root() = controller.get().window.decorView
        fun verdict() = controller.get().findViewById<TextView>(R.id.tv_settle_verdict).text.toString()

        // 240,000 - 60,000 = 180,000 taxable: 19,080 tax, all due when nothing was prepaid.
        assertEquals(240000.0, field(root(), R.string.field_salary_income).value(), 0.0)
        assertEquals(str(R.string.settlement_verdict_pay, "¥19,080.00"), verdict())
        field(root(), R.string.field_prepaid).type("25000")
        // Prepaid 25,000 against 19,080 due leaves 5,920 back.
        assertEquals(str(R.string.settlement_verdict_refund, "¥5,920.00"), verdict())
        // Labour 10,000 counts once at 80 %: 188,000 taxable, 20,680 tax, 4,320 back.
        field(root(), R.string.field_labor_income).type("10000")
        // Labour adds 10,000 x 80 % = 8,000 to taxable income, and 25,000 - 20,680 = 4,320.
        assertEquals(str(R.string.settlement_verdict_refund, "¥4,320.00"), verdict())

        controller.recreate()
        assertEquals(25000.0, field(root(), R.string.field_prepaid).value(), 0.0)
        // The restored prepaid amount and labour income must reproduce the same 4,320 refund.
        assertEquals(str(R.string.settlement_verdict_refund, "¥4,320.00"), verdict())
    }
}
