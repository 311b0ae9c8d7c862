package serialization

/** Marks a template that yields a [T] from JSON. */
interface JsonParser<T>
