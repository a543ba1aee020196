/*
 * Subclasses JSONObject to give the SDK's JSON its own type; the string constructor throws
 * JSONException on text that isn't an object.
 */
package json

import org.json.JSONObject

/**
 * The JSON object the stats and config request bodies, the purchase payloads and the replies are
 * built in.
 */
class JsonTarget : JSONObject {
    constructor() : super()

    constructor(json: String) : super(json)
}
