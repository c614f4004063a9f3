/*
 * Lists the seven special additional deductions as rows, each with a switch and an input,
 * recalculates the totals after every edit, and can save the result to CalcPrefs. On start, a
 * DeductionInput is loaded from CalcPrefs, with any saved bundle values laid over it. One row is
 * built per item, and bindFromInput then pushes that input into the controls. Each user edit goes
 * through onControlChanged, then collectFromControls, which rebuilds the whole input from every
 * control, then refresh, which runs DeductionCalculator and redraws the subtotals, warning and
 * total rows. The `input` field is the only calculation state. The isBinding flag stops
 * programmatic control updates from feeding back into it.
 */
package com.privifen.aftertaxcalc.ui.deduction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.store.CalcPrefs
import com.privifen.aftertaxcalc.tax.ContinuingEduType
import com.privifen.aftertaxcalc.tax.DeductionCalculator
import com.privifen.aftertaxcalc.tax.DeductionInput
import com.privifen.aftertaxcalc.tax.DeductionItem
import com.privifen.aftertaxcalc.tax.Money
import com.privifen.aftertaxcalc.tax.RentTier
import com.privifen.aftertaxcalc.tax.TaxTables
import com.privifen.aftertaxcalc.tool.FieldSpec
import com.privifen.aftertaxcalc.tool.FieldType
import com.privifen.aftertaxcalc.tool.ResultRow
import com.privifen.aftertaxcalc.tool.RowStyle
import com.privifen.aftertaxcalc.tool.SelectOption
import com.privifen.aftertaxcalc.ui.calc.ResultRenderer
import com.privifen.aftertaxcalc.ui.widget.FormFieldView
import com.privifen.aftertaxcalc.util.SystemBars

/**
 * 专项附加扣除合并计算：7 项全部列出，互斥警告、分项 subtotal、
 * 合计月/年/不含特免/明细；同步时写回 CalcPrefs。
 */
class DeductionActivity : AppCompatActivity() {

    /**
     * Holds one row's views so later steps can find them by item. Every row inflates the same
     * layout, so a view id alone cannot tell the rows apart.
     */
    private class ItemViews(
        val item: DeductionItem,
        val root: View,
        val field: FormFieldView,
        val toggle: SwitchCompat,
        val subtotal: TextView,
        val help: ImageView,
    )

    /**
     * True only while bindFromInput sets controls. Setting a switch's isChecked fires its
     * listener, and without this flag each programmatic change would collect half-bound controls
     * into input.
     */
    private var isBinding = false
    private lateinit var totalContainer: LinearLayout
    private lateinit var warningView: TextView
    /**
     * The linked map keeps insertion order, which follows the sorted item order. refresh walks the
     * rows in that same order.
     */
    private val itemViews = linkedMapOf<DeductionItem, ItemViews>()
    /**
     * The one value that DeductionCalculator, onSaveInstanceState and syncToPrefs read. It is only
     * ever replaced whole by copy, never changed in place.
     */
    private var input = DeductionInput()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemBars.enableEdgeToEdge(this)
        setContentView(R.layout.activity_deduction)
        SystemBars.applySystemBarInsets(findViewById(R.id.toolbar), applyTop = true, applyHorizontal = true)
        SystemBars.applySystemBarInsets(findViewById(R.id.scroll_content), applyBottom = true, applyHorizontal = true)

        findViewById<TextView>(R.id.tv_title).setText(R.string.deduction_title)
        findViewById<View>(R.id.toolbar).setOnClickListener { finish() }
        findViewById<TextView>(R.id.btn_sync).setOnClickListener { syncToPrefs() }
        totalContainer = findViewById(R.id.total_container)
        warningView = findViewById(R.id.tv_warning)

