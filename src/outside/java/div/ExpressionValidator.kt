/*
 * Declares a JsonSerializable type that takes three expressions and a variable name. Its companion
 * holds shared validator instances and a default.
 */
package div

import com.yandex.div.json.expressions.Expression
import app.analytics.events.ConvertingProcessor
import serialization.JsonSerializable

class ExpressionValidator(
    allowEmpty: Expression<Boolean>,
    condition: Expression<String>,
    labelId: Expression<String>,
    variable: String
) : JsonSerializable {

    companion object {
        val CONDITION_VALIDATOR = ConditionValidator(3)
        /**
         * A constant false expression, shared by all instances through the companion.
         */
        val DEFAULT_ALLOW_EMPTY: Expression<Boolean> = Expression.constant(false)
        val LABEL_ID_VALIDATOR = LabelIdValidator(2)
        val VARIABLE_VALIDATOR = ConvertingProcessor(29)
    }
}
