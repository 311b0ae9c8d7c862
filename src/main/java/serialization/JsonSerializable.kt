package serialization

/** Marks a type that the div templates read from and write to JSON. */
interface JsonSerializable
