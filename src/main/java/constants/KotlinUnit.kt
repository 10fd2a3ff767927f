package constants

/**
 * Shared constants of the dispatch tasks. NO_WORK_ID is the work id of an ETA meant for no work
 * (an empty wid): it arms no wait.
 */
object KotlinUnit {
    const val NO_WORK_ID = ""
}
