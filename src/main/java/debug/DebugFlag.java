package debug;

import config.FlagItem;

/**
 * The developer switches of the app, kept in the test prefs (PrefsHelper.testPref) under their
 * names and read with FlagHelper.isEnabled.
 */
public enum DebugFlag implements FlagItem {
    DEBUG_SHOW_ROUTE_RECORD_LOG;

    @Override
    public String getType() {
        return name();
    }
}
