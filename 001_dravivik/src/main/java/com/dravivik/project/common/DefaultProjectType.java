/*
 * Concrete project type that is built from a name alone and makes scope add and remove public,
 * each passing the scope straight to AbstractProjectType and returning whatever it gives back
 * unchanged.
 */
package com.dravivik.project.common;

public class DefaultProjectType extends AbstractProjectType {
	public DefaultProjectType(String name) {
		super(name);
	}

	/* (non-Javadoc)
	 * @see com.dravivik.project.common.AbstractProjectType#addScope(com.dravivik.project.common.AbstractProjectScope)
	 */
	@Override
	public AbstractProjectScope addScope(AbstractProjectScope scope) {
		return super.addScope(scope);
	}

	/* (non-Javadoc)
	 * @see com.dravivik.project.common.AbstractProjectType#removeScope(com.dravivik.project.common.AbstractProjectScope)
	 */
	@Override
	public boolean removeScope(AbstractProjectScope scope) {
		return super.removeScope(scope);
	}
}
