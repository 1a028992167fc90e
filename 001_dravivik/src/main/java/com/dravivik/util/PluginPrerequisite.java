package com.dravivik.util;

/**
 *  A Plugin prerequisite provides information about a single Plugin prerequisite, 
 * namely the plugin id and plugin version. 
 * 
 */
public interface PluginPrerequisite {
	
	//-----------------------------------------------
	/// @name Interface methods
	//-----------------------------------------------
	// @{
	
	/**
	 * Returns the prerequisite plugin id.
	 * @return The plugin id.
	 */
	public String getPluginId(); 
	
	/**
	 * Returns the plugin version.
	 * @return The plugin version.
	 */
	public String getPluginVersion();
	
	/// @}

}
