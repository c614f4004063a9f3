/*
 * Spells a money amount in Chinese capital numerals. convert rounds to whole cents and writes the
 * yuan part through yuanToChinese. yuanToChinese splits the yuan into four-digit groups and passes
 * each one to sectionToChinese. convert then adds 角 and 分, or the 整 suffix. Zero placement is
 * split between the helpers: sectionToChinese handles gaps inside a group, and yuanToChinese
 * handles gaps between groups.
 */
package com.privifen.aftertaxcalc.tax

import kotlin.math.abs

/**
 * 金额 → 中文大写。
 * 规则：整数部分按万/亿分节，读法"…元…角…分"；零以"零"补位；无角分时后缀"整"。
 * 示例：1234.5 → "壹仟贰佰叁拾肆元伍角"；101 → "壹佰零壹元整"。
 */
object ChineseAmountConverter {

    private val DIGITS = charArrayOf('零', '壹', '贰', '叁', '肆', '伍', '陆', '柒', '捌', '玖')

    /** 四位一节内的小节单位 */
    private val SECTION_UNITS = charArrayOf('仟', '佰', '拾')

    /** 四位一节的节单位：个/万/亿/万亿（index 0 起） */
    private val BIG_UNITS = arrayOf("", "万", "亿", "万亿")

    fun convert(value: Double, withDecimals: Boolean = true): String {
        val negative = value < 0
        val cents = Math.round(abs(value) * 100)          // 四舍五入到分，避免浮点尾差
        val yuan = cents / 100
        // All three parts come from whole cents: 1234.56 gives cents 123456, yuan 1234, jiao 5 and
        // fen 6.
        val jiao = (cents % 100) / 10
        val fen = cents % 10

        val sb = StringBuilder()
        if (negative) sb.append('-')
        sb.append(yuanToChinese(yuan)).append('元')

        // Without decimals the fraction is dropped rather than carried into 元, so 12.99 reads
        // 壹拾贰元整.
        if (!withDecimals) return sb.append('整').toString()
        if (jiao == 0L && fen == 0L) return sb.append('整').toString()

        if (jiao > 0) sb.append(DIGITS[jiao.toInt()]).append('角')
        if (fen > 0) sb.append(DIGITS[fen.toInt()]).append('分')
        // 只有分、没有角：在分之前补"零"，如 20.05 → 贰拾元零伍分
        if (jiao == 0L && fen > 0) sb.insert(sb.length - 2, DIGITS[0])
        return sb.toString()
    }

    private fun yuanToChinese(yuan: Long): String {
        // A zero yuan part still prints 零, so 0.5 becomes 零元伍角.
        if (yuan == 0L) return DIGITS[0].toString()

        // 按万分组：sections[i] 是从低位起第 i 个四位组
        val sections = mutableListOf<Int>()
        var v = yuan
        while (v > 0) {
            sections.add((v % 10000).toInt())
            v /= 10000
        }

        val sb = StringBuilder()
        for (i in sections.indices.reversed()) {       // 从最高组(i 最大)开始读
            val section = sections[i]
            // A skipped all-zero group writes no 零 itself. The next nonzero group adds it when it is
            // below 1000 or follows a skipped group, so 100000001 becomes 壹亿零壹 and 100001000 壹亿零壹仟.
            if (section == 0) continue                 // 整组为零，跳过（单位也不写）
            // 非最高组小于 1000 时，与上一组之间需补一个"零"：105000000 → 壹亿零伍佰万
            if (sb.isNotEmpty() && (section < 1000 || sections[i + 1] == 0)) sb.append(DIGITS[0])
            sb.append(sectionToChinese(section))
            val big = BIG_UNITS.getOrElse(i) { "" }
            if (big.isNotEmpty()) sb.append(big)
        }
        return sb.toString()
    }

    /** 0~9999 的四位组转中文 */
    private fun sectionToChinese(section: Int): String {
        val sb = StringBuilder()
        // zeroPending becomes 零 only when a later nonzero digit follows and something is already
        // written. Leading and trailing zeros therefore add nothing: 1010 → 壹仟零壹拾, 105 → 壹佰零伍, 30
        // → 叁拾.
        var zeroPending = false
        // 从千位(10^3)到个位(10^0)
        for (pos in 3 downTo 0) {
            // pos selects the divisor: pos 3 divides by 1000 for the thousands digit, and pos 0
            // divides by 1 for the units.
            val divisor = intArrayOf(1, 10, 100, 1000)[pos]
            val digit = (section / divisor) % 10
            if (digit == 0) {
                zeroPending = true
            } else {
                if (zeroPending && sb.isNotEmpty()) sb.append(DIGITS[0])
                zeroPending = false
                sb.append(DIGITS[digit])
                val unitIndex = 3 - pos               // 0=仟,1=佰,2=拾,3=个(无单位)
                if (unitIndex < SECTION_UNITS.size) sb.append(SECTION_UNITS[unitIndex])
            }
        }
        return sb.toString()
    }
}
