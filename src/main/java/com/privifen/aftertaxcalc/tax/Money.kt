/*
 * Rounds amounts to cents and turns them into text. round feeds every formatter, format adds
 * thousands separators, and the rate helpers reuse formatFixed on a percent scale.
 */
package com.privifen.aftertaxcalc.tax

object Money {
    /**
     * Math.rint rounds half to even, so 0.125 scales to 12.5 and becomes 12, giving 0.12 rather
     * than 0.13.
     */
    fun round(value: Double): Double = Math.rint(value * 100.0) / 100.0

    fun toWan(yuan: Double): Double = round(yuan / 10000.0)

    fun format(value: Double, withDecimals: Boolean = true): String {
        val neg = round(value) < 0.0
        val x = round(value).let { if (it < 0.0) -it else it }
        // Reversing the digits, chunking them by three and reversing back groups them from the
        // right, so 1234567 gives "1,234,567".
        val intPart = x.toLong().toString().reversed().chunked(3).joinToString(",").reversed()
        val text = if (withDecimals) {
            val frac = ((Math.rint(x * 100).toLong()) % 100).let {
                if (it < 10) "0$it" else it.toString()
            }
            "$intPart.$frac"
        } else intPart
        return if (neg) "-$text" else text
    }

    /** 精确按「分」格式化，如 42501.10 */
    fun formatFixed(value: Double): String {
        val neg = round(value) < 0.0
        val x = kotlin.math.abs(round(value))
        val intPart = x.toLong().toString()
        val frac = (Math.rint(x * 100).toLong() % 100).let { if (it < 10) "0$it" else "$it" }
        return if (neg) "-$intPart.$frac" else "$intPart.$frac"
    }

    /**
     * Takes a fraction, so 0.0425 becomes "4.25%".
     */
    fun formatRate(decimalRate: Double): String =
        formatFixed(round(decimalRate * 100)) + "%"

    fun formatPercentNumber(percentValue: Double): String =
        formatFixed(round(percentValue))
}
