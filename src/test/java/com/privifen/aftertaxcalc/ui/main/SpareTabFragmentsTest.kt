/*
 * Checks two tab fragments, the bonus comparison and the policy info, by adding both straight into
 * MainActivity's fragment container under known tags. The bonus fragment starts from the default
 * prefs, shows standalone and merged tax side by side, and recomputes when the amount field
 * changes. The policy fragment lists sections whose trailing rows launch other screens.
 */
package com.privifen.aftertaxcalc.ui.main

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.ui.calc.CalculatorActivity
import com.privifen.aftertaxcalc.ui.ScreenProbe.edit
import com.privifen.aftertaxcalc.ui.ScreenProbe.fieldAt
import com.privifen.aftertaxcalc.ui.ScreenProbe.nextStarted
import com.privifen.aftertaxcalc.ui.ScreenProbe.rows
import com.privifen.aftertaxcalc.ui.ScreenProbe.str
import com.privifen.aftertaxcalc.ui.deduction.DeductionActivity
import com.privifen.aftertaxcalc.ui.policy.PolicyActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SpareTabFragmentsTest {

    @Test
    fun bonusCompareAndPolicyInfoTabsShowTheirContentWhenAdded() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // commitNow runs the transaction at once, so requireView works right after without idling
        // the looper.
        main.supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, BonusCompareTabFragment(), "spare_bonus")
            .add(R.id.fragment_container, PolicyInfoTabFragment(), "spare_policy")
            .commitNow()
        fun root(tag: String) = main.supportFragmentManager.findFragmentByTag(tag)!!.requireView()

        // Default prefs: 15,000 a month. A 100,000 bonus costs 9,790 alone and 17,600 merged.
        val bonus = root("spare_bonus")
        // Reads the value column of each card, standalone card first; each card gives after-tax
        // bonus, then tax.
        fun cards() = listOf(R.id.standalone_card, R.id.merged_card).map { rows(bonus.findViewById(it)).map { r -> r.second } }
        // Net is the bonus less its tax: 100,000 - 9,790 = 90,210 alone, and 100,000 - 17,600 =
        // 82,400 merged.
        assertEquals(listOf(listOf("¥90,210.00", "¥9,790.00"), listOf("¥82,400.00", "¥17,600.00")), cards())
        assertEquals(View.VISIBLE, bonus.findViewById<View>(R.id.recommend_bar).visibility)
        fieldAt(bonus.findViewById(R.id.form_container), 0).edit().setText("36000")
        // A smaller bonus follows the same rule: 36,000 - 1,080 = 34,920 and 36,000 - 4,800 =
        // 31,200.
        assertEquals(listOf(listOf("¥34,920.00", "¥1,080.00"), listOf("¥31,200.00", "¥4,800.00")), cards())

        val extra = root("spare_policy").findViewById<ViewGroup>(R.id.extra_container)
        val sections = extra.children.filterIsInstance<LinearLayout>().toList()
        assertEquals(3, sections.size)
        assertEquals(str(R.string.shell_gzkssc_policy_footer), (extra.getChildAt(extra.childCount - 1) as TextView).text.toString())
        // Skips the first two children of the third section; each remaining child must start a
        // screen when clicked.
        val actions = sections[2].children.drop(2).map {
            it.performClick()
            nextStarted(main)!!
        }.toList()
        assertEquals(
            listOf(CalculatorActivity::class.java.name, DeductionActivity::class.java.name, PolicyActivity::class.java.name),
            actions.map { it.component?.className },
        )
        assertEquals("tax_calendar", actions[0].getStringExtra(CalculatorActivity.EXTRA_TOOL_ID))
    }
}
