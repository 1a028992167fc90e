package com.dravivik.infection;

import com.dravivik.infection.load.ArtifactClassLoader;
import com.dravivik.infection.load.ArtifactClassLoaderImpl;
import com.dravivik.infection.load.ArtifactLoader;
import com.dravivik.infection.load.ArtifactResourceLoader;
import com.dravivik.infection.load.ResourceLoader;

import java.io.File;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLStreamHandlerFactory;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class InfectionArtifactLoader implements ArtifactLoader {
    
    /**
     * The package key for classes with no package. Java package names cannot be ".", so this key
     * never collides with a real package.
     */
    protected static final String DEFAULT_PACKAGE = ".";
    /**
     * Shared empty array. This is safe because imports is only ever replaced, never written into.
     */
    protected static final InfectionArtifactLoader[] NULL_IMPORTS = new InfectionArtifactLoader[0];
    
    private static final Logger logger = Logger.getLogger (InfectionArtifactLoader.class.getName ());

    // Artifact Id
    private Object id;
    
    // Array of URLs
    private URL[] urls;
    
    // File paths to where to look for the native binary libraries
    private File[] libpath;
    
    // Parent class loader
    private ClassLoader parentClassLoader;
    
    // Access control context for this loader
    private AccessControlContext acc = AccessController.getContext();
    
    // A reference to the class loader
    private Reference classLoader;
    
    // A reference to the resource loader
    private ResourceLoader resourceLoader;
    
    // Collection of imported local loaders (none for now)
    private InfectionArtifactLoader[] imports;
    
    // Packages that are imported, such that classes in each package is loaded
    // from a specific class loader
    private Map packages = new HashMap();
    
    // Default permissions
    private Permission[] defaultPermissions; 
    
    /**
     * Constructor for the ArtifactLoader
     * 
     * @param id The id of the artifact
     * @param urls An array of URLs that will be used to load classes and resources
     * by this loader.
     * @param libpath Paths of the directories to search for native libraries
     * @param parentClassLoader A parent class loader for this local class loader
     * @param defaultPermissions The default permissions
     * @throws Exception An error during the construction
     */
    public InfectionArtifactLoader (Object id,URL[] urls,String[] libpath,ClassLoader parentClassLoader,Permission[] defaultPermissions) throws Exception {
        // Assign id
        this.id = id;
        
        // Set
        this.urls = urls;
        
        // Parent class loader
        this.parentClassLoader = parentClassLoader;
        
        // Default permissions
        this.defaultPermissions = defaultPermissions;
        
        // Process the library path (i.e., where to look for the native binary libraries)
        ArrayList libs = new ArrayList();
        
        // Copy
        if (libpath != null) {
            // Null and blank entries are skipped and surrounding whitespace is trimmed, e.g. "
            // /opt/lib " becomes "/opt/lib". Relative entries resolve against the working
            // directory when a library is looked up.
            for (int c = 0; c < libpath.length; c++) {
                String path = libpath[c];
                if (path == null) {
                    continue;
                }
                
                path = path.trim();
                
                if (path.length() > 0) {
                    File dir = new File(path);
                    libs.add(dir);
                }
            }
        }
        
        // Store path
        this.libpath = (File[])(File[])libs.toArray(new File[libs.size()]);
        
        // Assign imports
        imports = NULL_IMPORTS;
        
        // Create resource loader
        resourceLoader = createResourceLoader(urls);
    }
    
    /**
     * Imported loaders are searched before this artifact's own URLs, so an imported class shadows
     * a local class of the same name. The result is the loader to define the class with, or null
     * when neither has the class file.
     */
    public ClassLoader findClass(String name) {
        if (logger.isLoggable (Level.FINER)) {
            logger.entering (getClass ().getName (), "findClass", "name=" + name + ", artifact=" + id);
        }
        
        // Set
        ClassLoader loader = null;
        
        // Check imported overrides
        loader = findImportedClass(name);
        
        // Now, search locally
        if (loader == null) {
            loader = findLocalClass(name);
        }
        
        if (logger.isLoggable (Level.FINER)) {
            logger.exiting (getClass ().getName (), "findClass", "name=" + name + ", artifact=" + id + ", loader=" + loader);
        }
        return loader;
    }
    
    /**
     * Imported loaders are searched before this artifact's own library directories, and the first
     * match wins.
     */
    public String findLibrary(String name) {
        if (logger.isLoggable (Level.FINER)) {
            logger.entering (getClass ().getName (), "findLibrary", "name=" + name + ", artifact=" + id);
        }
        
        // Set
        String path = null;
        
        // Check imported overrides
        path = findImportedLibrary(name);
        
        // Now, search locally
        if (path == null) {
            path = findLocalLibrary(name);
        }
        
        if (logger.isLoggable (Level.FINER)) {
            logger.exiting (getClass ().getName (), "findLibrary", "name=" + name + ", artifact=" + id + ", path=" + path);
        }
        return path;
    }
    
    public URL findResource(String name) {
        if (logger.isLoggable (Level.FINER)) {
            logger.entering (getClass ().getName (), "findResource", "name=" + name + ", artifact=" + id);
        }
        
        // Set
        URL url = null;
        
        // Check imported overrides
        url = findImportedResource(name);
        
        // Now, search locally
        if (url == null) {
            url = findLocalResource(name);
        }
        
        if (logger.isLoggable (Level.FINER)) {
            logger.exiting (getClass ().getName (), "findResource", "name=" + name + ", artifact=" + id + ", url=" + url);
        }
        return url;
    }
    
    public Enumeration findResources(String name) throws IOException {
        if (logger.isLoggable (Level.FINER)) {
            logger.entering (getClass ().getName (), "findResources", "name=" + name + ", artifact=" + id);
        }
        
        // Set
        Enumeration en = null;
        
        // Check imported overrides
        en = findImportedResources(name);
        
        // Now, search locally
        if (en == null || !en.hasMoreElements()) {
            en = findLocalResources(name);
        }
        
        if (logger.isLoggable (Level.FINER)) {
            logger.exiting (getClass ().getName (), "findResources", "name=" + name + ", artifact=" + id + ", en=" + en);
        }
        return en;
    }
    
    /**
     * Creates the resource loader (when the local class loader is created)
     * 
     * @param urls An array of URLs used to load by this local class loader
     * @return The local resource loader (never <code>null</code>)
     * @throws Exception A problem creating the resource loader
     */
    protected ResourceLoader createResourceLoader(URL[] urls) throws Exception {
        // Get class loader
        ArtifactClassLoader classLoader = getClassLoader();
        
        // We now have a class loader to use
        ArtifactResourceLoader resourceLoader = new ArtifactResourceLoader(classLoader);
        
        return resourceLoader;
    }

    /**
     * Creates the class loader instance associated with this local class loader
     * 
     * @return The class loader (never <code>null</code>)
     * @throws Exception A problem creating the class loader
     */
    protected ArtifactClassLoader createClassLoader() throws Exception {
        // Create the local class loader
        URLStreamHandlerFactory factory = null;
        // This is reached from the constructor through createResourceLoader, so it must only use
        // id, urls and parentClassLoader, which are assigned before that call. At this point
        // resourceLoader is still null and this object is not yet fully constructed.
        ArtifactClassLoaderImpl loader = new ArtifactClassLoaderImpl(id,this,urls,parentClassLoader,factory);
        return loader;
    }
    
    /**
     * Returns the class loader without any blocking calls. This is convenience
     * method that will return <code>null</code> unless the classloader has been
     * initiated earlier using the {@link #getClassLoader()} method.
     * 
     * @param initialize If this is true then the loader will be created
     * @return The class loader (might be <code>null</code> in some scenarios)
     */
    protected final ArtifactClassLoader getClassLoader(boolean initialize) {
        // Never locks and never creates a loader unless initialize is true, so it is cheap to call
        // while a lock is held.
        Reference ref = classLoader;
        if (ref != null) {
            ArtifactClassLoader loader = (ArtifactClassLoader)ref.get();
            if (loader != null) {
                return loader;
            }
        }
        if (initialize) {
            return getClassLoader();
        } else {
            return null;
        }
    }
    
    /**
     * Creates the class loader (if it does not already exist) and a reference
     * is kept to this class loader while it is still in memory
     * 
     * @return The class loader (never <code>null</code>)
     */
    protected final ArtifactClassLoader getClassLoader() {
        // Attempt to access the existing class loader
        Reference ref = classLoader;
        if (ref != null) {
            ArtifactClassLoader loader = (ArtifactClassLoader)ref.get();
            if (loader != null) {
                return loader;
            }
        }
        
        // The classloader wasn't accessible
        return (ArtifactClassLoader)AccessController.doPrivileged(new PrivilegedAction() {
            
            	// Runs inside the privileged block and locks this loader, so two threads that both
            	// missed the unlocked check above cannot each create a class loader. The second
            	// thread finds the first one's loader here and returns it.
            	public Object run() {
                    // Create the class loader
                    synchronized (InfectionArtifactLoader.this) {
                        // Attempt to access the existing class loader
                        Reference ref = classLoader;
                        if (ref != null) {
                            ArtifactClassLoader loader = (ArtifactClassLoader)ref.get();
                            if (loader != null) {
                                return loader;
                            }
                        }
                        
                        // The classloader wasn't accessible
                        try {
                            ArtifactClassLoader loader = createClassLoader();
                            // The soft reference lets the class loader be collected under memory
                            // pressure. The next getClassLoader call then builds a fresh instance,
                            // so classes defined by the old loader are not shared with the new
                            // one.
                            classLoader = new SoftReference(loader);
                            return loader;
                        } catch (Exception e) {
                            // PrivilegedAction.run cannot throw checked exceptions, so any failure
                            // from createClassLoader reaches the caller as an Error wrapping the
                            // cause.
                            throw new
                                Error(e);
                        }
                    }
                }
            }, acc);
    }
    
    /**
     * Returns true if the class loader can be accessed without triggering an
     * internal class loader initialization
     * 
     * @return True if it has been initialized
     */
    public final boolean isClassLoaderInitialized() {
        // A true result can become false later if the soft reference is cleared.
        Reference ref = classLoader;
        if (ref == null) {
            return false;
        } else {
            return ref.get() != null;
        }
    }
    
    /**
     * Uses the {@link ResourceLoader} to look for the class file of the class
     * definition; if it is found, the class loader of this loader is returned.
     * 
     * @param name The name of the class definition
     * @return The class loader associated with the class definition, otherwise <code>null</code>
     */
    protected ClassLoader findLocalClass(final String name) {
        if (logger.isLoggable (Level.FINER)) {
            logger.entering (getClass ().getName (), "findLocalClass", "name=" + name + ", artifact=" + id);
        }
        
        // Converts a binary name to a resource path, e.g. "a.b.C" to "a/b/C.class". Nested names
        // such as "a.B$C" keep their '$'.
        final String path = name.replace('.','/').concat(".class");
        URL classURL = (URL)AccessController.doPrivileged(new PrivilegedAction() {
            
            public Object run() {
                return resourceLoader.findResource(path,true);
            }
        }, acc);
        
        if (logger.isLoggable (Level.FINER)) {
            logger.exiting (getClass ().getName (), "findLocalClass", "name=" + name + ", artifact=" + id + ", url=" + classURL);
        }
        
        if (classURL == null) {
            return null;
        } else {
            // Only the presence of the class file is checked. If the soft reference was cleared,
            // this call creates a new class loader.
            return getClassLoader();
        }
    }
    
    /**
     * Attempts to locate the native library path name associated with the
     * requested name. This is loading binary libranies such as
     * ".dll" (Windows) and ".so" (Unix).
     * 
     * <code>System.load()</code> and <code>Runtime.load()</code> both
     * use absolute path names to load the dynamic library.
     * 
     * @param name The name of the library
     * @return The path of the library, otherwise <code>null</code>
     */
    protected String findLocalLibrary(String name) {
        if (logger.isLoggable (Level.FINER)) {
            logger.entering (getClass ().getName (), "findLocalLibrary", "name=" + name + ", artifact=" + id);
        }

        if (name == null) {
            return null;
        }
        
        // With no library directories, this returns null without calling mapLibraryName.
        int n = libpath.length;
        if (n > 0) {
            // Locate the library for the given specified name
            String libFileName = System.mapLibraryName(name);
            
            if (libFileName == null) {
                if (logger.isLoggable (Level.FINER)) {
                    logger.exiting (getClass ().getName (), "findLocalLibrary", "name=" + name + ", artifact=" + id + ", error=Failed to map library name: " + name);
                }
                return null;
            }
            
            // Directories are tried in the order given, and the first that holds the mapped file
            // wins. For example, "foo" maps to "libfoo.so" on Linux and "foo.dll" on Windows.
            for (int c = 0; c < n; c++) {
                // Get directory
                File dir = libpath[c];
                
                // Get file
                File file = new File(dir,libFileName);
                if (file.exists()) {
                    String libFilePath = file.getAbsolutePath();
                    if (logger.isLoggable (Level.FINER)) {
                        logger.exiting (getClass ().getName (), "findLocalLibrary", "name=" + name + ", artifact=" + id + ", path=" + libFilePath);
                    }
                    return libFilePath;
                }
            }
            
            if (logger.isLoggable (Level.FINEST)) {
                logger.finest("Artifact loader could not find native library: name=" + name + ", file=" + libFileName + ", artifact=" + id);
            }
        }
        
        if (logger.isLoggable (Level.FINER)) {
            logger.exiting (getClass ().getName (), "findLocalLibrary", "name=" + name + ", artifact=" + id + ", path=" + null);
        }
        return null;
    }
    
    /**
     * Searches the class path for the resource with the following name. See
     * {@link ResourceLoader#findResource(String,boolean)} for more information.
     * 
     * @param name The name of the resource
     * @return The URL of the resource, otherwise <code>null</code>
     */
    protected URL findLocalResource(final String name) {
        if (logger.isLoggable (Level.FINER)) {
            logger.entering (getClass ().getName (), "findLocalResource", "name=" + name + ", artifact=" + id);
        }
        
        // Lookup the resource
        URL url = (URL)AccessController.doPrivileged(new PrivilegedAction() {
            
            public Object run() {
                URL url = resourceLoader.findResource(name,true);
                return url;
            }
        }, acc);
        
        if (url == null) {
            if (logger.isLoggable (Level.FINER)) {
                logger.exiting (getClass ().getName (), "findLocalResource", "name=" + name + ", artifact=" + id + ", url=" + null);
            }
            return null;
        }
        
        // Make sure the URL is within the caller's permissions
        URL localURL = resourceLoader.checkURL(url);
        if (logger.isLoggable (Level.FINER)) {
            logger.exiting (getClass ().getName (), "findLocalResource", "name=" + name + ", artifact=" + id + ", url=" + localURL);
        }
        return localURL;
    }
    
    /**
     * Searches the class path for all resources with the following name. See
     * {@link ResourceLoader#findResources(String,boolean)} for more information.
     * 
     * @param name The name of the resource
     * @return The enumeration of resources
     * @throws IOException An error reading the resource
     */
    protected Enumeration findLocalResources(String name) throws IOException {
        if (logger.isLoggable (Level.FINER)) {
            logger.entering (getClass ().getName (), "findLocalResources", "name=" + name + ", artifact=" + id);
        }
        
        final Enumeration resources = resourceLoader.findResources(name, true);
       
        return new Enumeration() {
            private URL url = null;
            
            // Holds one checked URL ahead, so repeated hasMoreElements calls do not consume
            // elements. URLs that checkURL rejects as null are skipped by looping. The loop ends
            // with false once the underlying enumeration is exhausted.
            private boolean next() {
                if (url != null) {
                    return true;
                }
                while (true) {
                    // Only the read from the underlying enumeration is privileged. checkURL below
                    // runs with the caller's own permissions.
                    URL u = (URL)AccessController.doPrivileged(new PrivilegedAction() {
                        
                        public Object run() {
                            if (!resources.hasMoreElements()) {
                                return null;
                            }
                            return resources.nextElement();
                        }
                    }, acc);
                    
                    if (u != null) {
                        url = resourceLoader.checkURL(u);
                        if (url == null) {
                            continue;
                        }
                    }
                    return (url != null);
                }
            }
            
            public Object nextElement() {
                if (!next()) {
                    throw new NoSuchElementException();
                }
                URL u = url;
                url = null;
                return u;
            }
            
            public boolean hasMoreElements() {
                return next();
            }
        };
    }
    
    /**
     * Returns the package name associated with the class definition
     * 
     * @param name The name of the class definition (e.g. "java.lang.Boolean")
     * @return The following package name (e.g. "java.lang")
     */
    public static String getPackageName(String name) {
        if (name != null) {
            int index = name.lastIndexOf('.');
            // The check is index > 0, so a name with no dot or only a leading dot maps to
            // DEFAULT_PACKAGE. For example, "java.lang.Boolean" gives "java.lang", and "Foo" gives
            // ".".
            if (index > 0) {
                return name.substring(0,index);
            }
        }
        return DEFAULT_PACKAGE;
    }
    
    /**
     * Will search all imported packages for a local class definition
     * 
     * @param name The name of the class definition
     * @return The source classloader that loaded the class definition
     */
    protected ClassLoader findImportedClass(String name) {
        if (logger.isLoggable (Level.FINER)) {
            logger.entering (getClass ().getName (), "findImportedClass", "name=" + name + ", artifact=" + id);
        }
        
        // Get package name
        String pkg = getPackageName(name);
        
        // Look for a predefined class loader for this package
        PackageImport imp = (PackageImport)packages.get(pkg);
        // A cached import that misses is not dropped. The search falls through to scanning every
        // import in array order.
        if (imp != null) {
            // Find the class using the designated
            ClassLoader loader = imp.findClass(name);
            if (loader != null) {
                if (logger.isLoggable (Level.FINER)) {
                    logger.exiting (getClass ().getName (), "findImportedClass", "name=" + name + ", artifact=" + id + ", loader=" + loader);
                }
                return loader;
            }
        }
        
        // Now search for the class using the imported loaders
        int n = imports.length;
        for (int i = 0; i < n; i++) {
            // Try loading the class using this loader
            ClassLoader loader = imports[i].findLocalClass(name);
            // Lookup hits from an imported loader are cached per package, so later classes in the
            // same package try that loader first. Only ArtifactClassLoader results are cached; any
            // other loader is returned without touching the cache. The delegate is cast to
            // InfectionArtifactLoader and must be one.
            if (loader != null) {
                // Remember which imported loader supplies this package
                if (loader instanceof ArtifactClassLoader) {
                    // Cast
                    ArtifactClassLoader acl = (ArtifactClassLoader)loader;
                    
                    // Get loader
                    InfectionArtifactLoader al = (InfectionArtifactLoader)acl.getDelegate();
                    
                    // Build the single package import
                    SinglePackageImport pkgImport = new SinglePackageImport(pkg,al);
                    
                    // Assign
                    if (imp == null) {
                        // First import, so we put the single into the cache
                        packages.put(pkg,pkgImport);
                    } else {
                        // If we have a single already for the current loader,
                        // then nothing needs to be updated
                        if (imp instanceof SinglePackageImport) {
                            // Cast
                            SinglePackageImport def = (SinglePackageImport)imp;
                            
                            // Compare
                            if (def.getLoader() == al) {
                                // The cached single import already names this loader, so the cache
                                // stays as it is. This path returns without the exit log.
                                return acl;
                            }
                        } 
                        
                        // Simply add the new import
                        if (imp instanceof MultiPackageImport) {
                            // Cast
                            MultiPackageImport multi = (MultiPackageImport)imp;
                            
                            // Add
                            multi.addImport(pkgImport);
                        } else {
                            // Create new multi-import
                            MultiPackageImport multi = new MultiPackageImport(pkg);
                            
                            // Add
                            multi.addImport(imp);
                            // The cached import missed but another import had the class. Both are
                            // kept in insertion order, so the earlier supplier is still tried
                            // first next time.
                            multi.addImport(pkgImport);
                            
                            // Updated
                            packages.put(pkg,multi);
                        }
                    }
                }
                
                if (logger.isLoggable (Level.FINER)) {
                    logger.exiting (getClass ().getName (), "findImportedClass", "name=" + name + ", artifact=" + id + ", loader=" + loader);
                }
                return loader;
            }
        }
        
        if (logger.isLoggable (Level.FINER)) {
            logger.exiting (getClass ().getName (), "findImportedClass", "name=" + name + ", artifact=" + id + ", loader=" + null);
        }
        return null;
    }
    
    /**
     * Will search all imported packages for a native library path
     * 
     * @param name The name of the library to locate
     * @return The path of the library, otherwise <code>null</code>
     */
    protected String findImportedLibrary(String name) {
        if (logger.isLoggable (Level.FINER)) {
            logger.entering (getClass ().getName (), "findImportedLibrary", "name=" + name + ", artifact=" + id);
        }
            
        int n = imports.length;
        for (int i = 0; i < n; i++) {
            // Try loading the resource from the given loader
            String path = imports[i].findLocalLibrary(name);
            if (path != null) {
                if (logger.isLoggable (Level.FINER)) {
                    logger.exiting (getClass ().getName (), "findImportedLibrary", "name=" + name + ", artifact=" + id + ", path=" + path);
                }
                return path;
            }
        }
        if (logger.isLoggable (Level.FINER)) {
            logger.exiting (getClass ().getName (), "findImportedLibrary", "name=" + name + ", artifact=" + id + ", path=" + null);
        }
        return null;
    }
    
    /**
     * Will search all imported packages for a resource
     * 
     * @param name The name of the resource definition
     * @return The URL of the resource
     */
    protected URL findImportedResource(String name) {
        if (logger.isLoggable (Level.FINER)) {
            logger.entering (getClass ().getName (), "findImportedResource", "name=" + name + ", artifact=" + id);
        }
            
        int n = imports.length;
        for (int i = 0; i < n; i++) {
            // Try loading the resource from the given loader
            URL url = imports[i].findLocalResource(name);
            if (url != null) {
                if (logger.isLoggable (Level.FINER)) {
                    logger.exiting (getClass ().getName (), "findImportedLibrary", "name=" + name + ", artifact=" + id + ", url=" + url);
                }
                return url;
            }
        }
        if (logger.isLoggable (Level.FINER)) {
            logger.exiting (getClass ().getName (), "findImportedLibrary", "name=" + name + ", artifact=" + id + ", url=" + null);
        }
        return null;
    }
    
    /**
     * Will search all imported packages for a all resources definition
     * 
     * @param name The name of the resource definition
     * @return The enumeration of resources
     */
    protected Enumeration findImportedResources(String name) {
        if (logger.isLoggable (Level.FINER)) {
            logger.entering (getClass ().getName (), "findImportedResources", "name=" + name + ", artifact=" + id);
        }
            
        int n = imports.length;
        for (int i = 0; i < n; i++) {
            try {
                // Try loading the resource from the given loader
                Enumeration en = imports[i].findLocalResources(name);
                // An IOException from one import is swallowed and the search moves on to the next
                // import.
                if (en == null || !en.hasMoreElements()) {
                    continue;
                }
                
                if (logger.isLoggable (Level.FINER)) {
                    logger.exiting (getClass ().getName (), "findImportedResources", "name=" + name + ", artifact=" + id + ", en=" + en);
                }
                return en;
                
            } catch (IOException err) {}
        }
        if (logger.isLoggable (Level.FINER)) {
            logger.exiting (getClass ().getName (), "findImportedResources", "name=" + name + ", artifact=" + id + ", en=" + null);
        }
        return null;
    }

    // Interface that defines a package import
    public interface PackageImport {
        public String getPackageName();
        public ClassLoader findClass(String classname);
    }
    
    // Implementation for a single package
    static protected class SinglePackageImport implements PackageImport {
        private String packageName;
        private InfectionArtifactLoader loader;
        
        public SinglePackageImport(String packageName,InfectionArtifactLoader loader) {
            this.packageName = packageName;
            this.loader = loader;
        }
        
        public String getPackageName() {
            return packageName;
        }
        
        final InfectionArtifactLoader getLoader() {
            return loader;
        }
        
        public ClassLoader findClass(String classname) {
            return loader.findLocalClass(classname);
        }
    }
    
    // Implementation for a single package, but with multiple imports
    static protected class MultiPackageImport implements PackageImport {
        private String packageName;
        private List imports;
        
        public MultiPackageImport(String packageName) {
            this.packageName = packageName;
            this.imports = new ArrayList();
        }
        
        public String getPackageName() {
            return packageName;
        }
        
        protected void addImport(PackageImport imp) {
            if (imp == null) {
                return;
            }
            
            if (!imports.contains(imp)) {
                imports.add(imp);
            }
        }
        
        protected void removeImport(PackageImport imp) {
            imports.remove(imp);
        }
        
        /**
         * Imports are tried in the order they were added, and the first non-null loader wins.
         */
        public ClassLoader findClass(String classname) {
            int n = imports.size();
            for (int c = 0; c < n; c++) {
                PackageImport imp = (PackageImport)imports.get(c);
                ClassLoader loader = imp.findClass(classname);
                if (loader != null) {
                    return loader;
                }
            }
            return null;
        }
    }
    
    /**
     * Adds an artifact loader whose classes, libraries and resources
     * this loader imports
     * 
     * @param importedLoader The loader to import
     */
    final synchronized void addImportedArtifactLoader(InfectionArtifactLoader importedLoader) {
    	// Handle null
    	if (importedLoader == null) {
    		return;
    	}
    	
    	// Get the old imported loaders
    	InfectionArtifactLoader[] oldImports = imports;
    	
    	// Get size
    	int oldSize = oldImports.length;
    	
    	// Join set
    	HashSet set = new HashSet();
    	for (int c = 0; c < oldSize; c++) {
    		set.add(oldImports[c]);
    	}

    	// And new one
    	set.add(importedLoader);
    	
    	// Now we update
    	int newSize = set.size();
    	// Copy-on-write: a new array replaces the reference, so unsynchronized readers keep
    	// iterating the array they already hold. The HashSet drops duplicates but does not keep
    	// insertion order, and imports are searched in that array order.
    	InfectionArtifactLoader[] newImports = (InfectionArtifactLoader[])set.toArray(new InfectionArtifactLoader[newSize]);
    	
    	// Update
    	imports = newImports;
    }
    
    /**
     * Swaps in an empty array rather than clearing in place, so lookups already iterating the old
     * array finish normally. The packages cache is left as it is.
     */
    final synchronized void dispose() {
    	// Safely dispose
    	imports = new InfectionArtifactLoader[0];
    }
    
    public String toString() {
    	return super.toString() + "[" + id + "]";
    }
    
    /**
     * Returns the id for this artifact loader
     * 
     * @return This artifact loaders id
     */
    public final Object getId() {
    	return id;
    }
}
