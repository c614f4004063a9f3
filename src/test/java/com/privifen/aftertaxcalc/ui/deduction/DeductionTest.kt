/*
 * Drives DeductionActivity through its item rows: each row is found by its name text, then
 * switched, asked for help or changed through its field. The first test covers the
 * loan-versus-rent exclusion, the totals, the help dialog and sync. Sync writes the choices to
 * CalcPrefs and closes the screen. The second test seeds CalcPrefs, changes switches and a choice,
 * recreates the activity and expects all of it back with matching totals.
 */
package com.privifen.aftertaxcalc.ui.deduction

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.store.CalcPrefs
import com.privifen.aftertaxcalc.tax.ContinuingEduType
import com.privifen.aftertaxcalc.tax.DeductionInput
import com.privifen.aftertaxcalc.ui.ScreenProbe.idle
import com.privifen.aftertaxcalc.ui.ScreenProbe.pick
import com.privifen.aftertaxcalc.ui.ScreenProbe.rowValue
import com.privifen.aftertaxcalc.ui.ScreenProbe.str
import com.privifen.aftertaxcalc.ui.widget.FormFieldView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DeductionTest {

    /**
     * single fails when no row, or more than one row, carries that name.
     */
    private fun row(screen: DeductionActivity, name: Int): View = screen.findViewById<ViewGroup>(R.id.items_container).let { items ->
        (0 until items.childCount).map { items.getChildAt(it) }.single { it.findViewById<TextView>(R.id.tv_item_name).text == str(name) }
    }

    @Test
    fun loanAndRentWarnTotalsShowHelpOpensAndSyncSaves() {
        val screen = Robolectric.buildActivity(DeductionActivity::class.java).setup().get()
        val items = screen.findViewById<ViewGroup>(R.id.items_container)
        val totals = screen.findViewById<View>(R.id.total_container)
        assertEquals(7, items.childCount)

        // Turning both switches on triggers the exclusion: the warning shows and only the loan
        // counts.
        row(screen, R.string.deduction_loan).findViewById<SwitchCompat>(R.id.switch_enabled).performClick()
        row(screen, R.string.deduction_rent).findViewById<SwitchCompat>(R.id.switch_enabled).performClick()
        assertTrue(screen.findViewById<View>(R.id.tv_warning).isShown)
        // The loan wins over the rent: 1,000 a month, 12,000 a year.
        assertEquals("¥1,000.00", rowValue(totals, str(R.string.deduction_total_monthly)))
        assertEquals("¥12,000.00", rowValue(totals, str(R.string.deduction_total_annual)))

        // The help icon opens a dialog whose message is the rent policy text. idle lets the dialog
        // show before it is read.
        row(screen, R.string.deduction_rent).findViewById<View>(R.id.iv_help).performClick()
        idle()
        val help = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(help.isShowing)
        assertEquals(str(R.string.deduction_policy_rent), help.findViewById<TextView>(android.R.id.message)!!.text.toString())
        help.dismiss()

        // Sync stores rent as switched off, so the exclusion is saved as well as shown. After
        // saving, the screen finishes.
        screen.findViewById<View>(R.id.btn_sync).performClick()
        val saved = CalcPrefs.loadDeductionInput()
        assertTrue(saved.housingLoanEnabled)
        assertFalse(saved.rentEnabled)
        assertEquals(str(R.string.deduction_synced), ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun switchesAndChoicesSurviveRecreation() {
        // As the screen saves academic study and a sole child's elderly support.
        CalcPrefs.saveDeductionInput(DeductionInput(continuingEduType = ContinuingEduType.ACADEMIC, continuingEduMonths = 12,
            elderlyEnabled = true, elderlySoleChild = true, elderlySharedMonthly = 0.0))
        val controller = Robolectric.buildActivity(DeductionActivity::class.java).setup()
        fun switch(name: Int) = row(controller.get(), name).findViewById<SwitchCompat>(R.id.switch_enabled)
        // Rent goes on and study goes off. Option 1 of the elderly field moves the support from
        // the sole-child form to the shared form.
        switch(R.string.deduction_rent).performClick()
        switch(R.string.deduction_continuing).performClick()
        row(controller.get(), R.string.deduction_elderly).findViewById<FormFieldView>(R.id.field_input).pick(1)
        // The switch states and the chosen option must survive recreation, as the totals then
        // confirm.
        controller.recreate()
        assertTrue(switch(R.string.deduction_rent).isChecked)
        assertFalse(switch(R.string.deduction_continuing).isChecked)
        assertTrue(switch(R.string.deduction_elderly).isChecked)
        // Rent 1,500 and shared elderly support 1,500; no study.
        assertEquals("¥3,000.00", rowValue(controller.get().findViewById<View>(R.id.total_container), str(R.string.deduction_total_monthly)))
    }
}
