package app.feature;

import java.util.EnumSet;
import java.util.Set;

/**
 * Tells whether this build of the app has a feature. This build has all of them.
 */
public abstract class FeatureChecker {
    private static final Set<FeatureFlag> ENABLED = EnumSet.allOf(FeatureFlag.class);

    public static boolean isEnabled(FeatureFlag flag) {
        return ENABLED.contains(flag);
    }
}
