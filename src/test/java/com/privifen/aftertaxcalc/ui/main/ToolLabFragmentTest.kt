/*
 * Checks the tools tab's grid. It starts with every tool in registry order and a count of 18,
 * narrows to one category through the segment bar, and narrows further by a search keyword.
 * Clearing the search brings back the category list, and clicking a card starts CalculatorActivity
 * with that tool's id.
 */
package com.privifen.aftertaxcalc.ui.main

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.tool.ToolCategory
import com.privifen.aftertaxcalc.tool.ToolRegistry
import com.privifen.aftertaxcalc.tool.ToolSpec
import com.privifen.aftertaxcalc.ui.calc.CalculatorActivity
import com.privifen.aftertaxcalc.ui.ScreenProbe.idle
import com.privifen.aftertaxcalc.ui.ScreenProbe.nextStarted
import com.privifen.aftertaxcalc.ui.ScreenProbe.str
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ToolLabFragmentTest {

    @Test
    fun toolsTabFiltersByCategoryAndKeywordAndOpensATool() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_tools).performClick()
        idle()
        val root = main.supportFragmentManager.findFragmentByTag("tag_tools")!!.requireView()
        val grid = root.findViewById<ViewGroup>(R.id.grid_container)
        val search = root.findViewById<EditText>(R.id.et_search)
        val clear = root.findViewById<View>(R.id.tv_clear)
        // The grid holds row containers, and flattening their children gives the cards in display
        // order.
        fun cards() = grid.children.flatMap { (it as ViewGroup).children }.toList()
        fun shown() = cards().map { it.findViewById<TextView>(R.id.tv_title).text.toString() }
        // Expected titles come from ToolRegistry in its own order, so the grid must keep that
        // order too.
        fun titles(tools: List<ToolSpec>) = tools.map { str(it.titleRes) }
        fun count() = root.findViewById<TextView>(R.id.tv_count).text.toString()

        assertEquals(str(R.string.lab_count, 18), count())
        assertEquals(titles(ToolRegistry.all()), shown())

        (root.findViewById<ViewGroup>(R.id.segment_category)).getChildAt(2).performClick()
        // Segment index 2 must select the WEALTH category, and both the list and the count must
        // follow it.
        val wealth = ToolRegistry.byCategory(ToolCategory.WEALTH)
        assertEquals(titles(wealth), shown())
        assertEquals(str(R.string.lab_count, wealth.size), count())

        // Keywords match an id, a title or a summary, within the chosen category.
        search.setText("mortgage")
        assertEquals(listOf(str(R.string.tool_mortgage_title)), shown())
        assertEquals(View.VISIBLE, clear.visibility)
        search.setText(str(R.string.tool_deposit_title))
        assertEquals(listOf(str(R.string.tool_deposit_title)), shown())
        search.setText(str(R.string.tool_car_loan_summary))
        assertEquals(listOf(str(R.string.tool_car_loan_title)), shown())
        search.setText("labor")
        // labor is a tool id that matches nothing inside the wealth category, so the keyword finds
        // no card while that category stays chosen.
        assertEquals(emptyList<String>(), shown())
        assertEquals(str(R.string.lab_count, 0), count())
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.tv_empty).visibility)

        // Clear empties the search box and hides itself and the empty label, while the wealth
        // filter stays applied.
        clear.performClick()
        assertEquals("", search.text.toString())
        assertEquals(View.GONE, clear.visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.tv_empty).visibility)
        assertEquals(titles(wealth), shown())

        cards()[2].performClick()
        val started = nextStarted(main)!!
        assertEquals(CalculatorActivity::class.java.name, started.component?.className)
        // The third card must open the third wealth tool, so cards and registry entries line up by
        // index.
        assertEquals(wealth[2].id, started.getStringExtra(CalculatorActivity.EXTRA_TOOL_ID))
    }
}
