/*
 * Supplies a fixed array of module features as a FeatureProvider; getFeatures returns the array
 * passed to the constructor itself, not a copy.
 */
package app.tasks;

import app.module.ModuleFeature;
import app.provider.FeatureProvider;

public final class DependencyHolder implements FeatureProvider {
    public final ModuleFeature[] dependencies;

    public DependencyHolder(ModuleFeature[] dependencies) {
        this.dependencies = dependencies;
    }

    @Override
    public final ModuleFeature[] getFeatures() {
        ModuleFeature[] initial = FeatureSets.BASE_FEATURES;
        return dependencies;
    }
}
