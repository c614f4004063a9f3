/*
 * Generic calculator screen driven by a ToolSpec looked up from the tool id in the launching
 * intent. It builds one FormFieldView per declared field and keeps currentParams keyed by field
 * key. After each field change it re-evaluates the visibleWhen conditions, reruns the tool's
 * calculator and renders the resulting rows through ResultRenderer. Starting values come from
 * saved instance state, or on first entry from a matching history record. The save button stores a
 * HistoryRecord, and an optional detail button opens an Intent the tool builds from a copy of the
 * parameters.
 */
package com.privifen.aftertaxcalc.ui.calc

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.store.HistoryRecord
import com.privifen.aftertaxcalc.store.HistoryStore
import com.privifen.aftertaxcalc.tool.ResultRow
import com.privifen.aftertaxcalc.tool.RowStyle
import com.privifen.aftertaxcalc.tool.ToolRegistry
import com.privifen.aftertaxcalc.tool.ToolSpec
import com.privifen.aftertaxcalc.ui.widget.FormFieldView
import com.privifen.aftertaxcalc.util.SystemBars

/**
 * 通用计算器页。
 *
 * 字段由 ToolSpec.fields 声明式生成（FormFieldView 动态构建），
 * 布局为 toolbar + 滚动区框架，表单区域为动态构建的容器。
 */
class CalculatorActivity : AppCompatActivity() {

    companion object {
        /**
         * Key under which intent() stores the tool id that onCreate reads back.
         */
        const val EXTRA_TOOL_ID = "extra_tool_id"
        fun intent(context: Context, toolId: String): Intent =
            Intent(context, CalculatorActivity::class.java).putExtra(EXTRA_TOOL_ID, toolId)
    }

    private var spec: ToolSpec? = null
    private lateinit var formContainer: LinearLayout
    private lateinit var resultContainer: LinearLayout
    private lateinit var detailButton: TextView
    /**
     * Entry i belongs to tool.fields[i]; visibility updates and value restoring both rely on this
     * index alignment.
     */
    private val fieldViews = mutableListOf<FormFieldView>()
    /**
     * Insertion order follows the field order, and every caller receives a LinkedHashMap copy, so
     * the calculator, the detail factory and history get a snapshot rather than this live map.
     */
    private val currentParams = linkedMapOf<String, Double>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemBars.enableEdgeToEdge(this)
        setContentView(R.layout.activity_calculator)

        val toolId = intent.getStringExtra(EXTRA_TOOL_ID)
        val tool = toolId?.let { ToolRegistry.find(it) }
        // A missing extra or an unknown id shows a toast and closes the page; the return keeps the
        // lateinit views below from being used.
        if (tool == null) {
            Toast.makeText(this, R.string.calc_tool_not_found, Toast.LENGTH_SHORT).show()
            finish(); return
        }
        spec = tool

        SystemBars.applySystemBarInsets(findViewById(R.id.toolbar), applyTop = true, applyHorizontal = true)
        SystemBars.applySystemBarInsets(findViewById(R.id.scroll_content), applyBottom = true, applyHorizontal = true)

        findViewById<TextView>(R.id.tv_title).setText(getString(tool.titleRes))
        findViewById<TextView>(R.id.tv_summary).setText(getString(tool.summaryRes))

        formContainer = findViewById(R.id.form_container)
        resultContainer = findViewById(R.id.result_container)
        detailButton = findViewById(R.id.btn_detail)

        findViewById<View>(R.id.toolbar).setOnClickListener { finish() }
        findViewById<TextView>(R.id.btn_save).setOnClickListener { saveToHistory() }

