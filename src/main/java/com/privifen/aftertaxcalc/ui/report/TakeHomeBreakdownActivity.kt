/*
 * Builds a take-home report from saved inputs. The salary, months paid, the city-based insurance
 * estimate and the deduction total go through TakeHomeBreakdownCalculator, and the resulting net
 * income is split by CashflowAllocator using the saved allocation. Rows follow a fixed order:
 * amounts, ratios, months and city, then a caption, one row per allocation line, the remainder and
 * the status. The same row list is drawn on screen and also joined into summaryText, so the copy
 * button copies exactly what the last render showed.
 */
package com.privifen.aftertaxcalc.ui.report

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.store.CalcPrefs
import com.privifen.aftertaxcalc.tax.AllocationItem
import com.privifen.aftertaxcalc.tax.AllocationStatus
import com.privifen.aftertaxcalc.tax.CashflowAllocator
import com.privifen.aftertaxcalc.tax.Money
import com.privifen.aftertaxcalc.tax.TakeHomeBreakdownCalculator
import com.privifen.aftertaxcalc.tool.ResultRow
import com.privifen.aftertaxcalc.tool.RowStyle
import com.privifen.aftertaxcalc.ui.calc.BaseCalcActivity
import com.privifen.aftertaxcalc.ui.calc.ResultRenderer

/**
 * 到手收入拆解报告页：展示税费、到手、比例及到手收入的分配情况，可复制摘要。
 */
class TakeHomeBreakdownActivity : BaseCalcActivity() {

    companion object {

        fun intent(context: Context): Intent =
            Intent(context, TakeHomeBreakdownActivity::class.java)
    }

    override fun layoutRes(): Int = R.layout.activity_take_home_breakdown

    override fun titleRes(): Int? = R.string.breakdown_report_title

    override fun subtitleRes(): Int? = R.string.breakdown_report_subtitle

    private lateinit var resultContainer: LinearLayout
    /**
     * Stays empty until renderReport runs. onContentReady runs it right away, so a copy tap gets
     * the rendered rows.
     */
    private var summaryText: String = ""

    /**
     * resultContainer has to be assigned before renderReport, because that lateinit field is read
     * during rendering.
     */
    override fun onContentReady(savedInstanceState: Bundle?) {
        resultContainer = findViewById(R.id.result_container)
        findViewById<TextView>(R.id.btn_copy_summary).setOnClickListener { copySummary() }
        renderReport()
    }

    private fun renderReport() {
        // The inputs are read once each time onContentReady runs. Nothing in this class renders
        // the report again after that.
        val gross = CalcPrefs.monthlySalary
        val months = CalcPrefs.monthsPaid
        // Without a typed amount, insurance is the saved city's estimate, as on the parameter screen.
        val siMonthly = CalcPrefs.socialInsuranceFor(gross)
        // This total is shown as-is in the special-deduction row and is not taken back from the
        // breakdown result.
        val sdMonthly = CalcPrefs.loadDeductionMonthlyTotal()
        val breakdown = TakeHomeBreakdownCalculator.calculate(gross, months, siMonthly, sdMonthly)

        val plan = CashflowAllocator.allocate(breakdown.netIncome, CalcPrefs.loadAllocation())

        // The ratios are fractions, so they are scaled by 100 before formatting. For example,
        // 0.785 is formatted as 78.5 and then gets a "%" suffix.
        fun pct(r: Double) = "${Money.format(r * 100, false)}%"

        val rows = mutableListOf(
            ResultRow(getString(R.string.breakdown_row_gross), Money.format(breakdown.grossSalary), RowStyle.HIGHLIGHT),
            ResultRow(getString(R.string.breakdown_row_social), Money.format(breakdown.socialInsurance)),
            ResultRow(getString(R.string.breakdown_row_special), Money.format(sdMonthly)),
            ResultRow(getString(R.string.breakdown_row_tax), Money.format(breakdown.tax)),
            ResultRow(getString(R.string.breakdown_row_net), Money.format(breakdown.netIncome), RowStyle.POSITIVE),
            ResultRow(getString(R.string.breakdown_row_net_ratio), pct(breakdown.netRatio)),
            ResultRow(getString(R.string.breakdown_row_tax_ratio), pct(breakdown.taxRatio)),
            ResultRow(getString(R.string.breakdown_row_social_ratio), pct(breakdown.socialRatio)),
            ResultRow(getString(R.string.breakdown_row_effective), pct(breakdown.effectiveRate)),
            ResultRow(getString(R.string.breakdown_row_months), months.toString()),
            ResultRow(getString(R.string.breakdown_row_city), CalcPrefs.cityName),
            ResultRow(getString(R.string.breakdown_section_alloc), "", RowStyle.CAPTION),
        )
        // line.percent is passed through without scaling, unlike the ratios above, so it is
        // already a percentage.
        plan.lines.forEach { line ->
            rows.add(
                ResultRow(
                    getString(allocLabel(line.item)),
                    getString(R.string.breakdown_alloc_line, Money.format(line.percent, false), Money.format(line.amount)),
                )
            )
        }
        // The remainder and status rows come after every allocation line, whether the plan is
        // exact, over or under.
        rows.add(ResultRow(getString(R.string.breakdown_row_remainder), Money.format(plan.remainderAmount)))
        rows.add(ResultRow(getString(R.string.breakdown_row_alloc_status), allocStatus(plan.status)))

        ResultRenderer.render(resultContainer, rows)
        // Each row becomes "label<TAB>value" on its own line. The caption row has an empty value,
        // so its line ends with a tab.
        summaryText = rows.joinToString("\n") { "${it.label}\t${it.value}" }
    }

    /**
     * Because this is an exhaustive when expression over the enum, adding a new AllocationItem
     * will not compile until it gets a label here.
     */
    private fun allocLabel(item: AllocationItem): Int = when (item) {
        AllocationItem.HOUSING -> R.string.bill_alloc_housing
        AllocationItem.FOOD -> R.string.bill_alloc_food
        AllocationItem.TRANSPORT -> R.string.bill_alloc_transport
        AllocationItem.FAMILY -> R.string.bill_alloc_family
        AllocationItem.SAVING -> R.string.bill_alloc_saving
        AllocationItem.OTHER -> R.string.bill_alloc_other
    }

    private fun allocStatus(status: AllocationStatus): String = when (status) {
        AllocationStatus.EXACT -> getString(R.string.breakdown_status_exact)
        AllocationStatus.OVER -> getString(R.string.breakdown_status_over)
        AllocationStatus.UNDER -> getString(R.string.breakdown_status_under)
    }

    private fun copySummary() {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "breakdown" is only the clip's label; the pasted content is summaryText.
        clipboard.setPrimaryClip(ClipData.newPlainText("breakdown", summaryText))
        Toast.makeText(this, R.string.breakdown_report_copied, Toast.LENGTH_SHORT).show()
    }
}
