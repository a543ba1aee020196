/*
 * Acts as the Dart end of MainActivity's engine. It sends method calls and subscribes to event
 * channels on the same messenger the activity's handlers use. The replies come back as plain
 * values for assertions.
 */
package com.cybevel.truewallet

import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

/**
 * Plays the Dart side of MainActivity's engine (stand-in): method calls answered in place, and
 * event streams collected into lists.
 */
class DartSide(activity: MainActivity) {
    val messenger = activity.flutterEngine.dartExecutor.dartMessenger

    /** The call's result, or "error CODE: message", or "notImplemented". */
    fun call(channel: String, method: String, arguments: Any? = null): Any? {
        // The reply is read as soon as invokeMethod returns, so only an answer given during the
        // call is seen; otherwise "no reply" comes back.
        var reply: Any? = "no reply"
        MethodChannel(messenger, channel).invokeMethod(method, arguments, object : MethodChannel.Result {
            override fun success(result: Any?) { reply = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                reply = "error $errorCode: $errorMessage"
            }
            override fun notImplemented() { reply = "notImplemented" }
        })
        return reply
    }

    fun listen(channel: String): List<Any?> {
        val events = mutableListOf<Any?>()
        // Events are appended as they arrive, so the returned list keeps growing after listen
        // returns.
        EventChannel(messenger, channel).receiveBroadcastStream(null) { event -> events += event }
        return events
    }

    /**
     * Sends a cancel for the stream on the named channel.
     */
    fun cancel(channel: String) = EventChannel(messenger, channel).cancelBroadcastStream(null)
}
