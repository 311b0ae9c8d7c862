/*
 * Checks values against a numeric type code that is fixed at construction. isValidValue casts the
 * value to the class its code expects and then checks its range, and isValid accepts any non-empty
 * list of subvalues.
 */
package div

import app.config.validation.ValueProvider
import validation.ValueValidator

class TypedValidator(
    val type: Int
) : ValueValidator, ValueProvider {
    /**
     * Codes 0, 7, 16 and 18 want a non-empty String, and code 2 wants a Double from 0 to 1, so 0.5
     * passes and 1.2 fails. Every other code, else included, wants a Long of at least 0, so -1L
     * fails.
     */
    override fun isValidValue(value: Any): Boolean {
        when (type) {
            0 -> return (value as String).length >= 1
            2 -> {
                value as Double
                return value >= 0 && value <= 1
            }
            3 -> {
                value as Long
                return value >= 0
            }
            4 -> {
                value as Long
                return value >= 0
            }
            7 -> return (value as String).length >= 1
            8 -> {
                value as Long
                return value >= 0
            }
            14 -> {
                value as Long
                return value >= 0
            }
            15 -> {
                value as Long
                return value >= 0
            }
            16 -> return (value as String).length >= 1
            17 -> {
                value as Long
                return value >= 0
            }
            18 -> return (value as String).length >= 1
            else -> {
                value as Long
                return value >= 0
            }
        }
    }

    /**
     * All branches share one rule, so an empty list fails for any code.
     */
    override fun isValid(subvalues: List<Any>): Boolean {
        when (type) {
            1 -> return subvalues.size >= 1
            5 -> return subvalues.size >= 1
            6 -> return subvalues.size >= 1
            9 -> return subvalues.size >= 1
            10 -> return subvalues.size >= 1
            11 -> return subvalues.size >= 1
            12 -> return subvalues.size >= 1
            13 -> return subvalues.size >= 1
            else -> return subvalues.size >= 1
        }
    }
}
