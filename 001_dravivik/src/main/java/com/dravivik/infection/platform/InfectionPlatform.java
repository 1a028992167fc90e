/*
 * Bootstraps and runs the application platform that loads plugins, owns its directories and temp
 * files, and gives plugins lazily built services such as registries, window, login, file and
 * desktop managers. The constructor stores the runtime, directories, class loader and contexts,
 * runs initPlatform, publishes the instance through Platform.setInstance and only then initialises
 * plugins. Product registration decrypts a Base64 key with an RSA public key bundled as a resource
 * and compares it with an MD5 hash of the product name plus a per-installation instance ID kept in
 * the preferences registry. Most other methods hand work to the InfectionRuntime. Shutdown closes
 * the preferences registry, deletes indexed temp files, drops cached state and finally shuts the
 * runtime down.
 */
package com.dravivik.infection.platform;

import com.dravivik.infection.Debug;
import com.dravivik.infection.InfectionRuntime;
import com.dravivik.infection.load.ArtifactLoader;
import com.dravivik.infection.old.ErrorDialog;
import com.dravivik.infection.util.TempFileIndex;
import com.dravivik.util.ClassRegistry;
import com.dravivik.util.DesktopManager;
import com.dravivik.util.ExecutionManager;
import com.dravivik.util.FileLocator;
import com.dravivik.util.LoginManager;
import com.dravivik.util.Platform;
import com.dravivik.util.Plugin;
import com.dravivik.util.PluginPrerequisite;
import com.dravivik.util.Preferences;
import com.dravivik.util.PreferencesRegistry;
import com.dravivik.util.RuntimeContext;
import com.dravivik.util.SensorManager;
import com.dravivik.util.Tools;
import com.dravivik.util.buffer.Base64Util;
import com.dravivik.util.collect.WeakIdentityHashMap;
import com.dravivik.util.platform.AbstractPlatform;
import com.dravivik.util.platform.PluginLoader;
import com.dravivik.util.platform.RuntimePluginDescriptor;
import com.dravivik.util.swing.WindowManager;

import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.AccessController;
import java.security.CodeSource;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivilegedAction;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Every lazily created service below is built once under the instance lock and cached in a field,
 * so subclasses change a service by overriding the matching create method rather than the getter.
 */
public class InfectionPlatform extends AbstractPlatform implements InfectionPreferencesConstants
{
	/**
	 * Used for severe errors and finalize output, while the separate log field below carries the
	 * informational and fine messages; both name the same logger.
	 */
	private static final Logger logger = Logger.getLogger( InfectionPlatform.class.getName() );

	/**
	 * Default name of the Class-Registry file.
	 */
	public static final String DEFAULT_CLASSREGISTRY_FILENAME = "classes.registry";

	/**
	 * Default name of the temp file index file.
	 */
	public static final String DEFAULT_TEMPFILEINDEX_FILENAME = "tempfile.dat";

	/**
	 * Infection Platform product ID.
	 */
	public static final String INFECTION_PLATFORM_PRODUCT_ID = "Infection Platform";

	/**
	 * Logger for this class.
	 */
	private static Logger log = Logger.getLogger( InfectionPlatform.class.getName() );

	/**
	 * The infection runtime.
	 */
	private InfectionRuntime infectionRuntime;

	/**
	 * The platform classpath.
	 */
	private String platformClassPath;

	/**
	 * The temp file index. The index keeps a list of the temporary files
	 * created by the platform. It is used at shutdown to delete all temporary files.
	 */
	private TempFileIndex tempFileIndex;

	/**
	 * Flag, set to True if platform is running in headless mode;
	 */
	private boolean headless;

	/**
	 * The runtime context of this platform.
	 */
	private RuntimeContext runtimeContext;

	/**
	 * The Plugin Preferences Registry, stored in the config directory.
	 */
	private InfectionPreferencesRegistry infectionpreferencesRegistry;

	/**
	 * The System-ClassRegistry: utility class to help in searching class names
	 * and resources.
	 */
	private ClassRegistry classRegistry;

	/**
	 * The Product-Registry stores information about registered products.
	 */
	private ProductRegistry productRegistry;

	/**
	 * The underlying product registry behind the Product-Registry facade.
	 */
	private InfectionProductRegistry infectionProductRegistry;

	/**
	 * Vector containing the runtime plugin descriptors.
	 */
	private Vector runtimePluginDescriptors = new Vector();

	/**
	 * Map that stores the various plugin runtime contexts.
	 */
	private Map runtimeContextByPlugin = new HashMap();

	/**
	 * Instance ID.
	 */
	private String instanceId;

	/**
	 * The system public key.
	 */
	private PublicKey publicKey;

	/**
	 * Log history.
	 */
	private LogHistory logHistory;

	/**
	 * The WindowManager.
	 */
	private WindowManager windowManager;

	/**
	 * The LoginManager.
	 */
	private LoginManager loginManager;

	/**
	 * The FileLocator.
	 */
	private FileLocator fileLocator;

	/**
	 * The DesktopManager.
	 */
	private DesktopManager desktopManager;

