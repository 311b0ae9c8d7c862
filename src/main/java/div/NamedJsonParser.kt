/*
 * Declares a JsonParser for NamedJson that is also JsonSerializable; deserialize takes a
 * ParsingContext and the source JSONObject.
 */
package div

import org.json.JSONObject
import serialization.JsonParser
import serialization.JsonSerializable
import serialization.ParsingContext

class NamedJsonParser : JsonSerializable, JsonParser<NamedJson> {
    fun deserialize(
        env: ParsingContext, data: JSONObject
    ): NamedJson {
        throw NullPointerException()
    }
}
