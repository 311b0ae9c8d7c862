/*
 * Declares a JsonParser for NamedBoolean that is also JsonSerializable; deserialize takes a
 * ParsingContext and the source JSONObject.
 */
package div

import org.json.JSONObject
import serialization.JsonParser
import serialization.JsonSerializable
import serialization.ParsingContext

class NamedBooleanParser : JsonSerializable, JsonParser<NamedBoolean> {
    fun deserialize(
        env: ParsingContext, data: JSONObject
    ): NamedBoolean {
        throw NullPointerException()
    }
}
