/*
 * Holds a name together with a Long value as a JsonSerializable value.
 */
package div

import serialization.JsonSerializable

class NamedLong(
    val name: String, val value: Long
) : JsonSerializable {
    companion object
}
