/*
 * Holds a name together with a Boolean flag as a JsonSerializable value.
 */
package div

import serialization.JsonSerializable

class NamedBoolean(
    val name: String, val flag: Boolean
) : JsonSerializable {
    companion object
}