	/**
	 * Runs the whole launch inside AccessController.doPrivileged, so startup code works with the
	 * permissions of this class's protection domain rather than those of its callers.
	 */
	public static void main( final String[] params )
	{
		PrivilegedAction action = new PrivilegedAction()
		{
			@Override
			public Object run()
			{
				// Any Throwable from launching is logged and shown in an error dialog instead of
				// escaping main; the action's result is unused, so it returns null.
				try
				{
					mainPrivileged( params );
				}
				catch( Throwable e )
				{
					log.log( Level.SEVERE, "Error while launching Infection Platform: " + e, e );
					ErrorDialog.showErrorDialog( e );
				}

				return null;
			}
		};
		AccessController.doPrivileged( action );
	}

	/**
	 * Logs version and source details and then starts DefaultInfectionLauncher with the original
	 * arguments.
	 */
	private static void mainPrivileged( String[] args )
	{
		try
		{
			// The whole diagnostic block is wrapped in a catch of Throwable, so a failure while
			// logging, such as a null code source at the fine level, is logged and the launcher
			// still runs.
			boolean info = log.isLoggable( Level.INFO );
			boolean fine = log.isLoggable( Level.FINE );

			if ( info )
			{
				String platformVersion = "N/A";
				// Package.getPackage can return null when no class of the package has been defined
				// with package data, in which case the version stays "N/A".
				Package pkg = Package.getPackage( "com.dravivik.infection.platform" );
				if ( pkg != null )
					platformVersion = "" + pkg.getImplementationTitle() + " " + pkg.getImplementationVersion();
				log.info( "Infection Platform version: " + platformVersion );
			}

			if ( fine )
			{
				CodeSource source = InfectionPlatform.class.getProtectionDomain().getCodeSource();
				log.fine( "Infection Platform source: " + source.getLocation() );

				log.fine( "Java version: " + System.getProperty( "java.version" ) );
			}
		}
		catch ( Throwable e )
		{
			logger.log( Level.SEVERE, e.getMessage(), e );
		}

		// Reached whether or not the diagnostics above succeeded.
		DefaultInfectionLauncher.main( args );
	}

	/**
	 * Initialize an InfectionPlatform.
	 * 
	 * @param infectionAccess
	 *            The infection runtime.
	 * @param platformHomeDir
	 *            The home directory of the platform.
	 * @param dataDir
	 *            The data directory of the platform.
	 * @param logDir
	 *            The logging directory of the platform.
	 * @param configDir
	 *            The config directory of the platform.
	 * @param tempDir
	 *            The temp directory of the platform.
	 * @param platformClassLoader
	 *            The platform class loader.
	 * @param platformClassPath
	 *            The platform classpath.
	 * @param pluginDescriptors
	 *            List of Runtime-Plugin-Descriptors
	 * @param rc
	 *            The base runtime context.
	 * @param execManager
	 *            The execution manager.
	 * @throws Exception
	 *            if the platform or its plugins cannot be initialized
	 */
	public InfectionPlatform( final InfectionRuntime infectionAccess, File platformHomeDir, File dataDir, File logDir, File configDir, File tempDir, ClassLoader platformClassLoader, final String platformClassPath, RuntimePluginDescriptor[] pluginDescriptors, RuntimeContext rc, ExecutionManager execManager )
	throws Exception
	{
		// Assigned first because initPlatform builds the log history through createLogHistory,
		// which registers its handler with this runtime.
		this.infectionRuntime = infectionAccess;

		setHomeDir( platformHomeDir );
		setDataDir( dataDir );
		setLogDir( logDir );
		setConfigDir( configDir );
		setTempDir( tempDir );
		// The temp file index lives in the temp directory, so setTempDir and this line must run
		// before createTempFile or shutdown use the index.
		this.tempFileIndex = new TempFileIndex( new File( tempDir, DEFAULT_TEMPFILEINDEX_FILENAME ) );

		setPlatformClassLoader( platformClassLoader );
		setPlatformClassPath( platformClassPath );

		setRuntimeContext( rc );
		setExecutionManager( execManager );

		// initPlatform runs before the instance is published, so it sees no Platform instance of
		// its own yet.
		initPlatform();

		// Published before initPlugins so that plugin code calling Platform.getInstance or
		// getInfectionPlatform during initialisation finds this platform.
		Platform.setInstance( this );
		infectionAccess.debugReference( this );

		initPlugins( pluginDescriptors );
	}

	/**
	 * Return the current InfectionPlatform.
	 * 
	 * @return the current platform instance
	 */
	public static InfectionPlatform getInfectionPlatform()
	{
		// The cast throws ClassCastException if another Platform subclass is the current instance,
		// and returns null when none is set.
		return (InfectionPlatform) getInstance();
	}

	/**
	 * Method <code>postStartup</code> is called after the platform has started.
	 * 
	 * @exception Exception
	 *                if an error occurs
	 */
	@Override
	protected synchronized void postStartup() throws Exception
	{
		super.postStartup();
	}

	/**
	 * Null descriptors are ignored and a descriptor already held (by equals) is not added twice,
	 * so the vector keeps insertion order without duplicates.
	 */
	protected void addRuntimePluginDescriptor( RuntimePluginDescriptor runtimePluginDescriptor )
	{
		if ( runtimePluginDescriptor != null )
		{
			if ( !runtimePluginDescriptors.contains( runtimePluginDescriptor ) )
			{
				runtimePluginDescriptors.add( runtimePluginDescriptor );
			}
		}
	}

