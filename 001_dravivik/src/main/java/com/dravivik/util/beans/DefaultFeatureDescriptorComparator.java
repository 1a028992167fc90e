package com.dravivik.util.beans;

import java.beans.FeatureDescriptor;
import java.util.Comparator;

/**
 * Orders features: preferred first, then normal, expert and hidden ones, each
 * group by display name.
 */
public class DefaultFeatureDescriptorComparator implements Comparator {

    /** Returns true if the feature is marked preferred. */
    public static boolean isPreferredFeature(FeatureDescriptor feature) {
        return feature != null && feature.isPreferred();
    }

    private static int rank(FeatureDescriptor f) {
        if (f.isHidden()) return 3;
        if (f.isExpert()) return 2;
        return isPreferredFeature(f) ? 0 : 1;
    }

    public int compare(Object o1, Object o2) {
        FeatureDescriptor f1 = (FeatureDescriptor) o1;
        FeatureDescriptor f2 = (FeatureDescriptor) o2;
        int rc = rank(f1) - rank(f2);
        return rc != 0 ? rc : String.valueOf(f1.getDisplayName()).compareToIgnoreCase(String.valueOf(f2.getDisplayName()));
    }
}
