package com.dravivik.util.beans;

import java.beans.FeatureDescriptor;
import java.beans.PropertyEditor;

/**
 * A property editor that is told which feature (property) it edits.
 */
public interface FeatureEditor extends PropertyEditor {

    /** Returns the edited feature, or null. */
    FeatureDescriptor getFeatureDescriptor();

    /** Sets the edited feature. */
    void setFeatureDescriptor(FeatureDescriptor featureDescriptor);
}
