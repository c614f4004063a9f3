/*
 * Checks the calculation prefs screen, where the form writes each edit straight into CalcPrefs
 * with no save button. Field 0 is the monthly salary, 1 the typed social insurance, 2 the city
 * picker and 3 the housing fund rate in percent. Picking a city overwrites that rate with the
 * city's personal rate. Reset asks first and, once confirmed, restores the defaults and closes the
 * screen.
 */
package com.privifen.aftertaxcalc.ui.prefs

import android.view.View
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.store.CalcPrefs
import com.privifen.aftertaxcalc.tax.Money
import com.privifen.aftertaxcalc.tax.SocialInsuranceCalculator
import com.privifen.aftertaxcalc.ui.ScreenProbe.confirmLatestDialog
import com.privifen.aftertaxcalc.ui.ScreenProbe.edit
import com.privifen.aftertaxcalc.ui.ScreenProbe.fieldAt
import com.privifen.aftertaxcalc.ui.ScreenProbe.nextStarted
import com.privifen.aftertaxcalc.ui.ScreenProbe.pick
import com.privifen.aftertaxcalc.ui.ScreenProbe.rows
import com.privifen.aftertaxcalc.ui.deduction.DeductionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CalcPrefsActivityTest {

    @Test
    fun editsSaveAtOnceCityResetsTheFundRateAndResetClears() {
        val a = Robolectric.buildActivity(CalcPrefsActivity::class.java).setup().get()
        val form = a.findViewById<View>(R.id.form_container)
        fieldAt(form, 0).edit().setText("20000")
        fieldAt(form, 1).edit().setText("1500")
        fieldAt(form, 3).edit().setText("10")
        assertEquals(20000.0, CalcPrefs.monthlySalary, 0.0)
        assertEquals(1500.0, CalcPrefs.socialInsuranceMonthly, 0.0)
        // The fund field takes a percent, so typing 10 stores 0.10.
        assertEquals(0.10, CalcPrefs.housingFundRate, 1e-9)

        val city = SocialInsuranceCalculator.PROFILES[1]
        fieldAt(form, 2).pick(1)
        assertEquals(city.cityName, CalcPrefs.cityName)
        assertEquals(city.housingFund.personal, CalcPrefs.housingFundRate, 1e-9)
        // Picking PROFILES[1] replaces the typed 10 with that city's personal rate, which shows as
        // 7 in percent.
        assertEquals("7", fieldAt(form, 3).edit().text.toString())
        val preview = rows(a.findViewById(R.id.result_container)).map { it.second }
        // The first three preview rows are the city's contribution base range, its fund rate in
        // percent and the typed insurance amount.
        assertEquals(
            listOf("¥${Money.format(city.baseLower)} ~ ${Money.format(city.baseUpper)}", "${Money.format(7.0)}%", "¥1,500.00"),
            preview.take(3),
        )

        a.findViewById<View>(R.id.btn_deduction).performClick()
        assertEquals(DeductionActivity::class.java.name, nextStarted(a)?.component?.className)

        a.findViewById<View>(R.id.btn_reset).performClick()
        // Reset only opens a dialog; nothing changes and the screen stays open until the dialog is
        // confirmed.
        assertFalse(a.isFinishing)
        assertEquals(20000.0, CalcPrefs.monthlySalary, 0.0)
        confirmLatestDialog()
        // After reset the defaults are a 15,000 salary and the first city profile.
        assertEquals(15000.0, CalcPrefs.monthlySalary, 0.0)
        assertEquals(SocialInsuranceCalculator.PROFILES[0].cityName, CalcPrefs.cityName)
        assertTrue(a.isFinishing)
    }

    @Test
    fun recreatedScreenStillShowsTheSavedAmounts() {
        val controller = Robolectric.buildActivity(CalcPrefsActivity::class.java).setup()
        val before = controller.get().findViewById<View>(R.id.form_container)
        fieldAt(before, 0).edit().setText("20000")
        fieldAt(before, 1).edit().setText("1500")
        // Typed values must reappear in the new activity's form after recreate.
        controller.recreate()
        val form = controller.get().findViewById<View>(R.id.form_container)
        assertEquals("20000", fieldAt(form, 0).edit().text.toString())
        assertEquals("1500", fieldAt(form, 1).edit().text.toString())
    }
}
