/*
 * Opens MainActivity, switches to the bill tab and works through the sections of BillFragment:
 * budget allocation, the after-tax split, social insurance and the deductions summary. A housing
 * loan deduction is saved in CalcPrefs before the activity starts, so the fragment reads it.
 * Allocation edits are checked both on screen and in CalcPrefs.
 */
package com.privifen.aftertaxcalc.ui.main

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.store.CalcPrefs
import com.privifen.aftertaxcalc.tax.AllocationItem
import com.privifen.aftertaxcalc.tax.CashflowAllocator
import com.privifen.aftertaxcalc.tax.DeductionInput
import com.privifen.aftertaxcalc.tax.Money
import com.privifen.aftertaxcalc.tax.SocialInsuranceCalculator
import com.privifen.aftertaxcalc.ui.ScreenProbe.field
import com.privifen.aftertaxcalc.ui.ScreenProbe.idle
import com.privifen.aftertaxcalc.ui.ScreenProbe.pick
import com.privifen.aftertaxcalc.ui.ScreenProbe.rowValue
import com.privifen.aftertaxcalc.ui.ScreenProbe.str
import com.privifen.aftertaxcalc.ui.ScreenProbe.type
import com.privifen.aftertaxcalc.ui.widget.FormFieldView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BillTest {

    @Test
    fun allocationSocialInsuranceDeductionsAndPreview() {
        // Must run before the activity is built, because the fragment reads it on creation.
        CalcPrefs.saveDeductionInput(DeductionInput(housingLoanEnabled = true))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_bill).performClick()
        // idle lets the fragment transaction commit, so requireView succeeds.
        idle()
        val root = main.supportFragmentManager.fragments.single { it is BillFragment }.requireView()
        val alloc = root.findViewById<ViewGroup>(R.id.alloc_form_container)
        fun status() = root.findViewById<TextView>(R.id.tv_alloc_status).text.toString()
        assertEquals(6, alloc.childCount)

        // The fill button writes the recommended shares into the six fields in item order and
        // saves them, which brings the total to exactly 100 %.
        root.findViewById<View>(R.id.tv_alloc_fill).performClick()
        val recommended = CashflowAllocator.recommended()
        assertEquals(AllocationItem.values().map { recommended[it] }, (0 until 6).map { (alloc.getChildAt(it) as FormFieldView).value() })
        assertEquals(recommended, CalcPrefs.loadAllocation())
        assertEquals(str(R.string.bill_alloc_exact), status())
        // 15,000 less the 1,000 loan deduction: (9,000 x 12) x 10 % - 2,520 = 8,280 a year, 690 a month.
        val after = root.findViewById<View>(R.id.after_container)
        assertEquals("¥14,310.00", rowValue(after, str(R.string.bill_net_total)))
        // 2,862 is 20 % of 14,310, and 11,448 is the other 80 %.
        assertEquals("¥2,862.00", rowValue(after, str(R.string.bill_saving_total)))
        assertEquals("¥11,448.00", rowValue(after, str(R.string.bill_spend_total)))

        val housing = field(root, R.string.bill_alloc_housing)
        // 50 % housing puts the total 20 points over 100, so the recommended housing share is 30
        // %. Setting it to 0 leaves the total 30 short. Each edit is saved at once.
        housing.type("50")
        assertEquals(str(R.string.bill_alloc_over, "20.00"), status())
        assertEquals(50.0, CalcPrefs.loadAllocation()[AllocationItem.HOUSING]!!, 0.0)
        housing.type("0")
        assertEquals(str(R.string.bill_alloc_under, "30.00"), status())

        // City option 1 must correspond to PROFILES[1]. The expected personal total comes from the
        // calculator itself, formatted the way the screen formats it.
        field(root, R.string.bill_social_city).pick(1)
        field(root, R.string.bill_social_salary).type("20000")
        val social = SocialInsuranceCalculator.calculate(20000.0, SocialInsuranceCalculator.PROFILES[1])
        assertEquals("¥" + Money.format(social.personalTotal), rowValue(root.findViewById(R.id.social_result_container), str(R.string.bill_social_personal)))

        val deductions = root.findViewById<ViewGroup>(R.id.deduct_container)
        // There are seven deduction rows. The loan row shows the saved 1,000.00, and the rent row
        // shows the empty text.
        assertEquals(7, deductions.childCount)
        assertEquals(str(R.string.bill_deduct_filled, "1,000.00"), rowValue(deductions, str(R.string.deduction_loan)))
        assertEquals(str(R.string.bill_deduct_empty), rowValue(deductions, str(R.string.deduction_rent)))
    }
}