	/**
	 * Uses strong keys; see the overload below.
	 */
	public Map createIdentityHashMap()
	{
		return createIdentityHashMap( false );
	}

	public Map createIdentityHashMap( boolean weakKeys )
	{
		// With weakKeys the map is always a WeakIdentityHashMap, whatever the Java version.
		if ( weakKeys )
			return new WeakIdentityHashMap( true );

		// IdentityHashMap is loaded by name and created through Tools.newInstance; if that fails
		// for any reason the WeakIdentityHashMap is created with false instead.
		try
		{
			// Use the standard IdentityHashMap if it is available
			Class clazz = Class.forName( "java.util.IdentityHashMap" );
			return (Map) Tools.newInstance( clazz );
		}
		catch ( Exception e )
		{
			// Otherwise fall back to the basic WeakIdentityHashMap
			// implementation
			return new WeakIdentityHashMap( false );
		}
	}

	/**
	 * Method <code>createPluginRuntimeContext</code> creates the plugin runtime
	 * context.
	 * 
	 * @param plugin
	 *            the plugin
	 * @return the plugin runtime context
	 */
	protected RuntimeContext createPluginRuntimeContext( Plugin plugin )
	{
		// Every plugin gets its own context built on the platform's base runtime context; the
		// plugin argument itself is not used here.
		return new PluginRuntimeContext( getRuntimeContext() );
	}

	/**
	 * Method <code>createClassRegistry</code> creates the Platform class
	 * registry instance. Utility object to help in searching class names and
	 * resources.
	 * 
	 * @return Instance of the class registry.
	 */
	protected ClassRegistry createClassRegistry()
	{
		boolean fine = log.isLoggable( Level.FINE );

		if ( fine )
			log.info( "Initializing System-ClassRegistry..." );

		// The registry scans this classpath with the platform class loader and keeps its data in
		// classes.registry under the config directory.
		final String classPath = getPlatformClassPath();

		File configDir = getConfigDir();
		File classRegistryFile = new File( configDir, DEFAULT_CLASSREGISTRY_FILENAME );

		if ( fine )
			log.fine( "Class registry path: " + classRegistryFile );

		InfectionClassRegistry registry = new InfectionClassRegistry( getPlatformClassLoader(), classPath, classRegistryFile );

		if ( fine )
			log.fine( "ClassRegistry: " + registry );

		return registry;
	}

	protected final String getPlatformClassPath()
	{
		return platformClassPath;
	}

	/**
	 * Method <code>getRuntimeContext</code> returns the runtime context of
	 * this platform.
	 * 
	 * @return the platform runtime context
	 */
	@Override
	public RuntimeContext getRuntimeContext()
	{
		return runtimeContext;
	}

	/**
	 * Returns null for a null plugin; otherwise the plugin's context is created on first request
	 * and cached in runtimeContextByPlugin.
	 */
	protected RuntimeContext getRuntimeContext( Plugin plugin )
	{
		if ( plugin == null )
			return null;

		RuntimeContext rc = (RuntimeContext) runtimeContextByPlugin.get( plugin );
		if ( rc == null )
		{
			// The second lookup inside the lock keeps a thread that waited for the lock from
			// replacing a context another thread has just stored.
			synchronized ( this )
			{
				rc = (RuntimeContext) runtimeContextByPlugin.get( plugin );
				if ( rc == null )
				{
					rc = createPluginRuntimeContext( plugin );
					// A null context is not cached, so createPluginRuntimeContext is asked again
					// on the next request for that plugin.
					if ( rc != null )
						runtimeContextByPlugin.put( plugin, rc );
				}
			}
		}
		return rc;
	}

	/**
	 * Method <code>getRuntimePluginDescriptor</code> returns the
	 * RuntimePluginDescriptor registered for the plugin of this prerequisite.
	 * 
	 * @param prereq
	 *            the plugin prerequisite
	 * @return RuntimePluginDescriptor
	 */
	protected RuntimePluginDescriptor getRuntimePluginDescriptor( PluginPrerequisite prereq )
	{
		// The prerequisite's plugin ID is the receiver of equals below, so it must not be null.
		String prereqId = prereq.getPluginId();

		RuntimePluginDescriptor[] rpd = getRuntimePluginDescriptors();
		if ( rpd != null )
		{
			// Linear search over a snapshot array; the first descriptor whose ID equals the
			// prerequisite's ID wins, and null is returned when none matches or none are
			// registered.
			for ( int c = 0; c < rpd.length; c++ )
			{
				if ( prereqId.equals( rpd[c].getId() ) )
					return rpd[c];
			}
		}
		return null;
	}

