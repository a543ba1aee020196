/*
 * Holds one HTTP reply. The body is exposed as a plain Java field, and the other values as Kotlin
 * properties.
 */
package http

import util.HttpRequestState

/**
 * One HTTP reply as StatsSender reads it: the body bytes, the status code and message and the
 * headers.
 */
class HttpResponse(
    @JvmField val body: ByteArray?,
    val statusCode: Int,
    val message: String?,
    val headers: Map<String, List<String>>
) {
    /**
     * Headers are left out of the text, and a missing body reaches HttpRequestState.responseString
     * as null.
     */
    override fun toString() =
        "HttpResponse(statusCode=$statusCode, message=$message, body=${HttpRequestState.responseString(body)})"
}
