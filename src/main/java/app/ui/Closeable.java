package app.ui;

/**
 * A pushed screen that closes itself when its bottom-bar tab is tapped again (MainActivity).
 */
public interface Closeable {
    void close();
}
