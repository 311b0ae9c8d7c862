/*
 * Holds a name together with a JSONObject as a JsonSerializable value.
 */
package div

import org.json.JSONObject
import serialization.JsonSerializable

class NamedJson(
    val name: String, val value: JSONObject
) : JsonSerializable {
    companion object
}
