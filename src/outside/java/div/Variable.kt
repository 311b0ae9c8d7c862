/*
 * Models seven variable kinds as a sealed hierarchy that parses into DivVariable through one
 * shared parse method.
 */
package div

import com.yandex.div2.DivVariable
import org.json.JSONObject
import serialization.JsonParser
import serialization.JsonSerializable
import serialization.ParsingContext

sealed class Variable : JsonSerializable, JsonParser<DivVariable> {
    /**
     * The subclasses hold no state; only the subclass of the receiver decides which parse branch
     * runs.
     */
    class ArrayVariable : Variable()
    class BooleanVariable : Variable()
    class ColorVariable : Variable()
    class DictVariable : Variable()
    class IntegerVariable : Variable()
    class StringVariable : Variable()
    class UrlVariable : Variable()

    /**
     * Final, so no subclass can replace it. The when is an expression over a sealed type, so it
     * needs no else branch, and a new subclass will not compile until it gets a branch here.
     */
    final override fun parse(env: ParsingContext, data: JSONObject): DivVariable {
        return when (this) {
            is ArrayVariable -> {
                throw NullPointerException()
            }

            is BooleanVariable -> {
                throw NullPointerException()
            }

            is ColorVariable -> {
                throw NullPointerException()
            }

            is DictVariable -> {
                throw NullPointerException()
            }

            is IntegerVariable -> {
                throw NullPointerException()
            }

            is StringVariable -> {
                throw NullPointerException()
            }

            is UrlVariable -> {
                throw NullPointerException()
            }
        }
    }
}
