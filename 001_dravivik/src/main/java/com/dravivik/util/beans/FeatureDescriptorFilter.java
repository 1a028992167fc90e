package com.dravivik.util.beans;

import java.beans.BeanInfo;
import java.beans.FeatureDescriptor;

/**
 * Decides which features (properties, methods, event sets) of a bean a view shows.
 */
public interface FeatureDescriptorFilter {

    /** Returns true if the feature of the bean described by info is shown. */
    boolean accept(BeanInfo info, FeatureDescriptor feature);
}
