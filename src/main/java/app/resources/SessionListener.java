package app.resources;

/**
 * The host of pushed screens (MainActivity): closes the top screen, or every pushed screen.
 */
public interface SessionListener {
    void popToRoot();

    void popBack();

    /**
     * A link of the help page was handed to another app (WebViewHelper).
     */
    void onIntentHandled();
}
