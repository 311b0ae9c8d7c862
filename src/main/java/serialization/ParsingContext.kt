package serialization

/** The environment a template is read in. */
interface ParsingContext
