/*
 * Holds a name together with a Double value as a JsonSerializable value.
 */
package div

import serialization.JsonSerializable

class NamedDouble(
    val name: String, val value: Double
) : JsonSerializable {
    companion object
}
