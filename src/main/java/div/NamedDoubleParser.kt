/*
 * Declares a JsonParser for NamedDouble that is also JsonSerializable; deserialize takes a
 * ParsingContext and the source JSONObject.
 */
package div

import org.json.JSONObject
import serialization.JsonParser
import serialization.JsonSerializable
import serialization.ParsingContext

class NamedDoubleParser : JsonSerializable, JsonParser<NamedDouble> {
    fun deserialize(
        env: ParsingContext, data: JSONObject
    ): NamedDouble {
        throw NullPointerException()
    }
}
