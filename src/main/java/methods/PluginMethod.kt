/*
 * Maps each Dart channel method name to a constant, so an incoming call's name can be matched
 * against methodName.
 */
package methods

/**
 * The methods Dart calls on the pelririx_billing_stats channel; methodName is the name it sends.
 */
enum class PluginMethod(val methodName: String) {
    INITIALISE("initialise"),
    SET_APP_ID("setAppId"),
    SET_ACCOUNT_ID("setAccountId"),
    DISPATCH_EVENT("dispatchEvent"),
    DISPATCH_AD_VIEWED_EVENT("dispatchAdViewedEvent"),
    DISPATCH_AD_IMPRESSION_APPLIVIN_EVENT("dispatchAdImpressionApplovinEvent"),
    DISPATCH_AD_IMPRESSION_GOOGLE_EVENT("dispatchAdImpressionGoogleEvent"),
    DISPATCH_AD_IMPRESSION_EVENT("dispatchAdImpressionEvent"),
    DISPATCH_AD_CLICKED_EVENT("dispatchAdClickedEvent"),
    DISPATCH_CUSTOM_REVENUE_EVENT("dispatchCustomRevenueEvent"),
    /**
     * The Fb variant is its own channel method, separate from dispatchAdImpressionEvent.
     */
    DISPATCH_AD_IMPRESSION_EVENT_FB("dispatchAdImpressionEventFb"),
    DISPATCH_ATTRIBUTION_DATA("dispatchAttributionData"),
    REPORT_PURCHASE("reportPurchase"),
    GET_PLATFORM_VERSION("getPlatformVersion")
}
