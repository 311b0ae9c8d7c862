/*
 * Declares a JsonSerializable type that takes three expressions and a variable name. Its companion
 * holds the shared default and the validators.
 */
package div

import checks.IndexedValidator
import com.yandex.div.json.expressions.Expression
import serialization.JsonSerializable

class PatternValidator(
    allowEmpty: Expression<Boolean>,
    labelId: Expression<String>,
    pattern: Expression<String>,
    variable: String
) : JsonSerializable {

    companion object {
        val DEFAULT_ALLOW_EMPTY: Expression<Boolean> = Expression.constant(false)
        /**
         * With type 0, ProviderValidator accepts only a non-empty String.
         */
        val LABEL_ID_VALIDATOR = ProviderValidator(0)
        val PATTERN_VALIDATOR = PatternFormatValidator(2)
        val VARIABLE_VALIDATOR = IndexedValidator(27)
    }
}