        // Order matters here. Input must be restored first, then rows built, then bound, because
        // bindFromInput skips every item whose ItemViews entry does not exist yet.
        input = restoreInput(savedInstanceState)
        buildItems()
        bindFromInput()
    }

    /** 7 项行：标题 / 标准 / 右输入 / ? / subtotal，按 order 排布 */
    private fun buildItems() {
        val container = findViewById<LinearLayout>(R.id.items_container)
        // Clearing both the container and the map lets this method run again without leaving
        // duplicate rows or stale view references.
        container.removeAllViews()
        itemViews.clear()
        // Rows follow each item's order value rather than the enum's declaration order.
        DeductionItem.values().sortedBy { it.order }.forEach { item ->
            val root = LayoutInflater.from(this).inflate(R.layout.view_deduction_item, container, false) as ViewGroup
            val field = root.findViewById<FormFieldView>(R.id.field_input)
            val toggle = root.findViewById<SwitchCompat>(R.id.switch_enabled)
            val subtotal = root.findViewById<TextView>(R.id.tv_item_subtotal)
            val help = root.findViewById<ImageView>(R.id.iv_help)
            val views = ItemViews(item, root, field, toggle, subtotal, help)
            configureItem(views)
            itemViews[item] = views
            container.addView(root, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = resources.getDimensionPixelSize(R.dimen.element_gap) })
        }
    }

    /**
     * Sets the fixed texts, binds every field with a starting value of 0.0 and hooks up the
     * listeners. The real values arrive later from bindFromInput.
     */
    private fun configureItem(views: ItemViews) {
        val item = views.item
        views.root.findViewById<TextView>(R.id.tv_item_name).setText(nameOf(item))
        views.root.findViewById<TextView>(R.id.tv_item_standard).setText(standardOf(item))
        views.help.setColorFilter(resources.getColor(R.color.brand_600, theme))
        views.help.setOnClickListener { showPolicyDialog(item) }

        when (item) {
            DeductionItem.INFANT_CARE -> views.field.bind(FieldSpec(
                key = KEY_INFANT, labelRes = R.string.deduction_label_infant_count,
                type = FieldType.INT, "0", suffix = "名",
            ), 0.0)
            DeductionItem.CHILD_EDUCATION -> views.field.bind(FieldSpec(
                key = KEY_CHILD, labelRes = R.string.deduction_label_child_count,
                type = FieldType.INT, "0", suffix = "名",
            ), 0.0)
            // Option value 0.0 means ACADEMIC and 1.0 means CERTIFICATE. collectFromControls and
            // bindFromInput both rely on this mapping.
            DeductionItem.CONTINUING_EDUCATION -> views.field.bind(FieldSpec(
                key = KEY_EDU, labelRes = R.string.deduction_label_continuing, type = FieldType.SELECT,
                options = listOf(SelectOption(0.0, "学历教育（400 元/月）"), SelectOption(1.0, "职业资格（3600 元/年）")),
            ), 0.0)
            DeductionItem.SERIOUS_ILLNESS -> views.field.bind(FieldSpec(
                key = KEY_MEDICAL, labelRes = R.string.deduction_label_medical,
                type = FieldType.AMOUNT, "0", suffix = "元",
            ), 0.0)
            DeductionItem.HOUSING_LOAN_INTEREST -> views.field.bind(FieldSpec(
                key = KEY_LOAN, labelRes = R.string.deduction_label_loan,
                type = FieldType.AMOUNT, "0", suffix = "元/月",
            ), 0.0)
            // Each option's value is the RentTier ordinal, and the bundle also saves the ordinal.
            // Reordering RentTier would therefore change which tier a saved number selects.
            DeductionItem.HOUSING_RENT -> views.field.bind(FieldSpec(
                key = KEY_RENT, labelRes = R.string.deduction_label_rent, type = FieldType.SELECT,
                options = RentTier.values().map { SelectOption(it.ordinal.toDouble(), rentTierLabel(it)) },
            ), 0.0)
            // 0.0 is read as sole child and any other value as shared. collectFromControls also
            // sets elderlySharedMonthly from this choice.
            DeductionItem.ELDERLY_SUPPORT -> views.field.bind(FieldSpec(
                key = KEY_ELDERLY, labelRes = R.string.deduction_label_elderly, type = FieldType.SELECT,
                options = listOf(
                    SelectOption(0.0, "独生子女（3000 元/月）"),
                    SelectOption(1.0, "非独生子女分摊（上限 1500 元/月）"),
                ),
            ), 0.0)
        }
        // Field edits and switch flips both go through onControlChanged, so they share the
        // isBinding guard and the full recollect.
        views.field.onValueChanged = { onControlChanged() }
        views.toggle.setOnCheckedChangeListener { _, _ -> onControlChanged() }
        // All seven switches share one view id, so their view state would restore wrongly; the bundle keeps input.
        views.toggle.isSaveEnabled = false
    }

    /**
     * Rebuilds the whole input on every change instead of patching one field, so input always
     * matches every control at once.
     */
    private fun onControlChanged() {
        if (isBinding) return
        collectFromControls()
        refresh()
    }

    /** 读取某项控件的当前值 / 开关状态，控件缺失时取 0 / 关闭 */
    private fun itemValue(item: DeductionItem): Double = itemViews[item]?.field?.value() ?: 0.0
    private fun itemEnabled(item: DeductionItem): Boolean = itemViews[item]?.toggle?.isChecked ?: false

    private fun collectFromControls() {
        // Null when the switch is off. Otherwise the select value picks the type: 0 gives
        // ACADEMIC, 1 gives CERTIFICATE, and any other integer also gives CERTIFICATE.
        val eduType = if (itemEnabled(DeductionItem.CONTINUING_EDUCATION)) {
            if (itemValue(DeductionItem.CONTINUING_EDUCATION).toInt() == 0)
                ContinuingEduType.ACADEMIC else ContinuingEduType.CERTIFICATE
        } else null
        // Infant and child counts are read whatever their switches show, while medical is forced
        // to 0.0 when its switch is off. A rent value outside the enum, for example 7, falls back
        // to TIER_1. continuingEduMonths is 12 only for ACADEMIC and 0 otherwise, including when
        // the switch is off.
        input = input.copy(
            infantCount = itemValue(DeductionItem.INFANT_CARE).toInt(),
            childCount = itemValue(DeductionItem.CHILD_EDUCATION).toInt(),
            continuingEduType = eduType,
            continuingEduMonths = if (eduType == ContinuingEduType.ACADEMIC)
                CONTINUING_EDU_FULL_YEAR_MONTHS else 0,
            medicalSelfPaid = if (itemEnabled(DeductionItem.SERIOUS_ILLNESS))
                itemValue(DeductionItem.SERIOUS_ILLNESS) else 0.0,
            housingLoanEnabled = itemEnabled(DeductionItem.HOUSING_LOAN_INTEREST),
            rentEnabled = itemEnabled(DeductionItem.HOUSING_RENT),
            rentTier = RentTier.values()
                .getOrElse(itemValue(DeductionItem.HOUSING_RENT).toInt()) { RentTier.TIER_1 },
            elderlyEnabled = itemEnabled(DeductionItem.ELDERLY_SUPPORT),
            elderlySoleChild = itemValue(DeductionItem.ELDERLY_SUPPORT).toInt() == 0,
            // 非独生子女按分摊上限计
            elderlySharedMonthly = if (itemValue(DeductionItem.ELDERLY_SUPPORT).toInt() == 0) 0.0 else TaxTables.ELDERLY_SHARED_MAX,
        )
    }

    /**
     * Maps input back onto the controls, the reverse of collectFromControls. The infant, child and
     * medical switches are derived from their values, so a medicalSelfPaid of 0 shows the switch
     * off. Listeners stay muted by isBinding until every row is set.
     */
    private fun bindFromInput() {
        isBinding = true
        itemViews[DeductionItem.INFANT_CARE]?.run {
            field.setValueSilent(input.infantCount.toDouble())
            toggle.isChecked = input.infantCount > 0
        }
        itemViews[DeductionItem.CHILD_EDUCATION]?.run {
            field.setValueSilent(input.childCount.toDouble())
            toggle.isChecked = input.childCount > 0
        }
        itemViews[DeductionItem.CONTINUING_EDUCATION]?.run {
            field.setValueSilent(if (input.continuingEduType == ContinuingEduType.CERTIFICATE) 1.0 else 0.0)
            toggle.isChecked = input.continuingEduType != null
        }
        itemViews[DeductionItem.SERIOUS_ILLNESS]?.run {
            field.setValueSilent(input.medicalSelfPaid)
            toggle.isChecked = input.medicalSelfPaid > 0
        }
        itemViews[DeductionItem.HOUSING_LOAN_INTEREST]?.run {
            // While the loan is on, the field shows the fixed monthly amount from TaxTables.
            // collectFromControls never reads this field's value, only its switch.
            field.setValueSilent(if (input.housingLoanEnabled) TaxTables.HOUSING_LOAN_MONTHLY else 0.0)
            toggle.isChecked = input.housingLoanEnabled
        }
        itemViews[DeductionItem.HOUSING_RENT]?.run {
            field.setValueSilent(input.rentTier.ordinal.toDouble())
            toggle.isChecked = input.rentEnabled
        }
        itemViews[DeductionItem.ELDERLY_SUPPORT]?.run {
            field.setValueSilent(if (input.elderlySoleChild) 0.0 else 1.0)
            toggle.isChecked = input.elderlyEnabled
        }
        // Runs after every switch is set, so each field's enabled state matches its final switch
        // position.
        itemViews.values.forEach { applyEnabledLook(it) }
        isBinding = false
        // Called after isBinding is reset so the totals reflect the input just bound. refresh
        // reads only input and never touches the controls.
        refresh()
    }

    /**
     * The loan field is never editable. Infant and child fields are always editable. Every other
     * field is editable only while its switch is on.
     */
    private fun applyEnabledLook(views: ItemViews) {
        val alwaysEditable = views.item == DeductionItem.INFANT_CARE || views.item == DeductionItem.CHILD_EDUCATION
        views.field.setInputEnabled(
            views.item != DeductionItem.HOUSING_LOAN_INTEREST &&
                (views.toggle.isChecked || alwaysEditable)
        )
    }

    private fun refresh() {
        val result = DeductionCalculator.calculate(input)
        // Shown only when the calculator returns a message. Otherwise the text is also cleared, so
        // no old warning text is kept while hidden.
        result.mutualExclusionWarning?.let {
            warningView.visibility = View.VISIBLE
            warningView.text = it
        } ?: run { warningView.visibility = View.GONE; warningView.text = "" }

        itemViews.forEach { (item, views) ->
            val monthly = result.monthlyByItem[item] ?: 0.0
            // Serious illness shows the annual-only total whenever that is above zero. Any other
            // item shows its monthly figure if positive, and otherwise shows empty text. For
            // example, a monthly value of 0.0 leaves the subtotal blank.
            views.subtotal.text = when {
                item == DeductionItem.SERIOUS_ILLNESS && result.annualOnlyTotal > 0 ->
                    getString(R.string.deduction_subtotal_annual, fmt(result.annualOnlyTotal))
                monthly > 0 -> getString(R.string.deduction_subtotal_monthly, fmt(monthly))
                else -> ""
            }
            // Switches can change between calls, so each field's enabled state is refreshed along
            // with its subtotal.
            applyEnabledLook(views)
        }

        // The total panel lists, in order: monthly total, annual total, annual-only total, then
        // one line per item, then the caption note.
        val rows = arrayListOf(
            ResultRow(getString(R.string.deduction_total_monthly), fmt(result.monthlyTotal), RowStyle.HIGHLIGHT),
            ResultRow(getString(R.string.deduction_total_annual), fmt(result.annualTotal), RowStyle.POSITIVE),
            ResultRow(getString(R.string.deduction_total_annual_only), fmt(result.annualOnlyTotal)),
        )
        // Per-item lines follow the item order and include only items with a positive monthly
        // amount. Serious illness is left out because its figure appears in the annual-only row.
        DeductionItem.values().sortedBy { it.order }
            .filter { it != DeductionItem.SERIOUS_ILLNESS && (result.monthlyByItem[it] ?: 0.0) > 0 }
            .forEach { rows += ResultRow(nameOf(it), getString(R.string.deduction_per_month, fmt(result.monthlyByItem[it] ?: 0.0))) }
        rows += ResultRow(getString(R.string.deduction_note_label), getString(R.string.deduction_total_note),
            style = RowStyle.CAPTION)
        // Hands all rows to ResultRenderer, which draws them into totalContainer.
        ResultRenderer.render(totalContainer, rows)
    }

    /** 写回 CalcPrefs 后关闭页面 */
    private fun syncToPrefs() {
        // 房贷与租房互斥：两者同开时保存前关闭租房
        val synced = if (input.housingLoanEnabled && input.rentEnabled) {
            // Only the saved copy turns rent off. The in-memory input still has both on, but the
            // screen closes right after saving, so that copy is never shown.
            input.copy(rentEnabled = false)
        } else input
        // Saves the whole input at once, including items whose switches are off.
        CalcPrefs.saveDeductionInput(synced)
        Toast.makeText(this, R.string.deduction_synced, Toast.LENGTH_SHORT).show()
        // The toast is shown before finish, so the confirmation is still visible as the page
        // closes.
        finish()
    }

    // ──────────────────── 持久化（config-change 保活） ────────────────────

    private fun restoreInput(savedInstanceState: Bundle?): DeductionInput {
        // Prefs are loaded on every call to serve as the base. With no bundle, as on a first
        // launch, the stored input is used unchanged.
        val base = CalcPrefs.loadDeductionInput()
        if (savedInstanceState == null) return base
        // Each bundle key overrides its base field, and the base value is used when the key is
        // missing. Months follow the saved type name: ACADEMIC gives 12, and any other name, a
        // null, or no key at all gives 0. A rent ordinal outside RentTier falls back to TIER_1.
        return base.copy(
            infantCount = savedInstanceState.getInt(STATE_INFANT, base.infantCount),
            childCount = savedInstanceState.getInt(STATE_CHILD, base.childCount),
            // A saved null (study switched off) stays off; only a missing key falls back to prefs.
            continuingEduType = if (!savedInstanceState.containsKey(STATE_EDU_TYPE)) base.continuingEduType
                else savedInstanceState.getString(STATE_EDU_TYPE)
                    ?.let { runCatching { ContinuingEduType.valueOf(it) }.getOrNull() },
            continuingEduMonths = if (savedInstanceState.getString(STATE_EDU_TYPE) ==
                ContinuingEduType.ACADEMIC.name) CONTINUING_EDU_FULL_YEAR_MONTHS else 0,
            medicalSelfPaid = savedInstanceState.getDouble(STATE_MEDICAL, base.medicalSelfPaid),
            housingLoanEnabled = savedInstanceState.getBoolean(STATE_LOAN, base.housingLoanEnabled),
            rentEnabled = savedInstanceState.getBoolean(STATE_RENT, base.rentEnabled),
            rentTier = RentTier.values()
                .getOrElse(savedInstanceState.getInt(STATE_RENT_TIER, base.rentTier.ordinal)) { RentTier.TIER_1 },
            elderlyEnabled = savedInstanceState.getBoolean(STATE_ELDERLY_ON, base.elderlyEnabled),
            elderlySoleChild = savedInstanceState.getBoolean(STATE_ELDERLY_SOLE, base.elderlySoleChild),
            elderlySharedMonthly = savedInstanceState.getDouble(STATE_ELDERLY_SHARED, base.elderlySharedMonthly),
        )
    }

    /**
     * Writes every input field. The education type is stored as its name, or null when off, and
     * the rent tier as its ordinal. Because a null is still written, containsKey is true on
     * restore, so a switched-off study stays off.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_INFANT, input.infantCount)
        outState.putInt(STATE_CHILD, input.childCount)
        // A null written here still counts as present, which restoreInput uses to tell "off" apart
        // from "never saved".
        outState.putString(STATE_EDU_TYPE, input.continuingEduType?.name)
        outState.putDouble(STATE_MEDICAL, input.medicalSelfPaid)
        outState.putBoolean(STATE_LOAN, input.housingLoanEnabled)
        outState.putBoolean(STATE_RENT, input.rentEnabled)
        outState.putInt(STATE_RENT_TIER, input.rentTier.ordinal)
        outState.putBoolean(STATE_ELDERLY_ON, input.elderlyEnabled)
        outState.putBoolean(STATE_ELDERLY_SOLE, input.elderlySoleChild)
        outState.putDouble(STATE_ELDERLY_SHARED, input.elderlySharedMonthly)
    }

    // ──────────────────── 文案 ────────────────────

    private fun nameOf(item: DeductionItem): String = getString(
        when (item) {
            DeductionItem.INFANT_CARE -> R.string.deduction_infant
            DeductionItem.CHILD_EDUCATION -> R.string.deduction_child
            DeductionItem.CONTINUING_EDUCATION -> R.string.deduction_continuing
            DeductionItem.SERIOUS_ILLNESS -> R.string.deduction_medical
            DeductionItem.HOUSING_LOAN_INTEREST -> R.string.deduction_loan
            DeductionItem.HOUSING_RENT -> R.string.deduction_rent
            DeductionItem.ELDERLY_SUPPORT -> R.string.deduction_elderly
        }
    )

    /**
     * Returns a resource id rather than text, because configureItem passes it straight to setText.
     */
    private fun standardOf(item: DeductionItem): Int = when (item) {
        DeductionItem.INFANT_CARE -> R.string.deduction_standard_infant
        DeductionItem.CHILD_EDUCATION -> R.string.deduction_standard_child
        DeductionItem.CONTINUING_EDUCATION -> R.string.deduction_standard_continuing
        DeductionItem.SERIOUS_ILLNESS -> R.string.deduction_standard_medical
        DeductionItem.HOUSING_LOAN_INTEREST -> R.string.deduction_standard_loan
        DeductionItem.HOUSING_RENT -> R.string.deduction_standard_rent
        DeductionItem.ELDERLY_SUPPORT -> R.string.deduction_standard_elderly
    }

    /**
     * Also returns a resource id, which showPolicyDialog uses as the dialog message.
     */
    private fun policyOf(item: DeductionItem): Int = when (item) {
        DeductionItem.INFANT_CARE -> R.string.deduction_policy_infant
        DeductionItem.CHILD_EDUCATION -> R.string.deduction_policy_child
        DeductionItem.CONTINUING_EDUCATION -> R.string.deduction_policy_continuing
        DeductionItem.SERIOUS_ILLNESS -> R.string.deduction_policy_medical
        DeductionItem.HOUSING_LOAN_INTEREST -> R.string.deduction_policy_loan
        DeductionItem.HOUSING_RENT -> R.string.deduction_policy_rent
        DeductionItem.ELDERLY_SUPPORT -> R.string.deduction_policy_elderly
    }

    /**
     * The confirm button has no listener, so pressing it only closes the dialog and changes no
     * input.
     */
    private fun showPolicyDialog(item: DeductionItem) {
        AlertDialog.Builder(this)
            .setTitle(nameOf(item))
            .setMessage(policyOf(item))
            .setPositiveButton(R.string.common_confirm, null)
            .show()
    }

    /**
     * The option text for each tier. The ordinals of these tiers are the option values built in
     * configureItem.
     */
    private fun rentTierLabel(tier: RentTier): String = when (tier) {
        RentTier.TIER_1 -> "直辖市 / 省会 / 计划单列市（1500 元/月）"
        RentTier.TIER_2 -> "市辖区户籍人口超 100 万（1100 元/月）"
        RentTier.TIER_3 -> "其他城市（800 元/月）"
    }

    /**
     * Adds the yuan sign in front of whatever Money.format returns. It is used for subtotals,
     * totals and per-item lines alike.
     */
    private fun fmt(value: Double): String = "¥" + Money.format(value)

    companion object {
        // 学历教育按满年 12 个月计
        private const val CONTINUING_EDU_FULL_YEAR_MONTHS = 12
        // Field keys passed to FieldSpec, one per item. Keep them distinct from one another.
        private const val KEY_INFANT = "k_infant"
        private const val KEY_CHILD = "k_child"
        private const val KEY_EDU = "k_edu"
        private const val KEY_MEDICAL = "k_medical"
        private const val KEY_LOAN = "k_loan"
        private const val KEY_RENT = "k_rent"
        private const val KEY_ELDERLY = "k_elderly"
        // Bundle keys used only by onSaveInstanceState and restoreInput. Renaming one would make
        // restore fall back to the prefs value for that field.
        private const val STATE_INFANT = "s_infant"
        private const val STATE_CHILD = "s_child"
        private const val STATE_EDU_TYPE = "s_edu_type"
        private const val STATE_MEDICAL = "s_medical"
        private const val STATE_LOAN = "s_loan"
        private const val STATE_RENT = "s_rent"
        private const val STATE_RENT_TIER = "s_rent_tier"
        private const val STATE_ELDERLY_ON = "s_elderly_on"
        private const val STATE_ELDERLY_SOLE = "s_elderly_sole"
        private const val STATE_ELDERLY_SHARED = "s_elderly_shared"
    }
}
