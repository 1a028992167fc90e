package com.dravivik.util.beans;

/**
 * A pair "bean class name to property editor or customizer class name",
 * configured through injection.
 */
public class TypeMapping {

    private String source;
    private String target;

    /** Returns the bean class name. */
    public String getSource() {
        return source;
    }

    /** Sets the bean class name. */
    public void setSource(String source) {
        this.source = source;
    }

    /** Returns the editor or customizer class name. */
    public String getTarget() {
        return target;
    }

    /** Sets the editor or customizer class name. */
    public void setTarget(String target) {
        this.target = target;
    }

    public String toString() {
        return source + " > " + target;
    }
}
