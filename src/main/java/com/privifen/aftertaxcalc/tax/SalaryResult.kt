package com.privifen.aftertaxcalc.tax

/** 累计预扣预缴结果；effectiveRate 为本月个税占月薪的比例。 */
data class SalaryResult(
    val taxThisMonth: Double,
    val netIncome: Double,
    val cumulativeTax: Double,
    val cumulativeTaxable: Double,
    val bracket: TaxBracket,
    val effectiveRate: Double
)
