package com.pelririx.android.stats.ads

/**
 * An ad platform, by the name that impression events carry as ad_platform.
 */
open class AdProvider(val name: String)
