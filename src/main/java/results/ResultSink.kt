package results

import io.flutter.plugin.common.MethodChannel

/** Holds the channel result that a list computed elsewhere is answered through. */
class ResultSink(@JvmField val result: MethodChannel.Result)
