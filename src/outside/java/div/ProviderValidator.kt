/*
 * Acts as both a type-coded value validator and a component factory. isValidValue casts each value
 * to the class its code expects and then checks its range, and isValid accepts any non-empty list
 * for every code. create reads the container's set of Subscriber bindings and wraps it in a
 * SubscriberSet, together with the one factory shared through SubscriberFactory.instance.
 */
package div

import components.ComponentContainer
import components.ComponentFactory
import subscribers.Subscriber
import subscribers.SubscriberFactory
import subscribers.SubscriberSet
import app.config.validation.ValueProvider
import validation.ValueValidator

class ProviderValidator(
    val type: Int,
) : ValueValidator, ValueProvider, ComponentFactory {
    override fun isValid(subvalues: List<Any>): Boolean {
        when (type) {
            1 -> return subvalues.size >= 1
            5 -> return subvalues.size >= 1
            6 -> return subvalues.size >= 1
            7 -> return subvalues.size >= 1
            8 -> return subvalues.size >= 1
            11 -> return subvalues.size >= 1
            13 -> return subvalues.size >= 1
            14 -> return subvalues.size >= 1
            16 -> return subvalues.size >= 1
            17 -> return subvalues.size >= 1
            19 -> return subvalues.size >= 1
            else -> return subvalues.size >= 1
        }
    }

    /**
     * Codes 3, 4 and 10 want a Double from 0 to 1, and code 0 wants a non-empty String. Code 11
     * wants a Long above zero, so 0L fails and 1L passes. Every other code wants a Long of at
     * least 0.
     */
    override fun isValidValue(value: Any): Boolean {
        when (type) {
            0 -> return (value as String).length >= 1
            2 -> return value as Long >= 0
            3 -> {
                value as Double
                return value >= 0 && value <= 1
            }

            4 -> {
                value as Double
                return value >= 0 && value <= 1
            }

            9 -> return value as Long >= 0
            10 -> {
                value as Double
                return value >= 0 && value <= 1
            }

            11 -> return value as Long > 0
            12 -> return value as Long >= 0
            15 -> return value as Long >= 0
            18 -> return value as Long >= 0
            else -> return value as Long >= 0
        }
    }

    override fun create(container: ComponentContainer): Any? {
        val subscribers: Set<Subscriber> = container.getSetOf(Subscriber::class.java)
        // The shared factory is created once, on first use
        if (SubscriberFactory.instance == null) {
            synchronized(SubscriberFactory::class.java) {
                // Checking again under the lock stops a thread that was waiting for it from
                // replacing the instance another thread has just created.
                if (SubscriberFactory.instance == null) {
                    SubscriberFactory.instance = SubscriberFactory()
                }
            }
        }

        return SubscriberSet(subscribers, SubscriberFactory.instance!!)
    }
}
