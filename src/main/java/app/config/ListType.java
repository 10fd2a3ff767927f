package app.config;

/**
 * Which dispatch list the main activity shows: the booking list, the dispatch list or none.
 */
public enum ListType {
    LIST_BOOK,
    LIST_DPH,
    LIST_NONE
}