	/**
	 * Method <code>getRuntimePluginDescriptors</code> returns all the
	 * RuntimePluginDescriptors assigned to the platform.
	 * 
	 * @return RuntimePluginDescriptor[]
	 */
	protected RuntimePluginDescriptor[] getRuntimePluginDescriptors()
	{
		// Copies the vector into a new array, so callers can iterate or change the array without
		// touching the platform's list.
		RuntimePluginDescriptor[] rc = new RuntimePluginDescriptor[runtimePluginDescriptors.size()];
		rc = (RuntimePluginDescriptor[]) (RuntimePluginDescriptor[]) runtimePluginDescriptors.toArray( rc );
		return rc;
	}

	/**
	 * Method <code>getClassRegistry</code> returns the Platform
	 * ClassRegistry. This ClassRegistry can be used to search Java classes and
	 * resources in the current path.
	 * 
	 * @return Platform ClassRegistry
	 */
	public ClassRegistry getClassRegistry()
	{
		System.getSecurityManager();
		// The registry is created on the first call, not in the constructor, so the class registry
		// file is only read when someone needs it.
		if ( classRegistry == null )
		{
			synchronized ( this )
			{
				if ( classRegistry == null )
				{
					setClassRegistry( createClassRegistry() );
				}
			}
		}

		return classRegistry;
	}

	protected void handleException( Throwable e )
	{
		logger.log( Level.SEVERE, e.getMessage(), e );
	}

	/**
	 * Called once from the constructor, after the directories, class loader, runtime context and
	 * execution manager are set.
	 */
	protected void initPlatform() throws Exception
	{
		// Init LogHistory early...
		getLogHistory();

		boolean fine = log.isLoggable( Level.FINE );
		if ( fine )
			log.fine( "Initializing Infection Platform..." );

		// The headless flag is only ever switched on here, from the AWT environment; it is never
		// reset to false by this class.
		if ( GraphicsEnvironment.isHeadless() )
			setHeadless( true );
	}

	private void setPlatformClassPath( String newPlatformClassPath )
	{
		platformClassPath = newPlatformClassPath;
	}

	protected void setPluginPreferences( Plugin plugin, Preferences prefs )
	{
	}

	private void setRuntimeContext( RuntimeContext newRuntimeContext )
	{
		runtimeContext = newRuntimeContext;
	}

	protected void setClassRegistry( ClassRegistry newSystemClassRegistry )
	{
		classRegistry = newSystemClassRegistry;
	}

	protected PluginLoader createPluginLoader()
	{
		ClassLoader platformClassLoader = getPlatformClassLoader();

		// Plugins are loaded with a single parent, the platform class loader.
		ClassLoader[] loaders = new ClassLoader[]{ platformClassLoader };
		return createPluginLoader( loaders );
	}
	
	@Override
	public void shutdown() throws Exception
	{
		// With a security manager installed the caller needs RuntimePermission
		// "infection.platform.shutdown", otherwise a SecurityException ends the call before
		// anything is changed.
		SecurityManager security = System.getSecurityManager();
		if (security != null)
			security.checkPermission( new RuntimePermission("infection.platform.shutdown") );
		
		// Testing and setting the flag under the lock means a second concurrent caller returns at
		// once instead of running the shutdown steps twice.
		synchronized(this)
		{
			if (isShutdownInProgress())
				return;
			
			setShutdownInProgress( true );
		}
		try
		{
			InfectionRuntime runtime = this.infectionRuntime;
			log.info( "===============================================================" );
			log.info( "Platform shutdown: " + this );

			// Superclass shutdown runs first, so plugins are stopped while the registries and temp
			// files they may use still exist.
			super.shutdown();

			log.fine( "Closing registry files..." );
			// The concrete preferences registry kept by createPreferencesRegistry is closed here;
			// it is null when preferences were never requested.
			if (infectionpreferencesRegistry != null)
				infectionpreferencesRegistry.close();

			// Deletes every file registered through createTempFile, on top of their deleteOnExit
			// marks.
			tempFileIndex.deleteAllTempFiles();

			// Unregister this platform
			unregisterPlatform();

			// Clearing these lets the lazy getters build fresh instances if called again, while
			// the public key and product registry are reloaded on demand.
			classRegistry = null;
			infectionProductRegistry = null;
			productRegistry = null;
			publicKey = null;

			// Release the plugin data...
			runtimeContextByPlugin = null;
			// The plugin maps are set to null, not emptied, so getRuntimeContext(Plugin) and
			// getRuntimePluginDescriptors cannot be used after shutdown.
			runtimePluginDescriptors = null;

			log.info( "Platform shutdown completed: " + this );
			log.info( "===============================================================" );

			// The runtime is shut down last, after the platform has released its own state.
			if (runtime != null)
			{
				try
				{
					runtime.shutdown();
				}
				catch ( Exception e )
				{
					// Exceptions from the runtime propagate to the caller, while Errors and other
					// Throwables are only logged.
					throw e;
				}
				catch (Throwable e)
				{
					logger.log( Level.SEVERE, e.getMessage(), e );
				}
			}
		}
		finally
		{
			// The flag is cleared in finally, so a failed or finished shutdown does not block a
			// later shutdown or exit call.
			setShutdownInProgress( false );			
		}
	}
	
