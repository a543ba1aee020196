package calls

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/** A method call queued on a database worker, answered through its result once it has run. */
class PendingCall(@JvmField val methodCall: MethodCall, private val result: MethodChannel.Result) {
    fun success(value: Any?) = result.success(value)

    fun error(code: String, message: String?, details: Any?) = result.error(code, message, details)
}
