/*
 * A bill page that splits take-home income into six spending shares, shows a social-insurance
 * breakdown, lists monthly special deductions and previews the remaining balance. onViewCreated
 * binds the containers and builds the allocation and social forms once, then refresh redraws all
 * four sections. refresh runs after view creation, on resume, on every field change and after the
 * recommended fill. Allocation edits are written to CalcPrefs before each refresh. Social-form
 * edits are not saved and only drive the social breakdown. Net income always comes from saved
 * preferences.
 */
package com.privifen.aftertaxcalc.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.store.CalcPrefs
import com.privifen.aftertaxcalc.tax.AllocationItem
import com.privifen.aftertaxcalc.tax.AllocationPlan
import com.privifen.aftertaxcalc.tax.AllocationStatus
import com.privifen.aftertaxcalc.tax.CashflowAllocator
import com.privifen.aftertaxcalc.tax.DeductionCalculator
import com.privifen.aftertaxcalc.tax.DeductionItem
import com.privifen.aftertaxcalc.tax.Money
import com.privifen.aftertaxcalc.tax.SocialInsuranceCalculator
import com.privifen.aftertaxcalc.tax.TakeHomeBreakdownCalculator
import com.privifen.aftertaxcalc.tool.FieldSpec
import com.privifen.aftertaxcalc.tool.FieldType
import com.privifen.aftertaxcalc.tool.ResultRow
import com.privifen.aftertaxcalc.tool.RowStyle
import com.privifen.aftertaxcalc.tool.SelectOption
import com.privifen.aftertaxcalc.ui.calc.ResultRenderer
import com.privifen.aftertaxcalc.ui.deduction.DeductionActivity
import com.privifen.aftertaxcalc.ui.widget.FormFieldView
import com.privifen.aftertaxcalc.ui.widget.TabShell
import kotlin.math.abs

/**
 * 「账单」页。
 *
 * 内容纵向排布：
 *  1) **支出分配**：把到手收入按六个方向的比例分配，比例持久化；可一键套用推荐比例。
 *  2) **五险一金明细**：城市 + 月薪 → 个人/单位缴费分项
 *  3) **个税专项附加扣除**：各项月扣除额汇总；按钮进入扣除录入页
 *  4) **到手余额预览**（到手收入、支出、储蓄）
 */
class BillFragment : Fragment() {

    /**
     * These views are assigned in onViewCreated and must be set before buildAllocForm or refresh
     * run, because both write into them.
     */
    private lateinit var allocFormContainer: LinearLayout
    private lateinit var allocStatus: TextView
    private lateinit var allocResultContainer: LinearLayout

    private lateinit var socialFormContainer: LinearLayout
    private lateinit var socialResultContainer: LinearLayout

    /**
     * deductContainer is cleared and refilled by renderDeduction on every refresh. afterContainer
     * is handed to ResultRenderer.
     */
    private lateinit var deductContainer: LinearLayout
    private lateinit var afterContainer: LinearLayout

    /** 分配表单的字段：顺序同 [AllocationItem.values]。 */
    private val allocFields: LinkedHashMap<AllocationItem, FormFieldView> = linkedMapOf()

    /** 社保表单的城市/月薪字段，按 key 索引。 */
    private val socialFields: LinkedHashMap<String, FormFieldView> = linkedMapOf()

