/*
 * Shows every tool from ToolRegistry as a grid of cards, two per row, filtered by both the
 * category segment and the search keyword. onViewCreated binds the views and listeners, then
 * renders once using the keyword restored from saved state. After that, each text change or
 * segment tap calls render, which rebuilds the whole grid from filter(). The two inputs are shared
 * through the category field and the current search text. Tapping a card opens CalculatorActivity
 * with that tool's id.
 */
package com.privifen.aftertaxcalc.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.tool.ToolCategory
import com.privifen.aftertaxcalc.tool.ToolRegistry
import com.privifen.aftertaxcalc.tool.ToolSpec
import com.privifen.aftertaxcalc.ui.calc.CalculatorActivity
import com.privifen.aftertaxcalc.ui.widget.SegmentedView
import com.privifen.aftertaxcalc.ui.widget.enableCardRipple
import com.privifen.aftertaxcalc.ui.widget.SimpleTextWatcher
import com.privifen.aftertaxcalc.ui.widget.TabShell

/**
 * 实验室 Tab：以「网格卡片」的形式展示所有小工具，支持按分类切换与关键词搜索。
 */
class ToolLabFragment : Fragment() {

    private lateinit var searchInput: EditText
    private lateinit var clearButton: TextView
    private lateinit var countView: TextView
    private lateinit var emptyView: TextView
    private lateinit var gridContainer: LinearLayout
    /**
     * Built lazily from requireContext(), so it only works once the fragment is attached. It is
     * used by createGridItem instead of the parameter passed to onCreateView.
     */
    private val inflater: LayoutInflater by lazy { LayoutInflater.from(requireContext()) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_tool_lab, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 绑定页面装饰背景与推荐 Banner
        TabShell.bindDecor(view, R.drawable.bg_tab_tools)
        TabShell.bindPromo(
            view,
            R.drawable.img_tab_promo_tools,
            R.string.tab_promo_tools_title,
            R.string.tab_promo_tools_subtitle
        )
        searchInput = view.findViewById(R.id.et_search)
        clearButton = view.findViewById(R.id.tv_clear)
        countView = view.findViewById(R.id.tv_count)
        emptyView = view.findViewById(R.id.tv_empty)
        gridContainer = view.findViewById(R.id.grid_container)

        // The clear button follows the raw text, but filtering uses the trimmed text. For example,
        // typing only spaces shows the clear button while the full list still renders.
        searchInput.addTextChangedListener(SimpleTextWatcher { text ->
            clearButton.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
            render(text.trim())
        })
        clearButton.setOnClickListener { searchInput.setText("") }

        val segment = view.findViewById<SegmentedView>(R.id.segment_category)
        val labels = listOf(getString(R.string.lab_cat_all)) +
            ToolCategory.values().map { getString(it.titleRes) }
        // Index 0 is the "All" label, so segment index i maps to ToolCategory.values()[i - 1]. For
        // example, index 2 selects the second category, and index 0 sets category to null.
        segment.setItems(labels, 0) { index ->
            category = if (index == 0) null else ToolCategory.values()[index - 1]
            render(searchInput.text?.toString()?.trim().orEmpty())
        }

        // Falls back to an empty keyword on first creation, which renders the unfiltered list.
        val restored = savedInstanceState?.getString(KEY_KEYWORD).orEmpty()
        render(restored)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_KEYWORD, searchInput.text?.toString().orEmpty())
    }

    /**
     * Null means no category filter. Any selection resets when the fragment is recreated, because
     * only the keyword is saved.
     */
    private var category: ToolCategory? = null

    private fun render(keyword: String) {
        // Returns early when the fragment is detached, since the listeners can still call render.
        val ctx = context ?: return
        // Clears the old views first so that repeated renders do not stack duplicate cards.
        gridContainer.removeAllViews()

        val data = filter(keyword)
        countView.text = getString(R.string.lab_count, data.size)
        emptyView.visibility = if (data.isEmpty()) View.VISIBLE else View.GONE

        var currentRow: LinearLayout? = null
        // A new row starts at every COLUMN_COUNT-th item. With five tools, indices 0, 2 and 4 open
        // rows, giving three rows where the last holds one card.
        data.forEachIndexed { index, spec ->
            if (index % COLUMN_COUNT == 0) {
                currentRow = LinearLayout(ctx).apply {
                    orientation = LinearLayout.HORIZONTAL
                    // A lone last card keeps one column's width instead of filling the row.
                    weightSum = COLUMN_COUNT.toFloat()
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                }
                gridContainer.addView(currentRow)
            }
            currentRow?.addView(createGridItem(spec))
        }
    }

    private fun createGridItem(tool: ToolSpec): View {
        // Passing gridContainer lets the layout resolve its params while attachToRoot is false.
        // render adds the card to the current row itself.
        val item = inflater.inflate(R.layout.view_tool_grid_item, gridContainer, false)
        val gap = resources.getDimensionPixelSize(R.dimen.element_gap)
        item.findViewById<ImageView>(R.id.iv_icon)
            .setImageResource(tool.iconRes)
        item.findViewById<TextView>(R.id.tv_title).setText(tool.titleRes)
        item.findViewById<TextView>(R.id.tv_summary).setText(tool.summaryRes)
        enableCardRipple(item)
        item.setOnClickListener {
            startActivity(CalculatorActivity.intent(requireContext(), tool.id))
        }

        // Width 0 with weight 1 inside a row whose weightSum is 2 gives each card half the row.
        // The half-gap margins on each side leave one full gap between neighbouring cards.
        val params = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            1f
        ).apply {
            marginStart = gap / 2
            marginEnd = gap / 2
            bottomMargin = gap
        }
        item.layoutParams = params
        return item
    }

    /** 根据分类 + 关键词 对工具列表做 AND 过滤。 */
    private fun filter(keyword: String): List<ToolSpec> {
        // Category filtering runs first. The keyword then matches case-insensitively against the
        // localized title, the summary or the raw id, and any one match is enough.
        val scoped = ToolRegistry.all().filter { category == null || it.category == category }
        if (keyword.isEmpty()) return scoped
        return scoped.filter { spec ->
            val title = getString(spec.titleRes)
            val summary = getString(spec.summaryRes)
            title.contains(keyword, ignoreCase = true) ||
                summary.contains(keyword, ignoreCase = true) ||
                spec.id.contains(keyword, ignoreCase = true)
        }
    }

    companion object {
        private const val KEY_KEYWORD = "tool_lab_keyword"
        /**
         * Also used as each row's weightSum, so changing it changes both the row breaks and the
         * card widths.
         */
        private const val COLUMN_COUNT = 2
    }
}
