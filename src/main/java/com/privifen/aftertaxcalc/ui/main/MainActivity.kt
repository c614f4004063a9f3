/*
 * Hosts the five main screens as fragments in one container and switches between them with hide
 * and show instead of replace, so a tab's fragment is built once and then kept. The TABS table
 * drives both the bottom bar binding in onCreate and the lookups in switchTab. Each tab click
 * calls switchTab, which adds or shows the target fragment, hides the rest and updates
 * currentTabId and the highlighted tab. currentTabId is saved in onSaveInstanceState so the
 * highlight survives recreation.
 */
package com.privifen.aftertaxcalc.ui.main

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.ui.widget.BottomNavTabView
import com.privifen.aftertaxcalc.util.SystemBars

class MainActivity : AppCompatActivity() {

    /**
     * One table row: id is both the bottom bar view's id and the key switchTab receives, tag names
     * the fragment in the fragment manager, and factory is only run the first time that tab is
     * opened.
     */
    private data class Tab(
        val id: Int,
        val tag: String,
        val iconRes: Int,
        val labelRes: Int,
        val factory: () -> Fragment
    )

    companion object {
        private const val KEY_TAB_ID = "key_tab_id"

        private val TABS = listOf(
            Tab(R.id.tab_ledger, "tag_ledger", R.drawable.ic_tab_ledger, R.string.tab_ledger) { LedgerFragment() },
            Tab(R.id.tab_bill, "tag_bill", R.drawable.ic_tab_bill, R.string.tab_bill) { BillFragment() },
            Tab(R.id.tab_tax_plan, "tag_tax_plan", R.drawable.ic_tab_tax_plan, R.string.tab_tax_plan) { TaxPlannerFragment() },
            Tab(R.id.tab_tools, "tag_tools", R.drawable.ic_tab_tool_lab, R.string.tab_tools) { ToolLabFragment() },
            Tab(R.id.tab_profile, "tag_profile", R.drawable.ic_tab_profile, R.string.tab_profile) { ProfileFragment() }
        )

        /**
         * Lets switchTab hide every other tab's fragment without tracking which ones have been
         * created.
         */
        private val ALL_TAGS = TABS.map { it.tag }
    }

    private var currentTabId = R.id.tab_ledger

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemBars.enableEdgeToEdge(this)
        setContentView(R.layout.activity_main)

        // Fragment 容器处理顶部系统栏内边距
        SystemBars.applySystemBarInsets(
            findViewById<View>(R.id.fragment_container),
            applyTop = true,
            applyHorizontal = true
        )
        // 底部导航栏处理底部系统栏内边距
        SystemBars.applySystemBarInsets(
            findViewById<View>(R.id.bottom_nav_bar),
            applyBottom = true,
            applyHorizontal = true
        )

        // Bind bottom nav tabs
        TABS.forEach { tab ->
            val tabView = findViewById<BottomNavTabView>(tab.id)
            tabView.bind(tab.iconRes, getString(tab.labelRes))
            tabView.setOnClickListener { switchTab(tab.id) }
        }

        // A fresh start opens the ledger tab. On recreation the fragment manager restores the
        // added fragments and their hidden state itself, so only the selected id and highlight are
        // reapplied here.
        if (savedInstanceState == null) {
            switchTab(R.id.tab_ledger)
        } else {
            // 从保存的状态恢复 tab 选中态
            currentTabId = savedInstanceState.getInt(KEY_TAB_ID, R.id.tab_ledger)
            updateNavSelection(currentTabId)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_TAB_ID, currentTabId)
    }

    private fun switchTab(tabId: Int) {
        // An id outside TABS is ignored here, so the throw in createFragment cannot be reached
        // through this path.
        val tag = tagFor(tabId) ?: return
        val existing = supportFragmentManager.findFragmentByTag(tag)
        // Tapping the tab that is already showing does nothing, avoiding an empty transaction.
        if (existing != null && existing.isVisible && currentTabId == tabId) return

        val transaction = supportFragmentManager.beginTransaction()
        // 隐藏其它已存在的 fragment
        ALL_TAGS.forEach { otherTag ->
            val frag = supportFragmentManager.findFragmentByTag(otherTag)
            // Identity check keeps the fragment about to be shown out of the hide list.
            if (frag != null && frag !== existing) transaction.hide(frag)
        }
        if (existing == null) {
            transaction.add(R.id.fragment_container, createFragment(tabId), tag)
        } else {
            transaction.show(existing)
        }
        // commit runs later on the main thread, but currentTabId and the highlight change at once.
        transaction.commit()
        currentTabId = tabId
        updateNavSelection(tabId)
    }

    /** 切换到指定 Tab */
    fun switchToTab(tabId: Int) {
        switchTab(tabId)
    }

    private fun updateNavSelection(selectedTabId: Int) {
        // Exactly one view is selected when the id is in TABS, and none is selected otherwise.
        TABS.forEach { tab ->
            findViewById<BottomNavTabView>(tab.id).isSelected = (tab.id == selectedTabId)
        }
    }

    private fun createFragment(tabId: Int): Fragment {
        val tab = TABS.firstOrNull { it.id == tabId }
            ?: throw IllegalStateException("Unknown tab id: $tabId")
        return tab.factory()
    }

    private fun tagFor(tabId: Int): String? {
        return TABS.firstOrNull { it.id == tabId }?.tag
    }
}
