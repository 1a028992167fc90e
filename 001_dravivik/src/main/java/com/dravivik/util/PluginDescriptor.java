package com.dravivik.util;

import javax.swing.Icon;

/**
 * A plugin descriptor gives information about a plugin. 
 * 
 */
public interface PluginDescriptor {
	//-----------------------------------------------
	/// @name Interface Methods
	//-----------------------------------------------
	// @{
	
	/**
	 * Get the id of this plugin.
	 */
	public String getId(); 

	/**
	 * Get the name of this plugin.
	 */
	public String getName();

	/**
	 * Get the version of this plugin.
	 */
	public String getVersion(); 

	/**
	 * Get the provider name of this plugin.
	 */
	public String getProvider();

	/**
	 * Get the class name of this plugin.
	 */
	public String getPluginClassName(); 

	/**
	 * Get the tooltip for this plugin.
	 */
	public String getTooltip(); 

	/**
	 * Get the plugin icon for this plugin.
	 */
	public Icon getIcon(); 

	/**
	 * Returns true if this plugin should start up automatically.
	 */
	public boolean isAutostart(); 

	/**
	 * Get the description for this plugin.
	 */
	public String getDescription(); 
	
	/** 
	 * Get the associated Injection resources for this plugin.
	 */
	public String[] getInjectionResources();
	
	/**
	 * Get this plugins prerequisites.
	 */
	public PluginPrerequisite[] getPrerequisites();
	
	/**
	 * Get this plugins extension points. 
	 */
	public ExtensionPoint[] getExtensionPoints(); 

	/**
	 * Get this plugins extension point.
	 */
	public ExtensionPoint getExtensionPoint(String point); 
	
	/**
	 * Returns an array of all Extension objects included in this PluginDescriptor.
	 */
	public Extension[] getExtensions(); 
	
	/**
	 * Returns the associated Extension.
	 */
	public Extension getExtension(String id); 
	
	/// @}

}
