/*
 * Drives MainActivity's bottom navigation under Robolectric by clicking each tab, then checks
 * which fragment is visible and which tab view is selected. The tabs list pairs every tab id with
 * the fragment class it must show. assertShown compares the whole screen against one entry, so a
 * stray visible fragment or a second selected tab also fails.
 */
package com.privifen.aftertaxcalc.ui.main

import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.ui.ScreenProbe.idle
import com.privifen.aftertaxcalc.ui.widget.BottomNavTabView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BottomNavTest {

    private val tabs = listOf(
        R.id.tab_ledger to LedgerFragment::class.java,
        R.id.tab_bill to BillFragment::class.java,
        R.id.tab_tax_plan to TaxPlannerFragment::class.java,
        R.id.tab_tools to ToolLabFragment::class.java,
        R.id.tab_profile to ProfileFragment::class.java,
    )

    /**
     * Passes only when exactly one fragment is visible, of the paired class, and the selection
     * list is true only at the tab's position; for the bill tab that list is false, true, false,
     * false, false.
     */
    private fun assertShown(main: MainActivity, tabId: Int) {
        assertEquals(listOf(tabs.toMap()[tabId]), main.supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass })
        assertEquals(tabs.map { it.first == tabId }, tabs.map { main.findViewById<BottomNavTabView>(it.first).isSelected })
    }

    @Test
    fun eachTabShowsItsFragmentAndTheSelectionSurvivesRecreation() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertShown(controller.get(), R.id.tab_ledger)
        (tabs.map { it.first } + R.id.tab_bill).forEach { id ->
            controller.get().findViewById<BottomNavTabView>(id).performClick()
            idle()
            assertShown(controller.get(), id)
        }
        // After the loop the bill tab was clicked last, so recreation must bring back bill, not
        // the ledger default.
        controller.recreate()
        idle()
        assertShown(controller.get(), R.id.tab_bill)
        controller.get().findViewById<BottomNavTabView>(R.id.tab_tools).performClick()
        idle()
        assertShown(controller.get(), R.id.tab_tools)
    }
}
