/*
 * Display styles for a ResultRow; NORMAL is its default.
 */
package com.privifen.aftertaxcalc.tool

enum class RowStyle {
    NORMAL,
    HIGHLIGHT,
    POSITIVE,
    NEGATIVE,
    CAPTION,
}