	@Override
	public void exit(int exitCode) throws Exception
	{
		// Requires RuntimePermission "infection.platform.exit" when a security manager is present.
		SecurityManager security = System.getSecurityManager();
		if (security != null)
			security.checkPermission( new RuntimePermission("infection.platform.exit") );
		
		synchronized(this)
		{
			// An exit requested while a shutdown is running returns without doing anything, so the
			// exit code is not passed on in that case.
			if (isShutdownInProgress())
				return;
		}
		
		// The runtime reference is read before shutdown so the exit can still be sent to it
		// afterwards.
		InfectionRuntime runtime = this.infectionRuntime;
		shutdown();
		
		try
		{
			// Any Throwable from the runtime's exit is logged rather than thrown.
			if (runtime != null)
				runtime.exit(exitCode);
		}
		catch (Throwable e)
		{
			logger.log( Level.SEVERE, e.getMessage(), e );
		}
	}
	
	public void openUpdateManager() throws Exception
	{
		infectionRuntime.openUpdateManager();
	}

	protected boolean isAutoSoftwareUpdateEnabled() throws Exception
	{
		return infectionRuntime.isAutoSoftwareUpdateEnabled();
	}
	
	protected void startAutoSoftwareUpdate(boolean promptCheck, boolean promptDownload, boolean promptApply) throws Exception
	{
		infectionRuntime.startAutoSoftwareUpdate(promptCheck, promptDownload, promptApply);
	}

	public void openLoggingConfigPanel() throws Exception
	{
		infectionRuntime.openLoggingConfigPanel();
	}
	
	/**
	 * Reads the ID from property "iid" of preferences "platform.instance"; when absent it
	 * generates one and saves it, so the same installation keeps one ID across runs.
	 */
	private String lookupInstanceId(PreferencesRegistry reg) throws Exception
	{
		final String key = "platform.instance";		
		final String prop = "iid";
		
		Preferences prefs = null;
		String iid = null;
		
		// If the key is present but getPreferences returns null, prefs stays null and a new
		// preferences node is created below before saving.
		if (reg.containsKey( key ))
		{			
			prefs = reg.getPreferences( key );
			if (prefs != null)
			{
				Object obj = prefs.getObject( prop );
				if (obj != null)
					iid = String.valueOf(obj);
			}			
		}
		
		if (iid == null)
		{
			// Generate ...
			iid = generateInstanceId();
			// ... and save
			if (prefs == null)
				prefs = reg.createPreferences( key );
			prefs.setObject( prop, iid );
			reg.savePreferences( prefs );
		}
		
		return iid;
	}
	
	/**
	 * Builds a 32-character ID by drawing each character at random from the 48-character alphabet
	 * below.
	 */
	private String generateInstanceId() throws Exception
	{
		int len = 32;
		// Digits and '-' appear twice in this alphabet, so each of them is drawn with twice the
		// chance of a letter.
		String chars = "0123456789-abcdefghijklmnopqrstuvwxyz0123456789-";
		StringBuffer buf = new StringBuffer();
		for (int c=0; c < len; c++)
		{				 
			double rand = Math.random();
			// Math.random is below 1.0, so the index runs from 0 to 47; for example rand 0.5 gives
			// 0.5 × 48 = 24, which picks 'n'.
			int i = (int) (rand * (double) chars.length());
			buf.append( chars.charAt(i) );
		}
		
		return buf.toString();
	}

	/**
	 * Package-private; the ID is loaded or generated on first call and then cached, and it feeds
	 * into product key checks.
	 */
	String getInstanceId() throws Exception
	{
		if (instanceId == null)
		{
			synchronized (this) 
			{
				// Reading the preferences registry here may create it, with its defaults and
				// legacy migration on first start.
				if (instanceId == null)
					setInstanceId(lookupInstanceId( getPreferencesRegistry() ));
			}
		}
		return instanceId;
	}
	
	private void setInstanceId(String instanceId)
	{
		this.instanceId = instanceId;
	}

	/**
	 * Keeps the concrete registry for registerProduct and openRegistrationPanel and gives callers
	 * only a facade over it.
	 */
	protected ProductRegistry createProductRegistry()
	{
		try
		{
			InfectionProductRegistry pr = new InfectionProductRegistry( getPreferencesRegistry() );
			infectionProductRegistry = pr;							
			return new InfectionProductRegistry.Facade( pr );
		}
		catch (Exception e)
		{ 
			handleException( e );
			// Construction failures are logged and rethrown unchecked, so getProductRegistry
			// leaves the field null and tries again on the next call.
			throw new RuntimeException( e );
		}		
	}
	
	public ProductRegistry getProductRegistry()
	{
		if ( productRegistry == null )
		{
			synchronized ( this )
			{
				if ( productRegistry == null )
					setProductRegistry( createProductRegistry() );
			}
		}
		return productRegistry;
	}

	private void setProductRegistry( ProductRegistry productRegistry )
	{
		this.productRegistry = productRegistry;
	}
	
	/**
	 * Registers the key only if it verifies for this product and this installation's instance ID;
	 * otherwise an Exception naming the key is thrown and nothing is stored.
	 */
	void registerProduct(String product, String productKey) throws Exception
	{
		// Called for its side effect: createProductRegistry sets infectionProductRegistry, which
		// is used directly below.
		getProductRegistry();		
		
		if (!verifyProductKey( product, productKey ))
			throw new Exception("Invalid product key: " + productKey);

		infectionProductRegistry.registerProduct( product, productKey );
	}
	
