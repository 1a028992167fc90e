package com.dravivik.util;

/**
 * The PreferencesRegistry provides access to a collection of 
 * {@link Preferences}, accessed via a key.  The PreferencesRegistry
 * interface provides loading, saving, deleting, and creating 
 * methods that implementations must satisfy.  
 * 
 */
public interface PreferencesRegistry {
	
	//-----------------------------------------------
	/// @name Interface methods
	//-----------------------------------------------
	// @{
	
	/**
	 * Use containsKey() to verify if a key specifies an associated Preferences.  
	 * 
	 * @param key The key to obtain the Preferences for.
	 * @throws java.lang.Exception Thrown when unable to check the key.
	 */
	public boolean containsKey(String key) throws Exception;

	/**
	 * Provides an array of Preferences keys.
	 *  
	 * @throws java.lang.Exception Thrown when unable to obtain the Preferences.
	 */
	public String[] getKeys() throws Exception;

	/**
	 * Return all the keys or names of this object registry that start with name
	 * 
	 * <p>
	 * For example: 
	 * <p>
	 * <code>
	 * getKeys("Sample")  -->  [Sample Charts, Sample Viewer]
	 * <code>
	 * 
	 * @param name The Preferences key.
	 * @throws java.lang.Exception Thrown when unable to obtain the Preferences or the child Preferences.
	 */
	public String[] getKeys(String name) throws Exception;

	/**
	 * Creates a pre-initialized Preferences object for the given key.
	 * 
	 * @param key The Preferences key.
	 * @throws java.lang.Exception Thrown when unable to obtain the Preferences.
	 */
	public Preferences createPreferences(String key) throws Exception;
	
	/**
	 * Get the preferences for the key.
	 * 
	 * @param name The Preferences key.
	 * @throws java.lang.Exception Thrown when unable to obtain the Preferences.
	 */
	public Preferences getPreferences(String name) throws Exception;

	/**
	 * Get the preferences for the key, verifying that a registered key exists.
	 * 
	 * @param name The Preferences key.
	 * @throws java.lang.Exception Thrown when unable to obtain the Preferences.
	 */
	public Preferences verifyPreferences(String name) throws Exception;

	/**
	 * Deletes the preferences for the key.
	 * 
	 * @param name The Preferences key.
	 * @throws java.lang.Exception Thrown when unable to remove the Preferences.
	 */
	public void removePreferences(String name) throws Exception;

	/**
	 * Saves the given preferences.
	 * 
	 * @param prefs The details of the preferences.
	 * @throws java.lang.Exception Thrown when unable to save the Preferences.
	 */
	public void savePreferences(Preferences prefs) throws Exception;

	/**
	 * Clears the given preferences.
	 * 
	 * @param prefs The details of the preferences.
	 * @throws java.lang.Exception Thrown when unable to clear the Preferences.
	 */
	public void clearPreferences(Preferences prefs) throws Exception;

	/// @}

}
