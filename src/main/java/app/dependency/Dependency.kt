package app.dependency

/**
 * Stores dependencies of Workers.
 * @param workSpecId ID corresponding to a Worker,
 * @param prerequisiteId ID corresponding to the prerequisite Worker of [workSpecId].
 */
class Dependency(
    @JvmField val workSpecId: String,
    @JvmField val prerequisiteId: String
)
