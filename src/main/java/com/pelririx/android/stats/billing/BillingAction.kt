/*
 * Tags a billing event as a one-time purchase or a subscription; both are singletons.
 */
package com.pelririx.android.stats.billing

/**
 * What a billing event reports: a one-time purchase or a subscription.
 */
sealed class BillingAction {
    object Purchase : BillingAction()
    object Subscription : BillingAction()
}