        // The form must be built before parameters are restored, because restoring writes into
        // fieldViews by index; recompute runs last so the first render reflects the starting
        // values.
        buildForm()
        applyInitialParams(savedInstanceState)
        applyDetailEntry()
        recompute()
    }

    /** 按 fields 动态生成表单项（含 visibleWhen 联动基础）。 */
    private fun buildForm() {
        val tool = toolSpec() ?: return
        fieldViews.clear()
        formContainer.removeAllViews()
        // With no fields the whole form card is hidden and currentParams stays empty, but
        // recompute still calls the calculator with an empty map.
        if (tool.fields.isEmpty()) {
            findViewById<View>(R.id.form_card).visibility = View.GONE
            return
        }
        tool.fields.forEach { field ->
            val view = FormFieldView(this)
            // Each edit stores the new value, re-evaluates which fields are visible, then
            // recomputes the results.
            view.setOnValueChanged { v ->
                currentParams[field.key] = v
                applyFieldVisibility()  // 联动：可见性按当前参数重算
                recompute()
            }
            view.bind(field, field.default)
            currentParams[field.key] = field.default
            fieldViews += view
            formContainer.addView(view, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            ))
        }
        applyFieldVisibility()
    }

    /** 依据 visibleWhen 联动显隐各字段视图。 */
    private fun applyFieldVisibility() {
        val tool = toolSpec() ?: return
        tool.fields.forEachIndexed { idx, field ->
            val cond = field.visibleWhen ?: return@forEachIndexed  // 无条件的字段不改变显隐
            val visible = cond(currentParams)
            fieldViews.getOrNull(idx)?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /** 二级页入口（有 detailIntent 才显示），点击时以当前参数副本构造 Intent。 */
    private fun applyDetailEntry() {
        val tool = toolSpec() ?: return
        val factory = tool.detailIntent
        if (factory == null) {
            detailButton.visibility = View.GONE
            return
        }
        detailButton.visibility = View.VISIBLE
        detailButton.setOnClickListener {
            // If the factory returns null, the click does nothing.
            val intent = factory(this, LinkedHashMap(currentParams)) ?: return@setOnClickListener
            startActivity(intent)
        }
    }

    /** 恢复上次输入：旋转/系统回收后用 onSaveInstanceState 的 Bundle；否则首次进入回显该工具的历史记录。 */
    private fun applyInitialParams(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // 进程回收恢复：以 Bundle 回填各字段
            toolSpec()?.fields?.forEachIndexed { idx, f ->
                val d = if (savedInstanceState.containsKey(f.key)) savedInstanceState.getDouble(f.key) else null
                d?.let { fieldViews.getOrNull(idx)?.setValue(it) }
            }
            return
        }
        // 首次进入：取该工具首条历史记录的 params 回显（无历史则保持默认值）
        val toolId = toolSpec()?.id ?: return
        // Uses the first record in the loaded list whose toolId matches; if none matches, the
        // fields keep their defaults.
        val last = HistoryStore.load().firstOrNull { it.toolId == toolId } ?: return
        toolSpec()?.fields?.forEachIndexed { idx, f ->
            last.params[f.key]?.let { d -> fieldViews.getOrNull(idx)?.setValue(d) }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // 保存当前全部参数值，供重建时回填对应字段
        currentParams.forEach { (k, v) -> outState.putDouble(k, v) }
    }

    private fun recompute() {
        val tool = toolSpec() ?: return
        // Any exception from the calculator becomes a single caption row that shows its message,
        // so the result area still renders.
        val rows = try {
            tool.calculator(this, LinkedHashMap(currentParams))
        } catch (e: Exception) {
            listOf(ResultRow("提示", e.message ?: "计算出错", RowStyle.CAPTION))
        }
        ResultRenderer.render(resultContainer, rows)
    }

    private fun saveToHistory() {
        val tool = toolSpec() ?: return
        // The summary is the text of the first result row's second child, for example the value
        // column of the first row; with no readable rows it falls back to the tool's summary
        // string.
        val summary = resultContainerTexts().firstOrNull() ?: getString(tool.summaryRes)
        HistoryStore.add(HistoryRecord(
            toolId = tool.id,
            title = getString(tool.titleRes),
            summary = summary,
            timestamp = System.currentTimeMillis(),
            params = LinkedHashMap(currentParams)
        ))
        Toast.makeText(this, R.string.calc_saved_to_history, Toast.LENGTH_SHORT).show()
    }

    /**
     * Children that are not LinearLayouts, and rows whose second child is not a TextView, are
     * skipped.
     */
    private fun resultContainerTexts(): List<String> =
        children(resultContainer)  // 每行为 LinearLayout，取第二个子视图（TextView）的文字
            .filterIsInstance<LinearLayout>()
            .mapNotNull { (it.getChildAt(1) as? TextView)?.text?.toString() }
            .toList()

    private fun children(layout: LinearLayout): Sequence<View> =
        (0 until layout.childCount).asSequence().map { layout.getChildAt(it) }

    private fun toolSpec(): ToolSpec? = spec
}
