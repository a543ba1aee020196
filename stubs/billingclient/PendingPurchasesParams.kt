// Stand-in for the billing client's pending-purchases setting (the Play billing service is not
// rebuilt).
package billingclient

class PendingPurchasesParams(val enabledForPrepaidPlans: Boolean)
