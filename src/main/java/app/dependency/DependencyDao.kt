package app.dependency

/**
 * A Worker's prerequisites are rows where it is workSpecId. Its dependents are rows where it is
 * prerequisiteId.
 */
interface DependencyDao {

    /**
     * Inserts a Dependency.
     * @param dependency to insert
     */
    fun insert(dependency: Dependency)

    /**
     * @param workSpecId ID of the Worker that may have dependents
     * @return `true` if the Worker with [workSpecId] has any dependents; false otherwise
     */
    fun hasDependents(workSpecId: String): Boolean

    /**
     * @param workSpecId ID of the Worker to check for prerequisites
     * @return `true` if the Worker with [workSpecId] has prerequisites, `false` otherwise.
     */
    fun hasPrerequisites(workSpecId: String): Boolean

    /**
     * Gets the list of prerequisite IDs of Worker with ID, [workSpecId].
     * @param workSpecId ID of the Worker with prerequisites to retrieve
     * @return List of IDs of corresponding prerequisite Workers
     */
    fun getPrerequisiteIds(workSpecId: String): ArrayList<String>
}
