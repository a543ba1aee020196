/*
 * Lists the SDK start states, from not started to fully initialised.
 */
package sdk

/**
 * The SDK's start state. WAITING_FOR_CDO_ID counts as started: events are accepted and stored,
 * but sent only once INITIALISED.
 */
enum class SdkState {
    NOT_INITIALISED,
    WAITING_FOR_CDO_ID,
    INITIALISED
}
