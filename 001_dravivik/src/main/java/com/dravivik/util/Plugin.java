package com.dravivik.util;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is responsible for declaring the brains of a plugin.  
 * Subclasses include everything required to handle events from the 
 * Plugin Manager.
 */
public abstract class Plugin {

	//-----------------------------------------------
	/// @name Object Methods
	//-----------------------------------------------
	// @{
	
	/**
	 * Can be overwritten to dispose of the plugin's resources.
	 */
	protected void shutdown() { } 

	/**
	 * Can be overwritten to startup the plugin.
	 */
	protected void startup() { } 

	/**
	 * Sets the platform, descriptor, config injector and injection once.
	 */
	void plugin(Platform thePlatform, 
			        PluginDescriptor newDescriptor,
			        ConfigInjector injector,
			        Injection injection) 
	{
		// Binding happens once, and a second call throws. plugout() nulls both fields, so plugin()
		// will accept a new binding after it.
		if (descriptor != null || platform != null)
			throw new RuntimeException("Plugin descriptor already initialized!");

		setPlatform(thePlatform);
		setDescriptor(newDescriptor);
		setConfigInjector(injector);
		setInjection(injection);
	}
	
	/// @}

	//-----------------------------------------------
	/// @name Services
	//-----------------------------------------------
	// @{

	/** 
	 * Called by the Plugin Manager when there is a new 
	 * extension available.
	 */
	protected void extensionAvailable(ExtensionPoint point, Extension x) { } 

	/** 
	 * Called by the Plugin Manager when an extension is 
	 * no longer available.
	 */
	protected void extensionUnavailable(ExtensionPoint point, Extension x) { } 

	/**
	 * Returns the config injector for this plugin.
	 */
	protected final ConfigInjector getConfigInjector() { return configInjector; }

	private void setConfigInjector(ConfigInjector configInjector) {
		this.configInjector = configInjector;
	}
	
	/**
	 * Returns the injection object for this plugin.
	 */
	protected Injection getInjection() { return injection; }

	/**
	 * Set the injection object for this plugin.
	 */
	private void setInjection(Injection injection) { 
		this.injection = injection; 
	}

	/**
	 * Returns the descriptor of this plugin.
	 */
	protected final PluginDescriptor getDescriptor() {
		return descriptor; 
	}

