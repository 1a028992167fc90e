/*
 * Extends DefaultPreferencesRegistry so that its facade is a PreferencesRegistryFacade wrapping
 * this registry, and declares a close method with an empty body.
 */
package com.dravivik.infection.platform;

import com.dravivik.util.PreferencesRegistry;
import com.dravivik.util.platform.DefaultPreferencesRegistry;

import java.io.File;

/**
 * An Infection-based implementation of PreferencesRegistry.
 */
public class InfectionPreferencesRegistry extends DefaultPreferencesRegistry {

		public InfectionPreferencesRegistry( File indexFile) {
			super( indexFile);
		}

		/**
		 * Builds a new facade on each call, each one wrapping this registry.
		 */
		protected PreferencesRegistry createFacade() {
			return new PreferencesRegistryFacade( this);
		}

		/**
		 * Closes the preferences subsystem.
		 */
		protected void close() {
		}

}
