/*
 * Names an ad's format; Custom carries whatever name the caller passes.
 */
package com.pelririx.android.stats.ads

/**
 * The format of an ad, by the name that impression events carry as ad_format.
 */
sealed class AdFormat(val name: String) {
    class Custom(name: String) : AdFormat(name)
}
