package com.dravivik.infection.load;

import java.io.IOException;
import java.net.URL;
import java.security.Permission;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Finds resources in the local URLs of an {@link ArtifactClassLoader}.
 */
public class ArtifactResourceLoader implements ResourceLoader {
	
	/**
	 * The class loader whose URLs are searched.
	 */
	private ArtifactClassLoader classLoader;
	
	/**
	 * Creates the resource loader.
	 * 
	 * @param classLoader The artifact class loader
	 */
	public ArtifactResourceLoader(ArtifactClassLoader classLoader) {
		this.classLoader = classLoader;
	}
	
	public URL findResource(String name, boolean check) {
		URL url = classLoader.findResource(name);
		if ((url != null) && check) url = checkURL(url);
		return url;
	}
	
	public Enumeration findResources(String name, boolean check) throws IOException {
		Enumeration en = classLoader.findResources(name);
		if (!check) return en;
		Vector urls = new Vector();
		while (en.hasMoreElements()) {
			URL url = checkURL((URL) en.nextElement());
			if (url != null) urls.add(url);
		}
		return urls.elements();
	}
	
	public URL checkURL(URL url) {
		SecurityManager sm = System.getSecurityManager();
		if ((sm == null) || (url == null)) return url;
		try {
			Permission p = url.openConnection().getPermission();
			if (p != null) sm.checkPermission(p);
			return url;
		} catch (SecurityException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}
}
