package com.dravivik.infection;

/**
 * Marker base class of a distribution. The launcher reads the name of the
 * subclass from <code>META-INF/services/com.dravivik.infection.DistributionDescriptor</code>
 * and loads <code>distribution.properties</code> from the subclass's package;
 * it never creates an instance.
 */
public abstract class DistributionDescriptor {
	
	/**
	 * Creates the descriptor.
	 */
	protected DistributionDescriptor() {
		super();
	}
}