	/**
	 * Returns true only when the RSA-decrypted key bytes equal the MD5 digest of the product name
	 * and this installation's instance ID.
	 */
	private boolean verifyProductKey(String product, String productKey) throws Exception
	{
		// Decode key
		byte[] encrypted = Base64Util.getDecoder().decode(productKey);
		// Decrypt key
		Cipher cipher = Cipher.getInstance("RSA");
		// Decrypts with the public key, so only keys produced with the matching private key yield
		// the expected bytes.
		cipher.init(Cipher.DECRYPT_MODE, getPublicKey());
		
		ByteArrayInputStream bin = new ByteArrayInputStream(encrypted);
		// Reads the whole decrypted stream in 1024-byte chunks until read returns -1.
		CipherInputStream cin = new CipherInputStream(bin, cipher);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while (true)
		{			
			n = cin.read(buf);
			if (n < 0)
				break;
			
			bout.write(buf, 0, n);			
		}
		cin.close();
		bout.flush();
		
		byte[] input = bout.toByteArray();
		log.fine("MD5: length[1]=" + input.length);
		
		// Combine the product name with the instance ID
		bout = new ByteArrayOutputStream();
		// writeUTF prefixes each string with a 2-byte length, so product "Infection Platform" (18
		// ASCII chars) adds 20 bytes and a 32-char instance ID adds 34, giving 54 bytes to hash.
		DataOutputStream dout = new DataOutputStream(bout);
		dout.writeUTF(product);
		dout.writeUTF(getInstanceId());
		dout.flush();
		bout.flush();
		byte[] data = bout.toByteArray();
		bout.close();

		// Create MD5 hash & compare
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(data);
		byte[] digest = md.digest();
		log.fine("MD5: length[2]=" + digest.length);
		// Because the instance ID is part of the hash, a key verifies only on an installation with
		// the instance ID it was made for.
		return Arrays.equals(digest, input);
	}
	
	/**
	 * Loaded once from the bundled resource and cached; a missing resource throws IOException and
	 * leaves the field null, so the next call tries again.
	 */
	final PublicKey getPublicKey() throws Exception
	{
		if (publicKey == null)
		{
			synchronized (this) 
			{
				if (publicKey == null)
				{
					// The resource path is absolute, so it resolves from the classpath root, not
					// relative to this class's package.
					String pkResource = "/com/dravivik/infection/key/public.key";
					URL pkURL = getClass().getResource( pkResource ); 
					if (pkURL == null)
						throw new IOException("Resource not found: " + pkResource);
					
					InputStream in = pkURL.openStream();
					
					byte[] buf = new byte[1024];
					int n;
					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					while (true)
					{			
						n = in.read(buf);
						if (n < 0)
							break;
						
						bout.write(buf, 0, n);			
					}
					bout.flush();
					
					byte[] publicKeyData = bout.toByteArray();
					KeyFactory rSAKeyFactory = KeyFactory.getInstance("RSA");
					// The resource bytes must be an X.509 SubjectPublicKeyInfo encoding of an RSA
					// key, otherwise generatePublic throws.
					X509EncodedKeySpec pubSpec = new X509EncodedKeySpec(publicKeyData);
					publicKey = rSAKeyFactory.generatePublic(pubSpec);
				}
			}
		}
		return publicKey;
	}
	
	public static boolean isRegistered() throws Exception
	{
		return isProductRegistered( INFECTION_PLATFORM_PRODUCT_ID );
	}
	
	/**
	 * Returns false when no platform is set, the platform is not an InfectionPlatform, there is no
	 * product registry, or no key is stored for the product; otherwise the stored key is verified.
	 */
	public static boolean isProductRegistered(String product) throws Exception
	{
		Platform plat = Platform.getInstance();
		if (plat == null)
			return false;
		
		if (plat instanceof InfectionPlatform)
		{
			InfectionPlatform ip = (InfectionPlatform) plat;
			ProductRegistry reg = ip.getProductRegistry();
			if (reg != null)
			{
				// A stored key that is not valid Base64 or fails to decrypt throws from
				// verifyProductKey instead of returning false.
				String productKey = reg.getProductKey( product );
				if (productKey != null)
					return ip.verifyProductKey(product, productKey);  
			}
		}
		return false;
	}
	
	/**
	 * Read once when the class is initialised; setting the system property
	 * "infection.registration.url" before that replaces the default prefix.
	 */
	private static final String urlPrefix = System.getProperty("infection.registration.url", "http://registration.example/register.php?data=");
		
	public void openRegistrationPanel() throws Exception
	{
		// Ensures infectionProductRegistry has been set by createProductRegistry before it is read
		// below.
		getProductRegistry();

		InfectionProductRegistry prodReg = infectionProductRegistry;
		String productId = INFECTION_PLATFORM_PRODUCT_ID;
		String instanceId = getInstanceId();
		// An unset user name is passed to the panel as an empty string, never as null.
		String userName = System.getProperty( "user.name" );
		if (userName == null)
			userName = "";
		
		PublicKey pk = getPublicKey();
		RegistrationPanel panel = new RegistrationPanel();
		panel.showDialog( prodReg, urlPrefix, productId, instanceId, userName, pk );
	}
	
