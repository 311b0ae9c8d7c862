/*
 * Models an optional value as a presence flag plus subtypes: shared present and absent markers, a
 * holder carrying a value, or a string reference.
 */
package optional

abstract class OptionalValue<T>(@JvmField val present: Boolean) {
    class Present(value: Boolean) : OptionalValue<Any?>(value) {
        companion object {
            @JvmField
            val PRESENT: Present = Present(true)
        }
    }

    class Absent(value: Boolean) : OptionalValue<Any?>(value) {
        companion object {
            @JvmField
            val ABSENT: Absent = Absent(false)
        }
    }

    /**
     * The flag comes from the caller, so a Holding can report absent while still carrying a value.
     */
    class Holding<T>(present: Boolean, @JvmField val value: T) :
        OptionalValue<T>(present)

    class Reference<T>(value: Boolean, @JvmField val reference: String) :
        OptionalValue<T>(value)
}
