package com.dravivik.infection.platform;

import com.dravivik.infection.platform.legacy.LegacyPreferencesMigrator;
import com.dravivik.util.PreferencesRegistry;

import java.io.File;

/**
 * Provides access to certain "public", but internal infection API's.
 */
public class LegacySupport {
	/**
	 * Prevents instantiation.
	 */
	private LegacySupport() {
	} // LegacySupport

	/**
	 * Calls
	 * {@link com.dravivik.infection.platform.legacy.LegacyPreferencesMigrator#migrateLegacyPreferencesRegistry(File, PreferencesRegistry)}.
	 * 
	 * @param configDir
	 *            bootstrap configuration path
	 * @param target
	 *            where to migrate to
	 * @throws Exception
	 *             on error
	 */
	public static void migrateLegacyPreferencesRegistry(
			File configDir, PreferencesRegistry target)
			throws Exception {
		// Static-only entry point. Each call uses a new migrator, so no state carries over between
		// calls.
		LegacyPreferencesMigrator migrator
				= new LegacyPreferencesMigrator();
		migrator.migrateLegacyPreferencesRegistry(configDir, target);
	} // migrateLegacyPreferencesRegistry

	/**
	 * Calls
	 * {@link com.dravivik.infection.platform.legacy.LegacyPreferencesMigrator#migrateLegacyPreferences(PreferencesRegistry)}.
	 * 
	 * @param reg
	 *            target registry
	 * @throws Exception
	 *             on error
	 */
	public static void migrateLegacyPreferences(PreferencesRegistry reg)
			throws Exception {
		LegacyPreferencesMigrator migrator
				= new LegacyPreferencesMigrator();
		migrator.migrateLegacyPreferences(reg);
	} // migrateLegacyPreferences

	/**
	 * @return a new InfectionLauncher
	 */
	public static InfectionLauncher newInfectionLauncher() {
		// Callers see only the InfectionLauncher interface, not the concrete class.
		return new DefaultInfectionLauncher();
	} // newInfectionLauncher
} // class LegacySupport
