package app.config.validation

/** Checks a list of values against a rule. */
interface ValueProvider {
    fun isValid(subvalues: List<Any>): Boolean
}
