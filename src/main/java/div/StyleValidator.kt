/*
 * Checks values against a numeric type code that is fixed at construction. isValid needs at least
 * one subvalue, and isValidValue casts the value to the class its code expects and then checks its
 * range. A value of the wrong class makes the cast throw ClassCastException.
 */
package div

import app.config.validation.ValueProvider
import validation.ValueValidator

class StyleValidator(
    val type: Int,
) : ValueValidator, ValueProvider {
    /**
     * Every branch, else included, applies the same rule, so any non-empty list passes and an
     * empty one fails.
     */
    override fun isValid(subvalues: List<Any>): Boolean {
        when (type) {
            1 -> return subvalues.size >= 1
            4 -> return subvalues.size >= 1
            6 -> return subvalues.size >= 1
            10 -> return subvalues.size >= 1
            12 -> return subvalues.size >= 1
            14 -> return subvalues.size >= 1
            16 -> return subvalues.size >= 1
            else -> return subvalues.size >= 1
        }
    }

    /**
     * Codes 0, 2, 9 and 18 want a non-empty String, 7 and 8 a Double from 0 to 1, 3 a non-negative
     * Double and 19 a Long above zero. Every other code wants a Long of at least 0, so 0L passes
     * for code 17 but fails for 19.
     */
    override fun isValidValue(value: Any): Boolean {
        when (type) {
            0 -> return (value as String).length >= 1
            2 -> return (value as String).length >= 1
            3 -> return value as Double >= 0
            5 -> return value as Long >= 0
            7 -> {
                value as Double
                return value >= 0 && value <= 1
            }

            8 -> {
                value as Double
                return value >= 0 && value <= 1
            }

            9 -> return (value as String).length >= 1
            11 -> return value as Long >= 0
            13 -> return value as Long >= 0
            15 -> return value as Long >= 0
            17 -> return value as Long >= 0
            18 -> return (value as String).length >= 1
            19 -> return value as Long > 0
            else -> return value as Long >= 0
        }
    }
}
