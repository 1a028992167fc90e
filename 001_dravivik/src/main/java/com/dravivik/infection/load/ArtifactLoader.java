package com.dravivik.infection.load;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;

/**
 * The class, resource and library space of one artifact, including the
 * artifact loaders it imports. Its {@link ArtifactClassLoader} asks it where
 * a class, resource or native library is found.
 */
public interface ArtifactLoader {
	
	/**
	 * Returns the id of the artifact loader.
	 */
	Object getId();
	
	/**
	 * Returns the class loader that owns the named class, or null.
	 * 
	 * @param name The class name
	 */
	ClassLoader findClass(String name);
	
	/**
	 * Returns the absolute path of the named native library, or null.
	 * 
	 * @param name The library name (as for System.loadLibrary)
	 */
	String findLibrary(String name);
	
	/**
	 * Returns the URL of the named resource, or null.
	 * 
	 * @param name The resource name
	 */
	URL findResource(String name);
	
	/**
	 * Returns the URLs of all resources with the given name.
	 * 
	 * @param name The resource name
	 */
	Enumeration findResources(String name) throws IOException;
}
