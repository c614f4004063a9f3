/*
 * Enumerates two options, STANDALONE and MERGED, with no behaviour of its own.
 */
package com.privifen.aftertaxcalc.tax

enum class MergeChoice { STANDALONE, MERGED }
