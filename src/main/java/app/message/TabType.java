/*
 * Kinds of message tab; NOT_DEFINE stands for a position with no valid tab.
 */
package app.message;

public enum TabType {
    LOG, AD, BULLETIN, WEB, NOT_DEFINE,
}
