package com.dravivik.infection.load;

import com.dravivik.infection.Infection;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandlerFactory;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The class loader of an artifact. The parent (JDK and launcher) comes first;
 * then the {@link ArtifactLoader} tells which artifact class loader owns a
 * class, and that loader defines it from its own URLs. Libraries and resources
 * are looked up through the artifact loader, too.
 */
public class ArtifactClassLoaderImpl extends ArtifactClassLoader {
	
	/**
	 * The id of the artifact.
	 */
	private Object id;
	
	/**
	 * The artifact loader.
	 */
	private ArtifactLoader delegate;
	
	/**
	 * Creates the class loader.
	 * 
	 * @param id The artifact id
	 * @param delegate The artifact loader
	 * @param urls The artifact's class path
	 * @param parent The parent class loader
	 * @param factory The URL stream handler factory or null
	 */
	public ArtifactClassLoaderImpl(Object id, ArtifactLoader delegate, URL[] urls, ClassLoader parent, URLStreamHandlerFactory factory) {
		super(urls, parent, factory);
		this.id = id;
		this.delegate = delegate;
	}
	
	public ArtifactLoader getDelegate() {
		return delegate;
	}
	
	protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
		Class c;
		try {
			c = getParent().loadClass(name);
		} catch (ClassNotFoundException e) {
			ClassLoader owner = delegate.findClass(name);
			if (owner == null) throw e;
			if (owner instanceof ArtifactClassLoaderImpl) {
				c = ((ArtifactClassLoaderImpl) owner).loadLocalClass(name);
			} else {
				c = owner.loadClass(name);
			}
		}
		if (resolve) resolveClass(c);
		return c;
	}
	
	/**
	 * Returns the class defined from this loader's own URLs.
	 * 
	 * @param name The class name
	 */
	Class loadLocalClass(String name) throws ClassNotFoundException {
		synchronized (getClassLoadingLock(name)) {
			Class c = findLoadedClass(name);
			if (c == null) c = findClass(name);
			return c;
		}
	}
	
	protected String findLibrary(String libname) {
		return delegate.findLibrary(libname);
	}
	
	public URL getResource(String name) {
		URL url = getParent().getResource(name);
		if (url == null) url = delegate.findResource(name);
		return url;
	}
	
	/**
	 * Returns the parent's resources, the artifact loader's (where imported
	 * artifacts override this one) and then this loader's own, each once.
	 */
	public Enumeration getResources(String name) throws IOException {
		Vector urls = new Vector();
		Enumeration[] all = {getParent().getResources(name), delegate.findResources(name), findResources(name)};
		for (int i=0;i<all.length;i++) {
			while ((all[i] != null) && all[i].hasMoreElements()) {
				Object url = all[i].nextElement();
				if (!urls.contains(url)) urls.add(url);
			}
		}
		return urls.elements();
	}
	
	/**
	 * Opens the resource; URL caches are not used when the launcher disables them,
	 * so that artifact jars are not kept open.
	 */
	public InputStream getResourceAsStream(String name) {
		URL url = getResource(name);
		if (url == null) return null;
		try {
			URLConnection con = url.openConnection();
			if (Infection.isInitialized() && Infection.getInstance().isDisableURLCaches()) {
				con.setUseCaches(false);
			}
			return con.getInputStream();
		} catch (Exception e) {
			return null;
		}
	}
	
	public String toString() {
		return super.toString()+"["+id+"]";
	}
}
