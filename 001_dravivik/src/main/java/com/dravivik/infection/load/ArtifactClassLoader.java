package com.dravivik.infection.load;

import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLStreamHandlerFactory;

/**
 * The class loader of an artifact. Its own URLs hold the artifact's class path;
 * {@link #findResource(String)} and {@link #findResources(String)} search only
 * these, everything else goes through the {@link ArtifactLoader} delegate.
 */
public abstract class ArtifactClassLoader extends URLClassLoader {
	
	/**
	 * Creates the class loader.
	 * 
	 * @param urls The artifact's class path
	 * @param parent The parent class loader
	 * @param factory The URL stream handler factory or null
	 */
	protected ArtifactClassLoader(URL[] urls, ClassLoader parent, URLStreamHandlerFactory factory) {
		super(urls, parent, factory);
	}
	
	/**
	 * Returns the artifact loader this class loader asks.
	 */
	public abstract ArtifactLoader getDelegate();
	
	/**
	 * Returns the packages defined by this class loader and its parents.
	 */
	public Package[] getPackages() {
		return super.getPackages();
	}
}
