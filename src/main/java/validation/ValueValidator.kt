package validation

/** Checks one value against a rule. */
interface ValueValidator {
    fun isValidValue(value: Any): Boolean
}