	private void setDescriptor(PluginDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	/**
	 * Gets the class loader associated with this plugin.
	 */
	protected final ClassLoader getClassLoader() {
		return getClass().getClassLoader();
	}

	/**
	 * Register a new extension thing.
	 */
	protected void registerExtension(Extension x) throws Exception { 
		if (x != null) {
			// Needs a bound plugin, because the platform is null before plugin(). A null extension
			// is ignored. The platform records the extension under this plugin's descriptor.
			platform.registerExtension(descriptor, x); // belongs to me, but the platform registers it
		}
	}

	/**
	 * Unregister new extension thing.
	 */
	protected void unregisterExtension(Extension x) throws Exception { 
		if (x != null) {
			platform.unregisterExtension(descriptor, x); 
		}
	}

	/**
	 * Get the extension instance.
	 */
	protected final Object getExtensionInstance (Extension extension) throws Exception {
		// extensionInstances - stores the extension instances by extension id
	    // createExtensionInstance() - creates an instance of the extension
		
		// if I'm not the same as this extensions descriptor
		PluginDescriptor pd = extension.getDeclaringPluginDescriptor();
		PluginDescriptor pd2 = getDescriptor();
		// Descriptors are compared by reference. An extension declared by another plugin is
		// created and cached by that plugin, so each id is cached only in its declaring plugin's
		// map.
		if (pd != pd2) {
			Plugin plugin = platform.getPlugin(pd);
			if (plugin == null) { 
				throw new NullPointerException("Plugin not available: " + pd);
			}
			// If the platform maps the descriptor back to this plugin, fall through here instead
			// of recursing forever.
			if (plugin != this) {
				return plugin.getExtensionInstance(extension);
			} 
		}
		
		// if I have reached this point, the descriptor is 'me'...
		// create or grab existing extension, checking again under the lock
		String id = extension.getId();
		Object rc = extensionInstances.get(id);
		// Creation runs under this plugin's monitor. A null result is not cached, so creation is
		// tried again on the next call.
		if (rc == null) {
			synchronized(this) {
				rc = extensionInstances.get(id);
				if (rc == null) {
					rc = createExtensionInstance(extension);
					if (rc != null)
						extensionInstances.put(id, rc);
				}
			}
		}
		return rc;
	}

	/**
	 * createExtensionInstance()
	 * <ol>
	 * <li> Ensures the extension is declared by this plugin. </li>
	 * <li> Creates the extension. </li>
	 * <li> Injects config into newly created extensions. </li>
	 * </ol>
	 * @param extension
	 * @return Object 
	 * @throws Exception
	 */
	protected Object createExtensionInstance(Extension extension) 
					throws Exception 
	{		
		// ensure the extension is declared by this plugin.
		PluginDescriptor pd = extension.getDeclaringPluginDescriptor();
		PluginDescriptor pd2 = getDescriptor();
		if (pd != pd2) {
			throw new Exception(
					"Extension is not declared by this plugin: extension=" + extension 
					+ ", plugin=" + pd);
		}

		// get extension configuration
		ConfigNode configNode = extension.getConfigNode();		
		if (configNode == null) {
			throw new NullPointerException("Missing extension config: " + extension);
        }

        // create the extension
		ConfigInjector injector = getConfigInjector();
		// Exceptions from create() propagate unchanged. Only injection failures are wrapped with
		// the extension named in the message.
		Object rc = injector.create(configNode);
		
        // invoke injections on the extension
		try { 
			injector.inject(configNode, rc);
		} catch (Exception e) { 
			throw new Exception("Failed to create instance of extension: " + extension, e); 
		}
		
        return rc;
	}

	/**
	 * Removes the stored instance of the extension if it is the given instance.
	 * Returns true if it was removed.
	 */
	protected final boolean disposeExtensionInstance(Extension extension,
			                                         Object instance) 
					throws Exception 
	{
		String id = extension.getId();
		Object obj = extensionInstances.get(id);
		// Compared by identity, so a caller holding an older instance cannot remove a newer one
		// stored under the same id.
		if (obj == instance) {
			extensionInstances.remove(id);
			return true;
		}
		return false;
	}

	/**
	 * Gets the platform instance.
	 */
	protected final Platform getPlatform() { return platform; }

	/**
	 * Sets the platform instance.
	 */
	private void setPlatform(Platform platform) { this.platform = platform; }

	/**
	 * Gets the RuntimeContext for this Plugin. It is obtained from the
	 * Platform on first use.
	 * 
	 * @return Returns the current RuntimeContext.
	 */
	protected final RuntimeContext getRuntimeContext() {
		// Fetched lazily. While the platform returns null, it is asked again on every call.
		if (runtimeContext == null && platform != null) {
			setRuntimeContext(platform.getRuntimeContext(this));
		}
		return runtimeContext;
	}

	/**
	 * Sets the RuntimeContext for this Plugin.
	 * 
	 * @param runtimeContext The RuntimeContext to use for this Plugin.
	 */
	private void setRuntimeContext(RuntimeContext runtimeContext) {
		this.runtimeContext = runtimeContext;
	}

	/**
	 * Finalizes this Plugin by calling shutdown().
	 * 
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable {
		shutdown();
	}

	/**
	 * Clean up things. Getting things garbage collected.
	 */
	void plugout() {
		// After this, extension lookups and disposal throw NullPointerException, since nothing
		// here recreates the instance map.
		platform = null;
		configInjector = null;
		descriptor = null;
        extensionInstances = null;
		runtimeContext = null;
	}
	
	/// @}

	//-----------------------------------------------
	/// @name Attributes
	//-----------------------------------------------
	// @{
		
	private Map extensionInstances = new HashMap(); 
	
	private Platform platform;
	private ConfigInjector configInjector;
	private PluginDescriptor descriptor;
	private RuntimeContext runtimeContext;
	private Injection injection;
	
	/// @}

}
