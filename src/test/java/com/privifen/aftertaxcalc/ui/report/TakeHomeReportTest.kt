/*
 * Checks the take-home breakdown screen, which shows salary, insurance and the saved allocation
 * from CalcPrefs, and its copy button. Prefs are written before each activity is built. The second
 * build shows the city estimate once the typed insurance is set to zero.
 */
package com.privifen.aftertaxcalc.ui.report

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.store.CalcPrefs
import com.privifen.aftertaxcalc.tax.CashflowAllocator
import com.privifen.aftertaxcalc.ui.ScreenProbe.rowValue
import com.privifen.aftertaxcalc.ui.ScreenProbe.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TakeHomeReportTest {

    @Test
    fun reportsTheSavedPrefsAndCopiesTheSummary() {
        CalcPrefs.monthlySalary = 20000.0
        CalcPrefs.socialInsuranceMonthly = 2000.0
        CalcPrefs.saveAllocation(CashflowAllocator.recommended())
        val report = Robolectric.buildActivity(TakeHomeBreakdownActivity::class.java).setup().get()
        val rows = report.findViewById<View>(R.id.result_container)

        // (20,000 - 2,000 - 5,000) x 12 = 156,000 taxable: 14,280 a year, 1,190 a month.
        assertEquals("1,190.00", rowValue(rows, str(R.string.breakdown_row_tax)))
        // Net is 20,000 - 2,000 - 1,190 = 16,810.
        assertEquals("16,810.00", rowValue(rows, str(R.string.breakdown_row_net)))
        // Under the recommended allocation, the saving line gets 20 % of the 16,810 net, which is
        // 3,362.
        assertEquals(str(R.string.breakdown_alloc_line, "20", "3,362.00"), rowValue(rows, str(R.string.bill_alloc_saving)))
        assertEquals(str(R.string.breakdown_status_exact), rowValue(rows, str(R.string.breakdown_row_alloc_status)))

        report.findViewById<View>(R.id.btn_copy_summary).performClick()
        val clip = (report.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // The copied summary must carry the net figure, and a toast confirms the copy.
        assertTrue(clip.getItemAt(0).text.contains("16,810.00"))
        assertEquals(str(R.string.breakdown_report_copied), ShadowToast.getTextOfLatestToast())

        // With no typed amount, the saved city's estimate: Beijing takes 22.5 % of 20,000.
        CalcPrefs.socialInsuranceMonthly = 0.0
        val byCity = Robolectric.buildActivity(TakeHomeBreakdownActivity::class.java).setup().get()
        // Zero counts as no typed amount, so the screen shows the city's estimate of 4,500
        // instead.
        assertEquals("4,500.00", rowValue(byCity.findViewById(R.id.result_container), str(R.string.breakdown_row_social)))
    }
}
