/*
 * Holds a name together with an Int value as a JsonSerializable value.
 */
package div

import serialization.JsonSerializable

class NamedInt(
    val name: String, val value: Int
) : JsonSerializable {
    companion object
}