    /**
     * Inflates without attaching to the parent. All binding happens in onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_bill, container, false)

    /**
     * The forms are built before the first refresh. Without that, currentPercents would read an
     * empty allocFields and the city and salary would fall back to index 0 and 0.0.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TabShell.bindDecor(view, R.drawable.bg_tab_compare)
        TabShell.bindPromo(
            view,
            R.drawable.img_tab_promo_compare,
            R.string.tab_promo_bill_title,
            R.string.tab_promo_bill_subtitle,
        )
        allocFormContainer = view.findViewById(R.id.alloc_form_container)
        allocStatus = view.findViewById(R.id.tv_alloc_status)
        allocResultContainer = view.findViewById(R.id.alloc_result_container)

        socialFormContainer = view.findViewById(R.id.social_form_container)
        socialResultContainer = view.findViewById(R.id.social_result_container)

        deductContainer = view.findViewById(R.id.deduct_container)
        afterContainer = view.findViewById(R.id.after_container)

        // Each build appends new field views to its container and puts them in the maps under
        // fixed keys.
        buildAllocForm()
        buildSocialForm()

        view.findViewById<TextView>(R.id.tv_alloc_fill).setOnClickListener {
            fillRecommended()
        }
        // When the user returns from DeductionActivity, onResume triggers a refresh, which reloads
        // the deduction input from CalcPrefs.
        view.findViewById<TextView>(R.id.btn_deduction).setOnClickListener {
            startActivity(Intent(requireContext(), DeductionActivity::class.java))
        }
        refresh()
    }

    /**
     * Reloads values that other screens may have changed in CalcPrefs. On first display this runs
     * right after the refresh in onViewCreated, so the page is computed twice.
     */
    override fun onResume() {
        super.onResume()
        refresh()
    }

    // region 分配

