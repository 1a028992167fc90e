/*
 * Passes each preferences registry operation shown here to a wrapped PreferencesRegistry,
 * returning its results and propagating its exceptions unchanged.
 */
package com.dravivik.infection.platform;

import com.dravivik.util.Preferences;
import com.dravivik.util.PreferencesRegistry;

public class PreferencesRegistryFacade implements PreferencesRegistry
{
	/**
	 * This field is private and set only in the constructor, so subclasses cannot change the
	 * target registry.
	 */
	private PreferencesRegistry registry;
	
	/**
	 * Because the constructor is protected, only subclasses and classes in the same package can
	 * create instances.
	 */
	protected PreferencesRegistryFacade(PreferencesRegistry reg)
	{
		registry = reg;
	}

	public Preferences createPreferences(String key) throws Exception
	{
		return registry.createPreferences(key);
	}

	public String[] getKeys() throws Exception
	{
		return registry.getKeys();
	}

	/**
	 * Prefix filtering is done entirely by the wrapped registry; this method adds no matching of
	 * its own.
	 */
	public String[] getKeys(String keyPrefix) throws Exception
	{
		return registry.getKeys(keyPrefix);
	}

	public Preferences getPreferences(String key) throws Exception
	{
		return registry.getPreferences(key);
	}

	public Preferences verifyPreferences(String key) throws Exception
	{
		return registry.verifyPreferences(key);
	}

	public void removePreferences(String key) throws Exception
	{
		registry.removePreferences(key);
	}

	public boolean containsKey(String key) throws Exception
	{
		return registry.containsKey(key);
	}

	public void savePreferences(Preferences prefs) throws Exception
	{
		registry.savePreferences(prefs);
	}

	public void clearPreferences(Preferences prefs) throws Exception
	{
		registry.clearPreferences(prefs);
	}

}
