package com.dravivik.infection.load;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;

/**
 * Finds resources in the local class path of one artifact (no delegation).
 */
public interface ResourceLoader {
	
	/**
	 * Returns the URL of the named resource, or null.
	 * 
	 * @param name The resource name
	 * @param check Whether to return only URLs the caller may access
	 */
	URL findResource(String name, boolean check);
	
	/**
	 * Returns the URLs of all local resources with the given name.
	 * 
	 * @param name The resource name
	 * @param check Whether to return only URLs the caller may access
	 */
	Enumeration findResources(String name, boolean check) throws IOException;
	
	/**
	 * Returns the URL if the caller may access it, otherwise null.
	 * 
	 * @param url The URL
	 */
	URL checkURL(URL url);
}
