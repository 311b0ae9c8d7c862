/*
 * Acts as both a type-coded value validator and a component factory. isValidValue casts the value
 * to the class its code expects and then checks its range. isValid accepts any non-empty list of
 * subvalues for every code. create passes the container straight to AbtRegistrar.a and returns
 * whatever that call gives back.
 */
package div

import com.google.firebase.abt.component.AbtRegistrar
import components.ComponentContainer
import components.ComponentFactory
import app.config.validation.ValueProvider
import validation.ValueValidator

class AbtComponent(
    val type: Int,
) : ValueValidator, ValueProvider, ComponentFactory {
    /**
     * Codes 3 and 12 want a Double from 0 to 1, and 19 wants a Long above zero. Codes 4, 7, 8, 11
     * and 18 want a non-negative Long, and every other code, else included, wants a non-empty
     * String.
     */
    override fun isValidValue(value: Any): Boolean {
        when (type) {
            0 -> return (value as String).length >= 1
            3 -> {
                value as Double
                return value >= 0 && value <= 1
            }

            4 -> return value as Long >= 0
            5 -> return (value as String).length >= 1
            7 -> return value as Long >= 0
            8 -> return value as Long >= 0
            11 -> return value as Long >= 0
            12 -> {
                value as Double
                return value >= 0 && value <= 1
            }

            13 -> return (value as String).length >= 1
            17 -> return (value as String).length >= 1
            18 -> return value as Long >= 0
            19 -> return value as Long > 0

            else -> return (value as String).length >= 1
        }
    }

    override fun create(container: ComponentContainer): Any? = AbtRegistrar.a(container)

    override fun isValid(subvalues: List<Any>): Boolean {
        when (type) {
            1 -> return subvalues.size >= 1
            2 -> return subvalues.size >= 1
            6 -> return subvalues.size >= 1
            9 -> return subvalues.size >= 1
            10 -> return subvalues.size >= 1
            14 -> return subvalues.size >= 1
            15 -> return subvalues.size >= 1
            16 -> return subvalues.size >= 1
            else -> return subvalues.size >= 1
        }
    }
}