    /** 六项分配比例表单：每改一次立即持久化 + 重算。 */
    private fun buildAllocForm() {
        // Items missing from the stored map start at 0.0.
        val stored = CalcPrefs.loadAllocation()
        val labels = mapOf(
            AllocationItem.HOUSING to R.string.bill_alloc_housing,
            AllocationItem.FOOD to R.string.bill_alloc_food,
            AllocationItem.TRANSPORT to R.string.bill_alloc_transport,
            AllocationItem.FAMILY to R.string.bill_alloc_family,
            AllocationItem.SAVING to R.string.bill_alloc_saving,
            AllocationItem.OTHER to R.string.bill_alloc_other,
        )
        // Iterating the enum values fixes both the on-screen order and the insertion order of
        // allocFields.
        for (item in AllocationItem.values()) {
            val field = FormFieldView(requireContext()).apply {
                // Any change saves all six current percents, not only the edited one, and then
                // recomputes the page.
                setOnValueChanged {
                    CalcPrefs.saveAllocation(currentPercents().toMap())
                    refresh()
                }
            }
            // The stored percent, or 0.0 when absent, is passed both in the spec and as the
            // initial value.
            field.bind(
                FieldSpec(
                    item.name,
                    labels.getValue(item),
                    FieldType.PERCENT,
                    "0",
                    stored[item] ?: 0.0,
                    suffix = "%",
                ),
                stored[item] ?: 0.0,
            )
            allocFormContainer.addView(
                field,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ),
            )
            allocFields[item] = field
        }
    }

    /** 社保两个输入：城市（下拉选择）+ 税前月薪。 */
    private fun buildSocialForm() {
        val cityIndex = SocialInsuranceCalculator.PROFILES
            .indexOfFirst { it.cityName == CalcPrefs.cityName }
            .let { if (it < 0) 0 else it }  // 已保存的城市不在列表中时取首项
        // Each option id is its index in PROFILES. renderSocial relies on this to turn the select
        // value back into a profile.
        val cityOptions = SocialInsuranceCalculator.PROFILES.mapIndexed { i, p ->
            SelectOption(i, p.cityName)
        }
        addSocialField(
            KEY_CITY, R.string.bill_social_city, FieldType.SELECT,
            default = cityIndex.toDouble(), suffix = "", options = cityOptions,
        )
        // The salary starts from the saved monthly salary, but edits to it are never written back
        // here.
        addSocialField(
            KEY_SALARY, R.string.bill_social_salary, FieldType.AMOUNT, CalcPrefs.monthlySalary,
        )
    }

    private fun addSocialField(
        key: String,
        labelRes: Int,
        type: FieldType,
        default: Double,
        suffix: String = "元",
        options: List<SelectOption> = emptyList(),
    ) {
        // Social fields only trigger a refresh and persist nothing.
        val field = FormFieldView(requireContext()).apply { setOnValueChanged { refresh() } }
        field.bind(FieldSpec(key, labelRes, type, "0", default, options, suffix), default)
        socialFormContainer.addView(
            field,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ),
        )
        socialFields[key] = field
    }

    /** 一键套用推荐比例。 */
    private fun fillRecommended() {
        // The safe call skips any recommended item that has no field. After the values are set,
        // the plan is saved and the page is refreshed once explicitly.
        val rec = CashflowAllocator.recommended()
        for ((item, value) in rec) allocFields[item]?.setValueSilent(value)
        CalcPrefs.saveAllocation(rec)
        refresh()
    }

    // endregion

    private fun refresh() {
        // refresh can be reached from callbacks. It returns early when no view exists, because
        // every section writes to views and resources.
        if (view == null) return
        // Net income uses saved preferences, so the salary typed into the social form does not
        // change the allocation.
        val net = netIncome()
        val plan = CashflowAllocator.allocate(net, currentPercents())

        // —— 分配结果 + 状态条
        allocStatus.text = when (plan.status) {
            AllocationStatus.EXACT -> getString(R.string.bill_alloc_exact)
            // OVER passes the absolute value of remainderPercent, so the message shows a
            // magnitude. UNDER passes it unchanged.
            AllocationStatus.OVER -> getString(
                R.string.bill_alloc_over,
                Money.formatPercentNumber(abs(plan.remainderPercent)),
            )
            AllocationStatus.UNDER -> getString(
                R.string.bill_alloc_under,
                Money.formatPercentNumber(plan.remainderPercent),
            )
        }
        allocStatus.setTextColor(ContextCompat.getColor(requireContext(), when (plan.status) {
            AllocationStatus.EXACT -> R.color.success
            AllocationStatus.OVER -> R.color.error
            AllocationStatus.UNDER -> R.color.warning
        }))
        // Yearly free money is the monthly remainder times 12. For example, a remainder of 500
        // shows as 6000.
        ResultRenderer.render(allocResultContainer, buildList {
            for (line in plan.lines) {
                add(ResultRow(getString(labelOf(line.item)), fmt(line.amount)))
            }
            add(ResultRow(getString(R.string.bill_alloc_total),
                Money.formatPercentNumber(plan.totalPercent) + "%"))
            add(ResultRow(getString(R.string.bill_alloc_free), fmt(plan.remainderAmount),
                RowStyle.POSITIVE))
            add(ResultRow(getString(R.string.bill_alloc_free_year), fmt(plan.remainderAmount * 12)))
        })

        // —— 社保明细
        renderSocial()

        // —— 扣除额汇总
        renderDeduction()

        // —— 到手余额
        renderAfter(net, plan)
    }

    private fun renderSocial() {
        // A non-integer select value is truncated by toInt. An index outside PROFILES falls back
        // to the first profile.
        val idx = socialFields[KEY_CITY]?.value()?.toInt() ?: 0
        val profile = SocialInsuranceCalculator.PROFILES.getOrNull(idx)
            ?: SocialInsuranceCalculator.PROFILES.first()
        // This reads the salary currently in the form, not the saved one.
        val salary = socialFields[KEY_SALARY]?.value() ?: 0.0
        val soc = SocialInsuranceCalculator.calculate(salary, profile)
        ResultRenderer.render(socialResultContainer, buildList {
            add(ResultRow(getString(R.string.bill_social_personal), fmt(soc.personalTotal),
                RowStyle.HIGHLIGHT))
            add(ResultRow(getString(R.string.bill_social_employer), fmt(soc.employerTotal)))
            add(ResultRow(getString(R.string.bill_social_base), fmt(soc.base)))
            for (item in soc.items) {
                add(ResultRow(item.name, getString(R.string.tool_r_soc_item,
                    fmt(item.personalAmount), fmt(item.employerAmount))))
            }
            // The caption appears only when the computed base is strictly below the entered
            // salary.
            if (soc.base < salary) {
                // 缴费基数低于月薪（封顶）时提示用户为何不是月薪×比例
                add(ResultRow("", getString(R.string.bill_social_clamp), RowStyle.CAPTION))
            }
        })
    }

    private fun renderDeduction() {
        // Rows are rebuilt on every refresh. Without clearing first, each refresh would append a
        // duplicate set.
        deductContainer.removeAllViews()
        val input = CalcPrefs.loadDeductionInput()
        val result = DeductionCalculator.calculate(input)
        for (item in DeductionItem.values()) {
            // An item with no entry counts as 0.0 and is shown with the empty-state text.
            val amount = result.monthlyByItem[item] ?: 0.0
            val row = LinearLayout(requireContext()).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(0, dp(6), 0, dp(6))
            }
            val name = TextView(requireContext()).apply {
                text = getString(nameOf(item))
                setTextAppearance(R.style.TextAppearance_TaxCalc_Body)
                // Zero width with weight 1 lets the name take the leftover space, which pushes the
                // chip to the right edge.
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            }
            val value = TextView(requireContext()).apply {
                text = if (amount > 0) getString(R.string.bill_deduct_filled, Money.format(amount))
                       else getString(R.string.bill_deduct_empty)
                setTextAppearance(R.style.TextAppearance_TaxCalc_Caption)
                setBackgroundResource(R.drawable.bg_chip)
                setPadding(dp(10), dp(4), dp(10), dp(4))
            }
            row.addView(name)
            row.addView(value)
            deductContainer.addView(row)
        }
    }

    private fun renderAfter(net: Double, plan: AllocationPlan) {
        // Savings come from the SAVING line, or 0.0 if the plan has none.
        val saving = plan.lines.find { it.item == AllocationItem.SAVING }?.amount ?: 0.0
        // Spending is whatever is neither saved nor left free. For example, net 10000 minus saving
        // 2000 minus remainder 1000 gives 7000, rounded by Money.round.
        val spent = Money.round(net - saving - plan.remainderAmount)
        ResultRenderer.render(afterContainer, listOf(
            ResultRow(getString(R.string.bill_net_total), fmt(net)),
            ResultRow(getString(R.string.bill_spend_total), fmt(spent)),
            ResultRow(getString(R.string.bill_saving_total), fmt(saving), RowStyle.POSITIVE),
            ResultRow("", getString(R.string.bill_after_note), RowStyle.CAPTION),
        ))
    }

    /** 本月到手收入：按已保存的月薪、发薪月数、社保和专项扣除计算。 */
    private fun netIncome(): Double = TakeHomeBreakdownCalculator.calculate(
        CalcPrefs.monthlySalary,
        CalcPrefs.monthsPaid,
        CalcPrefs.socialInsuranceMonthly,
        CalcPrefs.loadDeductionMonthlyTotal(),
    ).netIncome

    /**
     * The result follows allocFields insertion order and contains only items that have a field.
     */
    private fun currentPercents(): Map<AllocationItem, Double> =
        allocFields.mapValues { (_, v) -> v.value() }

    /**
     * This mapping duplicates the labels map in buildAllocForm, so the two must be kept in sync.
     */
    private fun labelOf(item: AllocationItem): Int = when (item) {
        AllocationItem.HOUSING -> R.string.bill_alloc_housing
        AllocationItem.FOOD -> R.string.bill_alloc_food
        AllocationItem.TRANSPORT -> R.string.bill_alloc_transport
        AllocationItem.FAMILY -> R.string.bill_alloc_family
        AllocationItem.SAVING -> R.string.bill_alloc_saving
        AllocationItem.OTHER -> R.string.bill_alloc_other
    }

    /**
     * The when is exhaustive over DeductionItem, so adding a new item fails to compile until it
     * gets a name here.
     */
    private fun nameOf(item: DeductionItem): Int = when (item) {
        DeductionItem.INFANT_CARE -> R.string.deduction_infant
        DeductionItem.CHILD_EDUCATION -> R.string.deduction_child
        DeductionItem.CONTINUING_EDUCATION -> R.string.deduction_continuing
        DeductionItem.SERIOUS_ILLNESS -> R.string.deduction_medical
        DeductionItem.HOUSING_LOAN_INTEREST -> R.string.deduction_loan
        DeductionItem.HOUSING_RENT -> R.string.deduction_rent
        DeductionItem.ELDERLY_SUPPORT -> R.string.deduction_elderly
    }

    private fun fmt(v: Double): String = "¥" + Money.format(v)
    /**
     * Converts dp to pixels and truncates. For example, 6 at density 2.75 gives 16.5, which
     * becomes 16.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()

    companion object {
        // These keys index socialFields and are also passed as the field keys in each FieldSpec.
        private const val KEY_CITY = "city"
        private const val KEY_SALARY = "salary"
    }
}
