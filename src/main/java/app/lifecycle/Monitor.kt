package app.lifecycle

/**
 * Holds whether the observed owner is started, as StartStopObserver reports it.
 */
class Monitor {
    @Volatile
    var started = false
}