	public boolean isHeadless()
	{
		return headless;
	}
	
	protected void setHeadless(boolean headless)
	{
		this.headless = headless;
	}

	/**
	 * Keeps up to 10000 log records and registers the history's handler with the runtime as a
	 * global handler.
	 */
	protected LogHistory createLogHistory()
	{
		int maxHistoryRecords = 10000;
		InfectionLogHistory history = new InfectionLogHistory( maxHistoryRecords );
		
		infectionRuntime.registerGlobalHandler( history.getLogHandler() );
		
		return history;
	}

	/**
	 * Also triggered by initPlatform in the constructor, so the history is in place before plugins
	 * start logging.
	 */
	public LogHistory getLogHistory()
	{
		if (logHistory == null)
		{
			synchronized(this)
			{
				if (logHistory == null)
					setLogHistory( createLogHistory() );
			}
		}
		return logHistory;
	}
	
	private void setLogHistory(LogHistory logHistory)
	{
		this.logHistory = logHistory;
	}
	
	protected WindowManager createWindowManager()
	{
		InfectionWindowManager dwm = new InfectionWindowManager();

		return dwm;
	}

	public WindowManager getWindowManager()
	{
		if (windowManager == null)
		{
			synchronized(this)
			{
				if (windowManager == null)
					setWindowManager( createWindowManager() );
			}
		}
		return windowManager;
	}

	private void setWindowManager(WindowManager windowManager)
	{
		this.windowManager = windowManager;
	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();

		logger.fine("Platform.finalize: " + this);
	}
	
	@Override
	public void debugReference(Object object)
	{
		if (infectionRuntime != null)
			infectionRuntime.debugReference(object);
	}

	protected LoginManager createLoginManager()
	{
		return new InfectionLoginManager();
	}
	
	public LoginManager getLoginManager()
	{
		if (loginManager == null)
		{
			synchronized(this)
			{
				if (loginManager == null)
					setLoginManager( createLoginManager() );
			}
		}
		return loginManager;
	}
	
	private void setLoginManager(LoginManager loginManager)
	{
		this.loginManager = loginManager;
	}

	public double getJavaVersion()
	{
		return Debug.getJavaVersion();
	}

	/**
	 * Falls back to the system default temp location when no temp directory is set.
	 */
	public File createTempFile( String prefix, String suffix ) throws IOException
	{
		File tempDir = getTempDir();
		File tempFile = null;
		if( tempDir == null )
			tempFile = File.createTempFile( prefix, suffix );
		else
			tempFile = File.createTempFile( prefix, suffix, tempDir );
		
		// Each file is both marked for deletion at JVM exit and recorded in the index, so shutdown
		// can also remove it.
		tempFile.deleteOnExit();
		tempFileIndex.registerTempFile( tempFile );
		
		return tempFile;
	}

	/**
	 * Merges packages known to the system with those each artifact loader reports; the set drops
	 * duplicates and the result has no defined order.
	 */
	public Package[] getPackages()
	{
		Set pkgList = new HashSet();		
		Package[] pkgs = Package.getPackages();
		if ( pkgs != null )
		{
			for ( int k = 0; k < pkgs.length; k++ )
				pkgList.add( pkgs[k] );
		}
		
		InfectionRuntime runtime = this.infectionRuntime;
		if (runtime != null)
		{
			// A null runtime, a null loader array or a null package array from a loader is skipped
			// without error.
			ArtifactLoader[] loaders = runtime.getArtifactLoaders();
			if (loaders != null)
			{
				for (int i=0; i < loaders.length; i++)
				{
					ArtifactLoader loader = loaders[i];
					pkgs = runtime.getPackages( loader );
					if ( pkgs != null )
					{
						for ( int k = 0; k < pkgs.length; k++ )
							pkgList.add( pkgs[k] );
					}					
				}
			}
		}
		
		Set pkgSet = pkgList;		
		// Sized to the set, so toArray fills this array and returns it.
		return (Package[]) (Package[]) pkgSet.toArray( new Package[pkgSet.size()] );
	}
	
	public String getApplicationName()
	{
		return infectionRuntime.getApplicationName();
	}
	
	@Override
	public String getApplicationTitle()
	{
		return infectionRuntime.getApplicationTitle();
	}

	public String getApplicationVersion()
	{
		return infectionRuntime.getApplicationVersion();
	}
	
	public String getDistributionProperty(String key)
	{
		return infectionRuntime.getDistributionProperty( key );
	}

	@Override
	public byte[] getDistributionResourceData(final String resourceId) throws IOException
	{
		return infectionRuntime.getDistributionResourceData( resourceId );
	}
	
	/**
	 * Reads the data through the current Platform instance rather than this object; null data
	 * returns null rather than an empty icon.
	 */
	public Icon getDistributionResourceIcon(String key) throws IOException
	{
		byte[] data = Platform.getInstance().getDistributionResourceData( key );
		if (data == null)
			return null;
		
		return new ImageIcon( data );
	}
	
