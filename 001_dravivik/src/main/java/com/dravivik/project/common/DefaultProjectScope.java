/*
 * Concrete scope that is built from a name alone and makes classifier add and remove public, each
 * passing its argument straight to AbstractProjectScope and returning that result unchanged.
 */
package com.dravivik.project.common;

public class DefaultProjectScope extends AbstractProjectScope {
	public DefaultProjectScope(String name) {
		super(name);
	}

	/* (non-Javadoc)
	 * @see com.dravivik.project.common.AbstractProjectScope#addClassifier(java.lang.String)
	 */
	@Override
	public boolean addClassifier(String classifier) {
		return super.addClassifier(classifier);
	}

	/* (non-Javadoc)
	 * @see com.dravivik.project.common.AbstractProjectScope#removeClassifier(java.lang.String)
	 */
	@Override
	public boolean removeClassifier(String classifier) {
		return super.removeClassifier(classifier);
	}
}