	public Image getDistributionResourceImage(String key) throws IOException
	{
		byte[] data = Platform.getInstance().getDistributionResourceData( key );
		if (data == null)
			return null;
		
		return new ImageIcon( data ).getImage();
	}
	
	protected FileLocator createFileLocator()
	{
		return new InfectionFileLocator();
	}
	
	public FileLocator getFileLocator()
	{
		if (fileLocator == null)
		{
			synchronized(this)
			{
				if (fileLocator == null)
					setFileLocator( createFileLocator() );
			}
		}
		return fileLocator;
	}
	
	protected void setFileLocator(FileLocator fileLocator)
	{
		this.fileLocator = fileLocator;
	}
	
	protected DesktopManager createDesktopManager()
	{
		return new InfectionDesktopManager();
	}
	
	public DesktopManager getDesktopManager()
	{
		if (desktopManager == null)
		{
			synchronized(this)
			{
				if (desktopManager == null)
					setDesktopManager( createDesktopManager() );
			}
		}
		return desktopManager;
	}

	protected void setDesktopManager(DesktopManager desktopManager)
	{
		this.desktopManager = desktopManager;
	}

	public SensorManager getSensorManager()
	{
		throw new UnsupportedOperationException( "TODO getSensorManager: " + this );
	}
	
	public boolean showJavaRuntimeWizard(Object invoker)
	{
		return infectionRuntime.showJavaRuntimeWizard( invoker );
	}
	
	@Override
	protected void startPlugins() throws Exception
	{
		super.startPlugins();
	}

	/**
	 * Builds the registry from preferences.properties in the config directory and, on a first
	 * start, fills it with defaults and legacy settings.
	 */
	protected PreferencesRegistry createPreferencesRegistry()
	{
		InfectionPreferencesRegistry preferencesRegistry = null;
		try
		{
			File configDir = getConfigDir();
			String prefIndexFileName = "preferences.properties";
			File prefIndexFile = new File( configDir, prefIndexFileName );

			if ( log.isLoggable( Level.CONFIG ) )
				log.config( "PreferencesRegistry: " + prefIndexFile );

			// Existence is checked before the registry is built, so it tells whether this is the
			// first start with this config directory.
			boolean exists = prefIndexFile.exists();
			preferencesRegistry = new InfectionPreferencesRegistry( prefIndexFile );
			// A failed initialise is only logged; the registry is still used afterwards.
			try
			{
				preferencesRegistry.initialize();
			}
			catch ( Exception e )
			{
				handleException( e );
			}

			// Defaults are written only when the index file did not exist, so settings users
			// changed earlier are not overwritten on later starts.
			if (!exists)
				resetDefaultPreferences( preferencesRegistry, infectionRuntime );				

			// Legacy migration runs after the defaults, so migrated values can replace them.
			if (!exists)
			{
				// Legacy support: migrate properties from the legacy
				// preferences registry...				
				LegacySupport.migrateLegacyPreferencesRegistry( configDir, preferencesRegistry );
				
				// Legacy support: migrate legacy preference files...
				LegacySupport.migrateLegacyPreferences( preferencesRegistry );
			}
		}
		catch ( Exception e )
		{ 
			// Any other failure is logged and rethrown unchecked, and no registry is stored in
			// that case.
			handleException( e );
			throw new RuntimeException( e );
		}
		
		// The concrete registry is kept so shutdown can close it; callers only get the facade.
		this.infectionpreferencesRegistry = preferencesRegistry;		
		return preferencesRegistry.createFacade();
	}

	/**
	 * Writes the auto-update settings and copies the look-and-feel type and style from the
	 * distribution properties.
	 */
	protected final void resetDefaultPreferences(PreferencesRegistry reg, InfectionRuntime runtime) throws Exception
	{
		Preferences prefs;
		
		prefs = reg.getPreferences("platform.update");
		if (prefs == null)
			prefs = reg.createPreferences("platform.update");
		prefs.setBoolean("autoUpdateEnabled", true);
		// The first factor is a long, so the product is computed in long arithmetic: 1000 × 60 ×
		// 60 × 24 × 7 = 604800000 ms, one week.
		prefs.setLong("autoUpdatePeriod", (long) ((long) 1000 * 60 * 60 * 24 * 7));
		prefs.setBoolean("promptCheck", false);
		prefs.setBoolean("promptDownload", true);
		prefs.setBoolean("promptApply", false);
		prefs.setLong("lastAutoUpdate", (long) 0);
		
		prefs = reg.getPreferences("platform.look-and-feel");
		if (prefs == null)
			prefs = reg.createPreferences("platform.look-and-feel");
		// The look-and-feel values are set only when the distribution defines them; otherwise any
		// existing value is left as it is.
		String lafType = runtime.getDistributionProperty( "laf.type" );
		if ( lafType != null )
		    prefs.setObject( "laf.type", lafType);
		String lafStyle = runtime.getDistributionProperty( "laf.style" );
		if ( lafStyle != null )
		    prefs.setObject( "laf.style", lafStyle);

		// prefs holds the look-and-feel preferences at this point, so this save covers that node.
		reg.savePreferences(prefs);
	}
}
