package com.dravivik.infection;

import com.dravivik.infection.log.InfectionLogFormatter;
import com.dravivik.infection.log.InfectionLogHandler;
import com.dravivik.infection.log.Log2ConsoleHandler;
import com.dravivik.infection.log.Log2FileAsyncHandler;
import com.dravivik.infection.log.Log2FileHandler;
import com.dravivik.infection.log.Log2TraceHandler;
import com.dravivik.infection.log.LogFileOptions;
import com.dravivik.infection.log.LogFileStream;
import com.dravivik.infection.log.LogFormatter;
import com.dravivik.infection.log.LogStream;
import com.dravivik.infection.log.LoggedStream;
import com.dravivik.infection.old.ErrorDialog;
import com.dravivik.infection.old.InfectionLegacySupport;
import com.dravivik.infection.swing.InfectionDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.CodeSource;
import java.security.Policy;
import java.security.PrivilegedAction;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JWindow;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

/**
 * The Infection class is the primary point of access for starting
 * up an application installation in Infection.
 * 
 * It loads the distribution, the instance and the index, and then either
 * opens the installer dialog, runs the command-line shell or starts the runtime.
 */
public final class Infection {
	
	/**
	 * The infection title used if the infection jar defines no implementation title.
	 */
	private static final String DEV_VERSION = "Infection-2020-03-09";
	
	/**
	 * The debug output file name.
	 */
	private static final String DEBUG_LOG_FILENAME = "debug.log";
	
	/**
	 * The unknown string code.
	 */
	private static final String UNKNOWN = "<unknown>";
	
	/**
	 * The infection instance file argument instance=[FILE].
	 */
	public static final String ARG_INFECTION_INSTANCE = "instance";
	
	/**
	 * (Optional) The version output flag argument -version.
	 */
	public static final String ARG_OPT_VERSION = "-version";
	
	/**
	 * (Optional) The debug output flag argument -debug.
	 */
	public static final String ARG_OPT_DEBUG = "-debug";

	/**
	 * (Optional) The no exit flag argument -noexit.
	 */
	public static final String ARG_OPT_NO_EXIT = "-noexit";

	/**
	 * (Optional) The no software update flag argument -noupdate.
	 */
	public static final String ARG_OPT_NO_UPDATE = "-noupdate";

	/**
	 * (Optional) The no splash window flag argument -nosplash.
	 */
	public static final String ARG_OPT_NO_SPLASH = "-nosplash";

	/**
	 * (Optional) The no verify flag argument -noverify.
	 */
	public static final String ARG_OPT_NO_VERIFY = "-noverify";

	/**
	 * (Optional) The shell flag argument -shell.
	 */
	public static final String ARG_OPT_SHELL = "-shell";

	/**
	 * (Optional) The command flag argument -command.
	 */
	public static final String ARG_OPT_COMMAND = "-command";

	/**
	 * (Optional) The infection instance file argument -instance=[FILE].
	 */
	public static final String ARG_OPT_INSTANCE = "-instance";

	/**
	 * The orignal System.out
	 */
	private static PrintStream originalSystemOut = System.out;

	/**
	 * The orignal System.err
	 */
	private static PrintStream originalSystemErr = System.err;

	
	/**
	 * the singleton instance.
	 */
	private static Infection instance;
	
	/**
	 * Whether system.exit is allowed (-noexit).
	 */
	private static boolean exitEnabled = true;

	/**
	 * Whether automatic software update is allowed (-noupdate).
	 */
	private static boolean autoSoftwareUpdateEnabled = true;
	
	/**
	 * Whether automatic artifact verification is activated (-noverify)
	 */
	private static boolean verifyInfectionVersionEnabled = true;
	
	/**
	 * Whether debug output is activated (-debug).
	 */
	private static boolean debug = false;
	
	/**
	 * The errors that occurred.
	 */
	private static ArrayList errors = new ArrayList();
	
	/**
	 * The GUI init window (java.awt.Window)
	 */
	private static Object initWindow;
	
	/**
	 * The GUI startup progress bar
	 */
	private static Object initProgress;
	
	/**
	 * The logger
	 */
	private static Object logger;
	
	/**
	 * The infection distribution title (from infection jar).
	 */
	private String infectionTitle;
	
	/**
	 * The infection version (from infection jar).
	 * This variable is null if the infection jar defines no
	 * implementation title or no implementation version.
	 */
	private String infectionVersion;
	
	/**
	 * The main class loader.
	 */
	private ClassLoader mainClassLoader;
	
	/**
	 * The main class path.
	 */
	private String mainClassPath;
	
	/**
	 * Whether a dialog is open.
	 */
	private boolean dialogOpen = false;
	
	/**
	 * The installation dialog window.
	 */
	private Object dialogWindow;
	
	/**
	 * Whether restart is scheduled.
	 */
	private boolean restarting = false;
	
	/**
	 * The URL the currently running Infection was loaded.
	 */
	private String mminfectionURL;
	
	/**
	 * The log file directory.
	 */
	private File logDir;
	
	/**
	 * Whether logging has been initialized.
	 */
	private boolean loggingInit;
	
	/**
	 * The infection log handler.
	 */
	private InfectionLogHandler logHandler;
	
	/**
	 * A list of globally registered handlers (non-custom).
	 */
	private List globalHandlers;
	
	/**
	 * A list of custom registered handlers.
	 */
	private List customHandlers;
	
	/**
	 * The log manager logger for System.out.
	 */
	private SealedLogger sysOutLogger;
	
	/**
	 * The log manager logger for System.err.
	 */
	private SealedLogger sysErrLogger;
	
	/**
	 * The Log2File stream.
	 */
	private LogFileStream log2FileStream;
	
	/**
	 * The Log2Trace stream.
	 */
	private LogFileStream log2TraceStream;
	
	/**
	 * A map containing all registered runtimes
	 * in mapped structure: [Thread] -> [InfectionRuntime]
	 */
	private Map runtimes;
	
	/**
	 * the highest exit code.
	 * Zero if not executed.
	 */
	private int highestExitCode = 0;
	
	/**
	 * The exit handler thread.
	 */
	private Thread exitThread;
	
	/**
	 * Whether exit is currently performed.
	 */
	private boolean exiting;
	
	/**
	 * The task that replaces the startup files on exit.
	 */
	private Runnable replaceStartupOnExit;
	
	/**
	 * The distribution properties file.
	 */
	private Properties distProperties;
	
	/**
	 * The distribution zip file (if supported).
	 */
	private ZipFile distZipFile;
	
	/**
	 * The URL of the distribution zip file.
	 */
	private URL distZipURL;
	
	/**
	 * The application name.
	 */
	private String appName;
	
	/**
	 * The application title.
	 */
	private String appTitle;
	
	/**
	 * The XML validator
	 */
	private Object xmlValidatorV1;
	
	/**
	 * Whether the XML validator was checked (found or not found).
	 */
	private boolean xmlValidatorV1checked;
	
	/**
	 * Whether URL caches are disabled.
	 * Default is true.
	 */
	private boolean disableURLCaches = true;
	
	/**
	 * Creates the Infection singleton.
	 */
	private Infection() throws Exception {
		super();
		// The constructor is reached only through getInstance under the class lock. This check
		// rejects any second construction.
		if (instance != null) {
			throw new Exception("Infection instance already initialized!");
		}
	}
	
	/**
	 * Prints a debug message to System.out.
	 * 
	 * @param message The printed message
	 */
	private static void debugMain(final String message) {
		originalSystemOut.println("Infection [MAIN] "+message);
	}
	
	/**
	 * Prints a debug message to System.out.
	 * 
	 * @param message The printed message
	 */
	public static void debugLegacy(final String message) {
		originalSystemOut.println("Infection [LEGACY] "+message);
	}
	
	/**
	 * Dumps all log manager loggers and handlers.
	 */
	private static void debugDumpLoggers(LogManager logManager) {
		Enumeration en = logManager.getLoggerNames();
		while (en.hasMoreElements()) {
			String name = (String) en.nextElement();
			Logger logger = logManager.getLogger(name);
			if (logger == null) continue;
			
			Level level = logger.getLevel();
			Handler[] handlers = logger.getHandlers();
			
			// Loggers with no level and no handlers only inherit from their parents, so they are
			// left out of the dump.
			if (level == null) {
				if ((handlers == null) || (handlers.length < 1)) continue;
			}
			
			debugDumpLogger(name, logger);
		}
	}

	/**
	 * Debugs contents of given logger.
	 */
	private static void debugDumpLogger(String name, Logger logger) {
		Level level = logger.getLevel();
		Handler[] handlers = logger.getHandlers();
		
		// The empty name is the root logger.
		String loggerInfo = (name.length() < 1) ? "<default>" : name;
		loggerInfo += " (level="+level;
		if (handlers != null) {
			int num = handlers.length;
			if (num > 0) {
				loggerInfo += ", handlers={";
				for (int i=0;i<num;i++) {
					if (i > 0) loggerInfo += ", ";
					loggerInfo += handlers[i].toString();
				}
				loggerInfo += "}";
			}
		}
		loggerInfo += ")";
		
		debugMain("Logger: "+loggerInfo);
	}

	/**
	 * Returns whether Infection is initialized.
	 * 
	 * @return Whether Infection is initialized
	 * @see #getInstance()
	 */
	public static boolean isInitialized() {
		// Fast path without locking. The locked re-read covers the case where instance was just
		// set by another thread.
		if (instance != null) return true;

		synchronized (Infection.class) {
			return (instance != null);
		}
	}
	
	/**
	 * Returns the Infection instance. If the instance is not initialized,
	 * the instance is initialized automatically.
	 * 
	 * @return The Infection instance
	 * @see #isInitialized()
	 */
	public static Infection getInstance() throws Exception {
		if (instance == null) {
			synchronized (Infection.class) {
				if (instance == null) {
					// The constructor runs as a privileged action. A PrivilegedAction cannot throw
					// checked exceptions, so a failure is returned as the result value and
					// rethrown below.
					PrivilegedAction action = new PrivilegedAction() {
						public Object run() {
							try {
								instance = new Infection();
							} catch (Throwable e) {
								handleException(e);
								return e;
							}
							return null;
						}
					};
					Object error = AccessController.doPrivileged(action);
					if (error != null) {
						// Only the text of the failure is carried over. Its stack trace was
						// already written by handleException.
						throw new RuntimeException(""+error);
					}
				}
			}
		}
		return instance;
	}
	
	/**
	 * Starts Infection with given arguments.
	 * 
	 * @param args The application arguments
	 */
	public static void main(final String[] args) {
		// The class lock is held for the whole start, including runtime startup. Other threads
		// that enter a block synchronized on Infection.class wait until start returns. This covers
		// handleException and the first getLogger call.
		synchronized (Infection.class) {
			if (isInitialized()) {
				throw new SecurityException("Infection is already initialized!");
			}
			// Main wraps startup in a PrivilegedAction so that start runs with this code's own
			// permissions rather than those of its callers.
			AccessController.doPrivileged(new Main(args));
		}
	}
	
	/**
	 * The Main class.
	 * 
	 * This is a class to allow the execution of Infection as a privileged action.
	 */
	static class Main implements PrivilegedAction {
		
		/**
		 * The arguments.
		 */
		private String[] args;
		
		/**
		 * Creates a new Main.
		 * 
		 * @param args The application arguments
		 */
		public Main(String[] args) {
			super();
			this.args = args;
		}
		
		/**
		 * Runs the initialization.
		 * 
		 * @see Infection#mainPrivileged(String[])
		 */
		public Object run() {
			try {
				mainPrivileged(args);
			} catch (Throwable e) {
				if (debug) debugMain("Infection.main: "+e);
				handleException(e);
				// Any startup failure ends the VM with code 2 unless -noexit was given. This calls
				// System.exit directly, so exit() and exitHook do not run: streams are not
				// restored and logs are not flushed here.
				if (exitEnabled) System.exit(2);
			}
			return null;
		}
	}

	/**
	 * Starts the Infection singleton with the given arguments.
	 */
	static void mainPrivileged(final String[] args) throws Throwable {
		getInstance().start(args);
	}

	/**
	 * Starts Infection.
	 * 
	 * @param args The arguments
	 */
	private void start(final String[] args) throws Throwable {
		boolean showSplash = !isHeadless();
		boolean cliMode = false;
		String[] cliParams = null;
		boolean openShell = false;
		
		// untyped properties
		Properties properties = new Properties();
		if (args != null) {
			for (int c=0;c<args.length;c++) {
				String arg = args[c];
				// -version stops parsing. Arguments after it are ignored, including -debug, and it
				// runs the "version" command without a shell.
				if (arg.equals(ARG_OPT_VERSION)) {
					showSplash = false;
					cliMode = true;
					openShell = false;
					cliParams = new String[]{"version"};
					break;
				} else if (arg.equals(ARG_OPT_DEBUG)) {
					debug = true;
				} else if (arg.equals(ARG_OPT_NO_EXIT)) {
					exitEnabled = false;
				} else if (arg.equals(ARG_OPT_NO_UPDATE)) {
					autoSoftwareUpdateEnabled = false;
				} else if (arg.equals(ARG_OPT_NO_SPLASH)) {
					showSplash = false;
				} else if (arg.equals(ARG_OPT_NO_VERIFY)) {
					verifyInfectionVersionEnabled = false;
				} else if (arg.equals(ARG_OPT_SHELL)) {
					showSplash = false;
					cliMode = true;
					openShell = true;
				} else if (arg.equals(ARG_OPT_COMMAND)) {
					showSplash = false;
					cliMode = true;
					cliParams = new String[args.length-c-1];
					System.arraycopy(args, c+1, cliParams, 0, cliParams.length);
					break;
				} else if (arg.startsWith("-")) {
					int x = arg.indexOf("=");
					String key = null;
					String value = null;
					if (x < 0) {
						key = arg.substring(1);
						value = "";
					} else {
						key = arg.substring(1,x);
						value = arg.substring(x+1);
					}
					key = key.trim();
					properties.setProperty(key, value);
				}
			}
		}
		
		// get infection version overall
		try {
			Package pack = this.getClass().getPackage();
			if (pack != null) {
				String title = pack.getImplementationTitle();
				String version = pack.getImplementationVersion();
				// The version is kept only when both title and version are present. With a title
				// but no version, the info reads for example "X null". A null version later
				// disables the artifact version check.
				if ((title != null) && (version != null)) {
					this.infectionTitle = title;
					this.infectionVersion = version;
				} else {
					// The dev title is used only when the package defines no title. If the package
					// itself is null, both fields stay null and the info is UNKNOWN.
					if (title == null) title = DEV_VERSION;
					this.infectionTitle = title;
					this.infectionVersion = null;
				}
			}
		} catch (Throwable e) {
			Infection.handleException(e);
		}
		
		String infectionInfo = UNKNOWN;
		if (infectionTitle != null) {
			infectionInfo = ""+infectionTitle+" "+infectionVersion;
		}
		String javaVersionInfo = Debug.getJavaVersionInfoString();
		String osVersionInfo = Debug.getOperatingSystemInfoString();
		
		if (debug) {
			debugMain("Current time: "+Debug.getTimeString(System.currentTimeMillis()));
			debugMain("Infection version: "+infectionInfo);
			debugMain("Java version: "+javaVersionInfo);
			debugMain("Operating system: "+osVersionInfo);
		}
		
		// A missing distribution or a missing "name" throws Error. It passes through every
		// Exception catch up to Main.run, which exits with code 2.
		Properties distProps = loadDistributionProperties();
		this.distProperties = distProps;
		this.appName = distProps.getProperty("name");
		if (this.appName == null) throw new Error("Missing distribution property: name");
		this.appTitle = distProps.getProperty("title");
		if (this.appTitle == null) this.appTitle = this.appName;

		if (showSplash) {
			try {
				Image image = getDistributionResourceImage("splash");
				if (image != null) {
					ImageIcon splashIcon = new ImageIcon(image);
					initWindow = showSplashWindow(splashIcon);
				}
			} catch (Throwable e) {}
		}
		
		// exit() reads runtimes and starts exitThread, so both must exist before exit() is first
		// called. They are created here.
		this.exitThread = new Thread(new Exit());
		this.runtimes = new HashMap();
		
		File instanceFile = null;
		boolean devSupport = false;

		// get instance file from infection properties
		String argInstance = (String) properties.remove(ARG_INFECTION_INSTANCE);
		if (argInstance != null) {
			instanceFile = new File(argInstance);
			instanceFile = instanceFile.getAbsoluteFile();
		}
		
		// bootstrap Infection current location
		try {
			ProtectionDomain domain = this.getClass().getProtectionDomain();
			if (domain != null) {
				CodeSource code = domain.getCodeSource();
				if (code != null) {
					mminfectionURL = ""+code.getLocation();
					if (debug) {
						debugMain("Infection source: "+mminfectionURL);
					}
				}
			}
		} catch (Throwable e) {
			handleException(e);
		}

		HashMap runtimeProperties = new HashMap();
		ClassLoader mainLoader = getClass().getClassLoader();
		setMainClassLoader(mainLoader);
		if (debug) debugMain("Class loader: "+mainLoader);
		if (debug) debugMain("Context loader: "+Thread.currentThread().getContextClassLoader());

		String classPath = System.getProperty("java.class.path");
		if (classPath == null) classPath = "";
		
		if (debug) debugMain("Class path: "+classPath);
		
		// remove duplicate class path entries
		StringTokenizer tok = new StringTokenizer(classPath,File.pathSeparator,false);
		HashSet cpEntries = new HashSet();
		StringBuffer cpBuf = new StringBuffer();
		while (tok.hasMoreTokens()) {
			String s = tok.nextToken().trim();
			if (cpEntries.add(s)) {
				if (cpBuf.length() > 0) cpBuf.append(File.pathSeparator);
				cpBuf.append(s);
			}
		}
		classPath = cpBuf.toString();
		setMainClassPath(classPath);
		
		if (instanceFile == null) {
			// default instance.xml in CWD
			instanceFile = new File("instance.xml");
			instanceFile = instanceFile.getAbsoluteFile();
		}
		
		boolean instanceFileExists = instanceFile.exists();
		if (debug) debugMain("Instance file: "+instanceFile+" (exists="+instanceFileExists+")");
		
		File indexFile = null;
		// The instance is loaded even when its file does not exist. Its index path is read only
		// when the file exists.
		InfectionInstance instance = loadInfectionInstance(instanceFile);
		if (instanceFileExists) {
			// get file path from config file
			String indexPath = instance.getIndexPath();
			if (indexPath != null) {
				if (debug) debugMain("Infection index path: "+indexPath);
				indexFile = new File(indexPath);
				indexFile = InfectionUtil.getAbsoluteFile(indexFile, instanceFile.getParentFile());
				
				// Two legacy migrations may both run. The V2 check looks at the parent of the
				// index file, which V1 may already have replaced. A null result keeps the current
				// index file.
				if ("infection.xml".equals(indexFile.getName())) {
					InfectionLegacySupport infectionLegacy = new InfectionLegacySupport();
					// attempt to migrate current installation
					File newIndexFile = infectionLegacy.migrateLegacyInstanceV1(instance, indexFile);
					
					if (newIndexFile != null) {
						// use new file
						indexFile = newIndexFile;
						indexPath = indexFile.getPath();
					}
				}
				
				File indexFileParentDir = indexFile.getParentFile();
				// if the current installation is in directory ".infection"
				if ((indexFileParentDir != null) && (".infection".equals(indexFileParentDir.getName()))) {
					InfectionLegacySupport infectionLegacy = new InfectionLegacySupport();
					// attempt to migrate current installation
					File newIndexFile = infectionLegacy.migrateLegacyInstanceV2(instance, indexFile);
					
					if (newIndexFile != null) {
						// use new file
						indexFile = newIndexFile;
						indexPath = indexFile.getPath();
					}
				}
			}
		}
		
		// This default is relative, so it resolves against the current working directory.
		if (indexFile == null) {
			// default index file for /.artifacts/index.xml
			File indexDir = new File(".artifacts");
			indexFile = new File(indexDir,"index.xml");
			if (debug) debugMain("Index file not specified: Using default: "+indexFile);
		}
		
		if (debug) debugMain("Using index file: "+indexFile);
		
		File configDir = (instance == null) ? null : instance.getConfigDir();
		if (configDir == null) configDir = new File(".");
		File logDir = (instance == null) ? null : instance.getLogDir();
		if (logDir == null) logDir = new File(".");
		this.logDir = logDir;
		
		if (debug) {
			debugMain("Config directory: "+configDir);
			debugMain("Log directory: "+logDir);
		}
		
		if (debug) {
			try {
				debugMain("Security manager: "+System.getSecurityManager());
				debugMain("Security policy:  "+Policy.getPolicy());
			} catch (Throwable e) {
				handleException(e);
			}
		}

		// make sure these classes are loaded
		InfectionUtil.class.getName();
		InfectionUtil.InstanceUpdate.class.getName();
		InfectionUtilWin32.class.getName();
		Debug.class.getName();
		ErrorDialog.class.getName();
		JavaProcess.class.getName();
		JavaProcess.ProcessReader.class.getName();
		ProcessOutputHandler.class.getName();
		
		InfectionIndex index = loadInfectionIndex(indexFile);

		File indexDir = indexFile.getParentFile();
		InfectionInstallation installation = new InfectionInstallation(indexDir,indexFile);
		installation.setIndex(index);
		installation.setIndexFile(indexFile);
		
		// Without an instance file and outside CLI mode, only the installer runs. The process then
		// exits with 0 whatever the installer returned, and no runtime is started.
		if (!instanceFileExists) {
			// instance file does not exists -> try to create a new instance
			if (debug) debugMain("Instance config file not found: "+instanceFile);
			// create new instance
			boolean launchInstaller = true;
			if (devSupport) launchInstaller = false;
			if (cliMode) launchInstaller = false;
			if (launchInstaller) {
				// the current directory
				File workDir = new File(".");
				workDir = workDir.getAbsoluteFile();
				
				if (debug) {
					debugMain("workDir="+workDir);
					debugMain("indexDir="+indexDir);
					debugMain("indexFile="+indexFile);
					debugMain("installation="+installation);
				}
				
				final InfectionRuntimeImpl rt = new InfectionRuntimeImpl(this,indexFile,installation,index,instance,workDir,args,runtimeProperties);
				if (!installPlatform(rt,100)) {
					// exit infection here
					exit(0);
				} else {
					// exit infection here
					exit(0);
				}
				return;
			}
		}

		// start default logging
		try {
			// A failed mkdirs is only reported. startLogging still runs and reads nothing if the
			// file is absent.
			if (!configDir.exists() && !configDir.mkdirs()) {
				debugMain("Failed to create config directory: "+configDir.getAbsolutePath());
			}
			File defShFile = new File(configDir,"logging.properties");
			startLogging(defShFile);
		}
		catch (Throwable e) {
			handleException(e);
		}
		
		// CLI mode runs after logging is configured. The shell's result becomes the process exit
		// code.
		if (cliMode) {
			int exitCode = shell(installation, index, instance, cliParams, openShell);
			exit(exitCode);
			return;
		}

		Logger log = getLogger();
		boolean info = log.isLoggable(Level.INFO);
		boolean config = log.isLoggable(Level.CONFIG);
		boolean fine = log.isLoggable(Level.FINE);
		
		if (info) {
			log.info("Infection version: "+infectionInfo);
			if (fine) {
				log.fine("Infection source: "+mminfectionURL);
			}
			log.info("Java runtime: "+javaVersionInfo);
			log.info("Operating system: "+osVersionInfo);
			if (fine) {
				Runtime runtime = Runtime.getRuntime();
				log.fine("Memory: max="+runtime.maxMemory());
			}
		}

		if (info) {
			int numArgs = (args == null) ? 0 : args.length;
			if (fine) {
				log.fine("Main argument count: "+numArgs);
				for (int i=0;i<numArgs;i++) {
					log.fine("Argument: "+args[i]);
				}
			}
			final StringBuffer sbuf = new StringBuffer();
			for (int i=0;i<numArgs;i++) {
				if (i > 0) sbuf.append(" ");
				sbuf.append(String.valueOf(args[i]));
			}
			log.info("Main arguments: "+sbuf.toString());
		}

		// show infection index
		if (config) {
			log.config("Infection index: "+indexFile);
		}
		
		// debug output of system properties
		if (config) {
			log.config("=========== System Properties ===========");
			try {
				// try to print the system properties normally
				printSystemProperties(log);
			} catch (Throwable e) {
				String msg = "Error while getting system properties";
				log.log(Level.WARNING,msg,e);
				try {
					// try to print the default system properties
					log.config("Trying to get default properties..");
					logSystemProperties(log);
				} catch (Throwable e2) {
					log.log(Level.WARNING,msg,e2);
				}
			}
			log.config("=========================================");
		}
		
		// log the instance directories
		File workDir = instance.getInstanceFile().getParentFile();
		try {
			if (fine) {
				log.fine("Work directory:    "+workDir);
				log.fine("Data directory:    "+instance.getDataDir());
				log.fine("Config directory:  "+instance.getConfigDir());
				log.fine("Log directory:     "+instance.getLogDir());
			}
		} catch (Throwable e) {
			String msg = "Unable to set current working directory: "+workDir;
			log.log(Level.WARNING,msg,e);
		}
	 
		// if not development support
		if ((!devSupport) && (infectionVersion != null) && verifyInfectionVersionEnabled) {
			// verify the infection version against the instance
			String artifactName = "mminfection";
			int num = instance.getArtifactCount();
			boolean needReplace = true;
			Artifact fact = null;
			// The loop keeps scanning past artifacts with the right name but another version. The
			// message then reports the last one seen. For example, with 1.0 and 1.1 present and
			// 1.2 running, the message reads "1.2 != 1.1".
			for (int i=0;i<num;i++) {
				Artifact art = instance.getArtifactAt(i);
				if (artifactName.equals(art.getName())) {
					fact = art;
					if (infectionVersion.equals(art.getVersion())) {
						needReplace = false;
						break;
					}
					
				}
			}
			if (needReplace) {
				// started Infection is different from installation
				String factVersion = (fact == null) ? null : fact.getVersion();
				log.severe("Invalid infection version: "+infectionVersion+" != "+factVersion);
				exit(51);
				return;
			}
		}
		
		try {
			InfectionRuntimeImpl rt = new InfectionRuntimeImpl(this,indexFile,installation,index,instance,workDir,args,runtimeProperties);
			if (fine) {
				log.fine("Starting runtime: "+rt);
			}
			rt.startup();
		} catch (Throwable e) {
			String msg = "Failed to start runtime! Cause: "+e;
			log.log(Level.SEVERE,msg,e);
			
			// The failure is rethrown after logging, so Main.run records it and exits with 2.
			throw e;
		}
	}
	
	/**
	 * Returns the infection logger.
	 */
	private static Logger getLogger() {
		// The logger is created on first use and stored untyped in a static field.
		if (logger == null) {
			synchronized (Infection.class) {
				if (logger == null) {
					logger = Logger.getLogger(Infection.class.getName());
				}
			}
		}
		return (Logger) logger;
	}
	
	/**
	 * Shows the splash window.
	 */
	private static Window showSplashWindow(Icon splashIcon) throws Exception {
		if (isHeadless()) return null;
		StartupProgressBar progressBar;
		
		// The invisible JFrame serves only as the owner of the splash window.
		final JWindow tempFrame = new JWindow(new JFrame());
		tempFrame.setLayout(new GridBagLayout());
		progressBar = new StartupProgressBar();
		initProgress = progressBar;
		// The bar and the label share cell 0,0. The bar was added first, so it is painted on top
		// of the image at the bottom right, inset by 8 px.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(8,8,8,8);
		progressBar.setPreferredSize(new Dimension(100,12));
		// The range 0.0 to 1.0 matches the values passed to setStartupProgress.
		progressBar.setMinimum(0.0);
		progressBar.setMaximum(1.0);
		progressBar.setOpaque(false);
		progressBar.setBorder(new CompoundBorder());
		progressBar.setValue(0.0);
		progressBar.setTickSize(10);
		progressBar.setTickSpacing(1);
		// An alpha of 0.4 keeps the bar translucent over the splash image.
		progressBar.setForeground(new Color(1.0f,1.0f,1.0f,0.4f));
		progressBar.setBackground(new Color(0.0f,0.0f,0.0f,0.4f));
		progressBar.setLightColor(new Color(1.0f,1.0f,1.0f,0.4f));
		progressBar.setDarkColor(new Color(0.0f,0.0f,0.0f,0.4f));
		tempFrame.add(progressBar,gbc);
		
		final JLabel label = new JLabel();
		label.setIcon(splashIcon);
		label.setText("");
		label.setBorder(new EtchedBorder(EtchedBorder.RAISED,new Color(200,220,255),Color.black));
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		tempFrame.add(label,gbc);
		
		tempFrame.pack();
		Infection.centerWindow(tempFrame);
		tempFrame.setVisible(true);
		tempFrame.toFront();
		return tempFrame;
	}

	/**
	 * Centers a java.awt.Window on the main screen.
	 * 
	 * @param window The window that needs to be centered
	 */
	static public void centerWindow(Window window){
		centerWindow(null, window);
	}

	/**
	 * Centers a java.awt.Window in the parents window middle.
	 * 
	 * @note If parent is null then window is centered on the screen instead.
	 * @param parent Determins the parent in the windows hierarchy
	 * @param window The window that needs to be centered
	 */
	public static void centerWindow(Component parent,Window window) {
		Dimension windowSize = window.getSize();
		Rectangle parentBounds = null;
		// A parent that is not showing is ignored, and the window is centered on the screen
		// instead.
		if ((parent != null) && (parent.isShowing())) {
			try {
				Point p = parent.getLocationOnScreen();
				if (p != null) {
					parentBounds = parent.getBounds();
					// getBounds is relative to the parent's container, so x and y are replaced by
					// the on-screen location.
					parentBounds.x = p.x;
					parentBounds.y = p.y;
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		Point center;
		try{
			if (parentBounds != null) {
				center=new Point(
					parentBounds.x+(parentBounds.width/2),
					parentBounds.y+(parentBounds.height/2)
				);
			} else {
				GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
				// For example, a 400x300 window with center (960,540) is placed at (760,390).
				center = ge.getCenterPoint();
				if (center == null) {
					Dimension sysSize=Toolkit.getDefaultToolkit().getScreenSize();
					center=new Point(
						sysSize.width/2,
						sysSize.height/2
					);
				}
			}
			window.setLocation(
				center.x-(windowSize.width/2),
				center.y-(windowSize.height/2)
			);
		} catch(Exception e){
			e.printStackTrace();
		}

		ensureWindowFitsScreen(window);
	}

	/**
	 * Ensures that given window fits inside the screen.
	 * 
	 * @param window The window.
	 * @see java.awt.GraphicsEnvironment#getMaximumWindowBounds()
	 */
	static void ensureWindowFitsScreen(Window window) {
		final Rectangle windowBounds = window.getBounds();
		try {
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			Rectangle screenBounds = ge.getMaximumWindowBounds();
			if (screenBounds == null) {
				Dimension sysSize=Toolkit.getDefaultToolkit().getScreenSize();
				screenBounds = new Rectangle(0,0,sysSize.width,sysSize.height);
			}
			
			boolean valid = true;
			
			// test: width
			if (windowBounds.width > screenBounds.width) {
				windowBounds.width = screenBounds.width;
				valid = false;
			}
	
			// test: height
			if (windowBounds.height > screenBounds.height) {
				windowBounds.height = screenBounds.height;
				valid = false;
			}
	
			// test: x
			if (windowBounds.x < screenBounds.x) {
				windowBounds.x = screenBounds.x;
				valid = false;
			}
	
			// test: y
			if (windowBounds.y < screenBounds.y) {
				windowBounds.y = screenBounds.y;
				valid = false;
			}
	
			// test: x+width
			if (windowBounds.x+windowBounds.width > screenBounds.x+screenBounds.width) {
				windowBounds.x = screenBounds.x + screenBounds.width - windowBounds.width;
				valid = false;
			}
	
			// test: y+height
			if (windowBounds.y+windowBounds.height > screenBounds.y+screenBounds.height) {
				windowBounds.y = screenBounds.y + screenBounds.height - windowBounds.height;
				valid = false;
			}
	
			if (!valid) {
				// getBounds returns a copy, so the changes apply only through this call.
				window.setBounds(windowBounds);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns the main class loader.
	 * 
	 * @return The mainClassLoader
	 */
	final ClassLoader getMainClassLoader() {
		return mainClassLoader;
	}

	/**
	 * Sets the main class loader.
	 * 
	 * @param mainClassLoader The mainClassLoader to set
	 */
	private void setMainClassLoader(ClassLoader mainClassLoader) {
		this.mainClassLoader = mainClassLoader;
	}

	/**
	 * Returns the main class path.
	 * 
	 * @return The mainClassPath to get
	 */
	final String getMainClassPath() {
		return mainClassPath;
	}

	/**
	 * Sets the main class path.
	 * 
	 * @param mainClassPath The mainClassPath to set
	 */
	private void setMainClassPath(String mainClassPath) {
		this.mainClassPath = mainClassPath;
	}
	
	/**
	 * Reloads runtime logging config for given access.
	 * 
	 * @param runtime The runtime for which logging config will be reloaded and applied
	 * @param loggingProperties The runtime logging properties
	 */
	public final void reloadRuntimeLoggingConfig(InfectionRuntime runtime, Properties loggingProperties) throws Exception {
		Logger logger = Infection.getLogger();
		logger.info("Reloading logging configuration...");
		if (logger.isLoggable(Level.FINER)) {
			logger.finer("Number of logging properties: "+loggingProperties.size());
			TreeMap map = new TreeMap();
			map.putAll(loggingProperties);
			Iterator i = map.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry me = (Map.Entry) i.next();
				logger.finer(""+me.getKey()+" = "+me.getValue());
			}
		}
		
		// get the LogManager
		LogManager logManager = LogManager.getLogManager();
		if (logger.isLoggable(Level.FINE)) logger.fine("Log manager: "+logManager);
		if (logManager == null) return;

		// write config to byte array
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		loggingProperties.store(baos,"Runtime logging config");
		baos.flush();
		byte[] configData = baos.toByteArray();
		baos.close();

		// re-read config from byte array
		ByteArrayInputStream bais = new ByteArrayInputStream(configData);
		try {
			logManager.readConfiguration(bais);
			// readConfiguration drops handlers from the loggers. Custom handlers are reinstalled
			// right after it.
			loggingConfigChanged();
			logger.info("Logging configuration reloaded successfully.");
		} finally {
			bais.close();
			// The dump runs even when reading the configuration failed.
			if (debug) debugDumpLoggers(logManager);
		}
	}
	
	/**
	 * Starts logging for this LogManager.
	 * 
	 * @param loggingPropFile The logging.properties file
	 */
	private void startLogging(File loggingPropFile) throws Exception {
		// get the LogManager
		LogManager logManager = LogManager.getLogManager();
		if (debug) debugMain("Log manager: "+logManager);
		if (logManager == null) return;

		// setup default configuration
		if (debug) debugMain("Logging properties: "+loggingPropFile);
		// Without a logging.properties file, the LogManager keeps its existing configuration.
		if ((loggingPropFile != null) && loggingPropFile.exists()) {
			FileInputStream fis = new FileInputStream(loggingPropFile);
			try {
				logManager.readConfiguration(fis);
			} catch (Throwable e) {
				// A read error is only reported. The handler check below still runs.
				debugMain("Error: "+e);
			} finally {
				fis.close();
			}

			try {
				Logger rootLogger = Logger.getLogger("");
				if (rootLogger != null) {
					Handler[] handlers = rootLogger.getHandlers();
					// A configuration that leaves the root logger without handlers is treated as a
					// legacy file. It is migrated, and an asynchronous file handler is added.
					if (handlers.length < 1) {
						InfectionLegacySupport infectionLegacy = new InfectionLegacySupport();
						
						// migrate logging config file
						infectionLegacy.migrateLegacyLoggingPropFile(loggingPropFile);
						
						// install default 
						rootLogger.addHandler(new Log2FileAsyncHandler());
					}
				}
			} catch (Throwable e) {
				debugMain("Error: "+e);
			}
		}

		if (debug) debugDumpLoggers(logManager);
	}

	/**
	 * Returns the stream output formatter for ConsoleLog stream.
	 */
	public static LogFormatter getLog2ConsoleFormatter(Log2ConsoleHandler handler) {
		return new InfectionLogFormatter();
	}

	/**
	 * Returns the stream output formatter for FileLog stream.
	 */
	public static LogFormatter getLog2FileFormatter(Log2FileHandler handler) {
		return new InfectionLogFormatter();
	}
	
	/**
	 * Returns the PrintStream instance for global ConsoleLog.
	 * Logging is initiated during this call.
	 */
	public static PrintStream getLog2ConsoleStream(Log2ConsoleHandler handler) {
		if (handler == null) return null;
		if (debug) debugMain("getLog2ConsoleStream: handler="+handler+", instance="+instance);
		if (instance == null) {
			// Before the singleton exists, nothing has been redirected, so the current System.out
			// is used.
			return System.out;
		}
		return instance.initLog2ConsoleStream();
	}

	/**
	 * Returns the LogStream instance for global FileLog.
	 * Logging is initiated during this call.
	 */
	public static LogStream getLog2FileStream(Log2FileHandler handler) {
		if (handler == null) return null;
		if (debug) debugMain("getLog2FileStream: handler="+handler+", instance="+instance);
		// File and trace streams are only available once the singleton exists. Before that the
		// handler receives null.
		if (instance == null) return null;
		return instance.initLog2FileStream();
	}
	
	/**
	 * Returns the LogStream instance for global Trace FileLog.
	 * Logging is initiated during this call.
	 */
	public static LogStream getLog2TraceStream(Log2TraceHandler handler) {
		if (handler == null) return null;
		if (debug) debugMain("getLog2TraceStream: handler="+handler+", instance="+instance);
		if (instance == null) return null;
		return instance.initLog2TraceStream();
	}
	
	/**
	 * Registers the given log handler as a global handler.
	 * If this method is called, logging is initiated and the
	 * System.out and System.err streams are redirected to the log handler.
	 * 
	 * @param handler The log handler
	 */
	public static void registerLogHandler(Handler handler) {
		if (handler == null) return;
		if (instance == null) return;

		// register handler as non-custom handler
		instance.registerGlobalHandler(handler, false);
	}
	
	/**
	 * Registers the given handler.
	 * 
	 * @param handler The handler to install
	 * @param custom Whether the handler was registered by running process through infection runtime registerLogHandler method
	 */
	private void registerGlobalHandler(Handler handler, boolean custom) {
		if (handler == null) return;
		
		SecurityManager sm = System.getSecurityManager();
		if (sm != null) sm.checkPermission(new RuntimePermission("infection.registerGlobalHandler"));
		
		// guarantee that the log is initiated
		initLogging();
		
		// initLogging above creates logHandler. Synchronizing on it before that call would fail on
		// a null monitor.
		synchronized (logHandler) {
			if (custom) {
				// installCustomHandler puts the handler on the root logger. Only custom handlers
				// get this; global ones live only inside logHandler.
				if (customHandlers.add(handler)) {
					installCustomHandler(handler);
				}
			} else {
				globalHandlers.add(handler);
			}
			logHandler.registerHandler(handler);
		}
	}

	/**
	 * Unregisters the given handler.
	 * 
	 * @param handler The handler to remove
	 * @param custom Whether the handler was registered by running process through infection runtime registerLogHandler method
	 */
	private void unregisterGlobalHandler(Handler handler, boolean custom) {
		if (handler == null) return;

		SecurityManager sm = System.getSecurityManager();
		if (sm != null) sm.checkPermission(new RuntimePermission("infection.unregisterGlobalHandler"));
		
		synchronized (logHandler) {
			if (custom) {
				if (customHandlers.remove(handler)) {
					uninstallCustomHandler(handler);
				}
			} else {
				globalHandlers.remove(handler);
			}
			if (logHandler != null) {
				logHandler.unregisterHandler(handler);
			}
		}
	}
	
	/**
	 * Registers the given custom handler.
	 * A custom handler is registered in the global log handler
	 * and installed on the root logger.
	 * 
	 * @param handler The handler to install
	 */
	final void registerCustomHandler(Handler handler) {
		registerGlobalHandler(handler, true);
	}
	
	/**
	 * Unregisters the given custom handler.
	 * 
	 * @param handler The handler to remove
	 * @see #registerCustomHandler(Handler)
	 */
	final void unregisterCustomHandler(Handler handler) {
		unregisterGlobalHandler(handler, true);
	}

	/**
	 * Installs the given custom handler.
	 * 
	 * @param handler The handler
	 */
	private void installCustomHandler(Handler handler) {
		Logger rootLogger = Logger.getLogger("");
		Handler[] handlers = rootLogger.getHandlers();
		if (handlers != null) {
			for (int k=0;k<handlers.length;k++) {
				// Compares by identity, so the same handler is never added to the root logger
				// twice.
				if (handlers[k] == handler) return;
			}
		}
		rootLogger.addHandler(handler);
	}
	
	/**
	 * Uninstalls the given custom handler.
	 * 
	 * @param handler The handler
	 */
	private void uninstallCustomHandler(Handler handler) {
		Logger rootLogger = Logger.getLogger("");
		rootLogger.removeHandler(handler);
	}

	/**
	 * Drops the global handlers and reinstalls the custom handlers on the root logger.
	 */
	final void loggingConfigChanged() {
		// The lists are created together with logHandler. Whenever logHandler is non-null,
		// globalHandlers and customHandlers exist.
		if (logHandler == null) return;
		synchronized (logHandler) {
			// Global handlers are forgotten after a configuration change and must register again.
			if (!globalHandlers.isEmpty()) {
				Iterator i = globalHandlers.iterator();
				while (i.hasNext()) {
					Handler handler = (Handler) i.next();
					logHandler.unregisterHandler(handler);
				}
				globalHandlers.clear();
			}
			// LogManager.readConfiguration removes handlers from loggers, so custom handlers are
			// put back on the root logger here.
			if (!customHandlers.isEmpty()) {
				Iterator i = customHandlers.iterator();
				while (i.hasNext()) {
					Handler handler = (Handler) i.next();
					installCustomHandler(handler);
				}
			}
		}
	}
	
	/**
	 * Listens to logging configuration changes.
	 */
	final class LoggingChangeHandler implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent evt) {
			Infection.this.loggingConfigChanged();
		}
	}
	
	/**
	 * Initiates the global ConsoleLog stream.
	 */
	private PrintStream initLog2ConsoleStream() {
		SecurityManager sm = System.getSecurityManager();
		if (sm != null) sm.checkPermission(new RuntimePermission("infection.initLog2ConsoleStream"));
		if (debug) debugMain("initLog2ConsoleStream...");

		// guarantee that the log is initiated
		initLogging();

		// Returns the stream captured at class load rather than the redirected System.out. Console
		// log output therefore does not feed back into the SystemOut logger.
		PrintStream stream = originalSystemOut;
		if (debug) debugMain("initLog2ConsoleStream: "+stream);

		return stream;
	}
	
	/**
	 * Initiates the global FileLog stream.
	 */
	private LogStream initLog2FileStream() {
		SecurityManager sm = System.getSecurityManager();
		if (sm != null) sm.checkPermission(new RuntimePermission("infection.initLog2FileStream"));
		if (debug) debugMain("initLog2FileStream: logDir="+logDir);
		
		// guarantee that the log is initiated
		initLogging();

		LogFileOptions options = LogFileOptions.createDefaultLogFileOptions();
		options = getLogFileOptions("Log2FileHandler.",options);

		LogStream logStream;
		synchronized (this) {
			// One file stream is kept per kind. A later call reapplies the current options to the
			// existing stream instead of opening a new one.
			if (log2FileStream == null) {
				log2FileStream = new LogFileStream(options);
			} else {
				log2FileStream.applyOptions(options);
			}
			logStream = log2FileStream;
		}
		if (debug) debugMain("initLog2FileStream: logStream="+logStream);
		
		// return the log stream
		return logStream;
	}

	/**
	 * Initiates the global Trace stream.
	 */
	private LogStream initLog2TraceStream() {
		SecurityManager sm = System.getSecurityManager();
		if (sm != null) sm.checkPermission(new RuntimePermission("infection.initLog2TraceStream"));
		if (debug) debugMain("initLog2TraceStream: logDir="+logDir);
		
		// guarantee that the log is initiated
		initLogging();

		LogFileOptions options = LogFileOptions.createDefaultTraceFileOptions();
		options = getLogFileOptions("Log2TraceHandler.",options);

		LogStream logStream;
		synchronized (this) {
			if (log2TraceStream == null) {
				log2TraceStream = new LogFileStream(options);
			} else {
				log2TraceStream.applyOptions(options);
			}
			logStream = log2TraceStream;
		}
		if (debug) debugMain("initLog2TraceStream: "+logStream);

		// return the log stream
		return logStream;
	}
	
	/**
	 * Returns specific log file config options.
	 */
	private LogFileOptions getLogFileOptions(String keyPrefix, LogFileOptions options) {
		// apply the log directory, if known
		if (this.logDir != null) options.setDirectory(this.logDir.getPath());
		
		// apply given configuration properties to options
		LogManager logManager = LogManager.getLogManager();
		if (logManager != null) options.setProperties(logManager, keyPrefix);
		
		return options;
	}
	
	/**
	 * Redirects System.out and System.err to sealed loggers (only once).
	 */
	private void initLogging() {
		// Unlocked fast path. The check is repeated under the lock.
		if (loggingInit) return;
		
		LogManager logManager = LogManager.getLogManager();
		if (logManager == null) return;
		
		synchronized (this) {
			if (loggingInit) return;
			
			// The flag is set before the streams are built. A nested call on the same thread
			// re-enters the lock, sees true and returns at once instead of redirecting twice.
			loggingInit = true;
			
			// get the global Infection log handler 
			Handler globalHandler = getLogHandler();
			
			// create the sealed system.out and system.err log channels
			int bufSize = 16384;
			boolean autoFlush = false;
			
			// output stream to handle debug/error output developed by logging process
			PrintStream debugOut = originalSystemErr;
			
			// install the channel for System.out
			sysOutLogger = new SealedLogger("SystemOut",null);
			// Parent handlers are off, so text written to System.out or System.err reaches only
			// the global handler and not the root logger's handlers.
			sysOutLogger.setUseParentHandlers(false);
			sysOutLogger.setLevel(Level.INFO);
			sysOutLogger.addHandler(globalHandler);
			sysOutLogger.seal();
			LoggedStream sysOutLogStream = new LoggedStream(sysOutLogger,Level.INFO,bufSize,debugOut);
			PrintStream sysOutPrintStream = new PrintStream(sysOutLogStream,autoFlush);
			System.setOut(sysOutPrintStream);
			
			// install channel for System.err
			sysErrLogger = new SealedLogger("SystemErr",null);
			sysErrLogger.setUseParentHandlers(false);
			sysErrLogger.setLevel(Level.INFO);
			sysErrLogger.addHandler(globalHandler);
			sysErrLogger.seal();
			LoggedStream sysErrLogStream = new LoggedStream(sysErrLogger,Level.INFO,bufSize,debugOut);
			PrintStream sysErrPrintStream = new PrintStream(sysErrLogStream,autoFlush);
			System.setErr(sysErrPrintStream);
		}
	}

	/**
	 * Returns the log handler.
	 * @see com.dravivik.infection.log.Log2ConsoleHandler
	 * @see java.util.logging.ConsoleHandler
	 */
	public Handler getLogHandler() {
		SecurityManager sm = System.getSecurityManager();
		if (sm != null) sm.checkPermission(new RuntimePermission("infection.getLogHandler"));
		
		if (logHandler == null) {
			synchronized (this) {
				if (logHandler == null) {
					globalHandlers = new LinkedList();
					customHandlers = new LinkedList();
					logHandler = new InfectionLogHandler();
				}
			}
		}
		return logHandler;
	}
	
	/**
	 * Flushes the log (or at least all available installed handlers)
	 */
	private void flushLog() throws Exception {
		LogManager logManager = LogManager.getLogManager();
		if (logManager != null) {
			// A set collects the handlers, so a handler shared by several loggers is flushed once.
			HashSet handlers = new HashSet();
			Enumeration en = logManager.getLoggerNames();
			while (en.hasMoreElements()) {
				String name = (String) en.nextElement();
				Logger logger = logManager.getLogger(name);
				if (logger != null) {
					Handler[] h = logger.getHandlers();
					for (int c=0;c<h.length;c++) {
						handlers.add(h[c]);
					}
				}
			}
			Iterator i = handlers.iterator();
			while (i.hasNext()) {
				Handler handler = (Handler) i.next();
				handler.flush();
			}
		}
	}
	
	/**
	 * Restores the System.err and System.out streams
	 * in case they were redirected.
	 */
	private void restoreSystemErrOut() throws Exception {
		if (System.out != originalSystemOut) {
			System.setOut(originalSystemOut);
		}
		if (System.err != originalSystemErr) {
			System.setErr(originalSystemErr);
		}
	}
	
	/**
	 * Creates a new infection installer.
	 * @return The new InfectionInstaller, not null
	 */
	private InfectionInstaller createInfectionInstaller() {
		InfectionInstaller installer = new InfectionInstaller();

		return installer;
	}

	/**
	 * Creates a new infection dialog.
	 */
	private InfectionDialog createInfectionDialog(InfectionRuntimeImpl runtime, boolean unattended) {
		Logger log = Infection.getLogger();
		InfectionInstaller installer = createInfectionInstaller();
		
		// detect installation directory from current index file (if have any)..
		try {
			File infectionIndexFile = runtime.getInfectionIndexFile();
			File infectionIndexDir = (infectionIndexFile == null) ? null : infectionIndexFile.getParentFile();
				
			// An existing index.xml marks an installation when it lists any artifact or instance.
			// The installation directory is then the parent of the index directory. For example,
			// /opt/app/.artifacts/index.xml gives /opt/app.
			if ((infectionIndexDir != null) && infectionIndexDir.exists()) {
				File indexXmlFile = new File(infectionIndexDir,"index.xml");
				
				if (debug) debugMain("Index-File: "+indexXmlFile);
				
				if (indexXmlFile.exists()) {
					boolean isInstallationDir = false;
					InfectionIndex testIndex = null;
					
					try {
						testIndex = loadInfectionIndex(indexXmlFile);
						// if there are any artifacts this is an installation
						if (testIndex.getArtifactCount() > 0) isInstallationDir = true;
						// if there are any instances this is an installation
						if (testIndex.getInstanceCount() > 0) isInstallationDir = true;
					} catch (Exception e) {
						handleException(e);
					}
					
					if (isInstallationDir) {
						// detect installation directory
						File installationDir = infectionIndexDir.getAbsoluteFile().getParentFile();
					
						installer.setInstallationDirectory(installationDir);
						if (log.isLoggable(Level.INFO)) {
							log.info("Installation directory: "+installationDir);
						}
					} else if (testIndex != null) {
						int numSites = testIndex.getSiteCount();
						for (int i=0;i<numSites;i++) {
							InfectionSite site = testIndex.getSiteAt(i);
							String sitePath = getAbsoluteSiteURL(site.getPath());
							InfectionSite resolved = new InfectionSite(sitePath);
							resolved.setName(site.getName());
							resolved.setPath(sitePath);
							resolved.setRecursive(site.isRecursive());
							resolved.setActive(site.isActive());
							installer.addDefaultSite(resolved);
						}
					}
				}
			}
			
			
			if (installer.getInstallationDirectory() == null) {
				if (log.isLoggable(Level.INFO)) {
					log.info("No installations found.");
				}

				boolean useCurrentDir = true;
				boolean useUserHome = true;
				
				if (useCurrentDir) {
					File currDir = (new File(".")).getAbsoluteFile();
					File indexDir = new File(currDir,".artifacts");
					
					// With no detected installation, the current directory is used if it has a
					// .artifacts directory. Otherwise the directory named after the application in
					// the user home is used.
					if (indexDir.exists() && indexDir.isDirectory()) {
						// index directory does exists -> use current working directory
						File defaultInstallDir = currDir.getCanonicalFile();
						
						installer.setInstallationDirectory(defaultInstallDir);
						useUserHome = false;
					} else {
						useCurrentDir = false;
					}
				}
				
				if (useUserHome) {
					// no installation found, suggest user home as installation dir
					String userHome = System.getProperty("user.home");
					if (userHome == null) userHome = ".";
					File defaultInstallDir = new File(userHome,appName);
					
					defaultInstallDir = defaultInstallDir.getCanonicalFile();
					installer.setInstallationDirectory(defaultInstallDir);
				}
			}
		} catch (Exception e) {
			handleException(e);
		}
		
		// apply default sites from the distribution properties
		try {
			Iterator i = distProperties.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry me = (Map.Entry) i.next();
				String key = (String) me.getKey();
				// A key such as "site.main" adds a site named "main". It is active only when its
				// value is non-empty. Properties is hash-based, so these sites are added in no
				// fixed order.
				if (key.startsWith("site.")) {
					String name = key.substring("site.".length());
					String value = (String) me.getValue();
					InfectionSite site = new InfectionSite(value);
					site.setName(name);
					site.setPath(value);
					site.setRecursive(true);
					site.setActive(value != null && value.length() > 0);
					installer.addDefaultSite(site);
				}
			}
		} catch (Exception e) {
			handleException(e);
		}
		
		JFrame frame = null;
		// In unattended mode there is no frame, and dialogWindow is null.
		if (!unattended) frame = new JFrame();
		this.dialogWindow = frame;
		
		// set icon
		if (frame != null) {
			try {
				Image iconImage = getDistributionResourceImage("icon16");
				frame.setIconImage(iconImage);
			} catch (Exception e) {
				handleException(e);
			}
		}
		
		InfectionRuntimeFacade facade = runtime.getFacade();
		
		InfectionDialog id = new InfectionDialog(installer,(Window) initWindow,frame,facade);
		if (appTitle != null) {
			id.setDistributionTitle(appTitle);
		}
		return id;
	}
	
	/**
	 * Installs the given platform and returns the installs status: done
	 * 
	 * @param runtime The runtime
	 * @param panelId The panel id where the wizard should be started
	 * @return The installation status
	 */
	final boolean installPlatform(InfectionRuntimeImpl runtime, int panelId) throws Exception {
		// Only one installer dialog may be open at a time. The existing one is brought to front
		// and the call fails.
		if (this.dialogOpen) {
			if (this.dialogWindow != null) {
				((Window)this.dialogWindow).toFront();
			}
			throw new RuntimeException("Infection installer dialog already open");
		}
		try {
			this.dialogOpen = true;
			boolean unattended = false;
			InfectionDialog id = createInfectionDialog(runtime,unattended);
			boolean done = id.installPlatform(panelId);
			return done;
		} catch (Exception e) {
			throw e;
		} finally {
			// The dialog flags are cleared on every exit path, including failures.
			this.dialogOpen = false;
			this.dialogWindow = null;
		}
	}
	
	/**
	 * Handles an exception: appends it to the debug log file and prints it to System.err
	 * 
	 * @param e The exception
	 */
	static void handleException(final Throwable e) {
		final long time = System.currentTimeMillis();
		
		synchronized (Infection.class) {
			// Every handled throwable is kept in this list. Nothing here removes entries.
			errors.add(e);
	
			// handle the debug output
			try {
				// Appends to debug.log, which is relative to the current working directory. The
				// header is flushed before the trace so it appears first, and closing the writer
				// closes the file.
				FileOutputStream fout = new FileOutputStream(DEBUG_LOG_FILENAME,true);
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fout));
				writer.write("Infection.handleException: "+Debug.getTimeString(time));
				writer.newLine();
				writer.flush();
				PrintStream ps = new PrintStream(fout);
				e.printStackTrace(ps);
				ps.flush();
				fout.flush();
				writer.close();
			} catch (Throwable e2) {
			}
			PrintStream out = originalSystemErr;
			if (out == null) out = System.err;
			e.printStackTrace(out);
		}
	}

	/**
	 * Shuts down an application installation.
	 * 
	 * Removes the given runtime from the registered runtimes,
	 * disposes its facade and marks it as not running.
	 * @param runtime The application instance runtime (or null)
	 */
	final void shutdown(InfectionRuntimeImpl runtime) throws Exception {
		Iterator i = runtimes.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry entry = (Map.Entry) i.next();
			// Runtimes are matched by identity. Only the first matching entry is removed, and an
			// unregistered runtime only produces a debug line.
			if (entry.getValue() == runtime) {
				i.remove();
				InfectionRuntimeFacade facade = runtime.getFacade();
				if (facade != null) facade.dispose();
				runtime.setRunning(false);
				if (debug) debugMain("Infection shutdown: "+runtime);
				return;
			}
		}
		if (debug) debugMain("DEBUG: Runtime not registered: "+runtime);
	}

	/**
	 * Exits the application (if no more runtimes available and no more dialog open).
	 * 
	 * @param exitCode The exit code
	 */
	final void exit(int exitCode) throws Exception {
		System.out.println("Infection exit: "+exitCode);

		// Once the exit thread has been scheduled, later calls still print their code but no
		// longer change highestExitCode.
		if (exiting) return;
		
		// A nonzero code replaces a stored 0, and a larger code replaces a smaller one. A zero
		// never replaces a stored positive code. For example, exit(51) then exit(0) leaves 51, and
		// exit(-1) then exit(2) leaves 2. A zero does replace a stored negative code: -1 then 0
		// gives 0.
		if ((highestExitCode != exitCode) && ((highestExitCode == 0) || (exitCode > highestExitCode))) {
			highestExitCode = exitCode;
		}
		// Exit is deferred while any runtime is still registered. The code is remembered, and the
		// process only ends on a later exit() call made after shutdown() has emptied the map.
		int numRuntimes = runtimes.size();
		if (numRuntimes > 0) {
			System.out.println("Existing runtimes available: "+numRuntimes);
			Iterator i = runtimes.values().iterator();
			while (i.hasNext()) {
				System.out.println(" - "+i.next());
			}
			return;
		}
		if (dialogOpen) {
			System.out.println("Infection dialog is open!");
			return;
		}
		if (restarting) {
		    System.out.println("Infection already restarting!");
		    return;
		}
		if (!exitEnabled) {
			System.out.println("Infection exit disabled!");
			return;
		}

		// The flag is set before start() so that any further call returns early at the check
		// above. The exit thread is a single Thread object, and starting it a second time would
		// throw IllegalThreadStateException.
		exiting = true;
		exitThread.start();
	}
	
	/**
	 * The exit method class.
	 */
	final class Exit implements Runnable {

		/**
		 * Exits the VM.
		 */
		public void run() {
			Infection.this.exitHook();
		}
	}
	
	/**
	 * This method is executed in a separate thread and causes the VM to exit.
	 */
	private void exitHook() {
		// Pauses 100 ms before tearing anything down, so work the calling thread does right after
		// exit() returns still runs with logging in place.
		try { Thread.sleep(100); } catch (Exception e) { e.printStackTrace(); }
		
		if (Infection.debug) {
			System.gc();
			
			// dump objects waiting too long to be cleaned up
			Debug.dumpShutdownHooks(System.out);
			Debug.dumpThreads(System.out);
			Iterator iter = Debug.getDebugReferences();
			if ((iter != null) && (iter.hasNext())) {
				Debug.dumpDebugReferences(System.out);
				Debug.clearDebugReferences();
			}
		}
		
		// restore System.out and System.err
		try {
			// Streams are restored before the flush. Anything printed while flushing or replacing
			// startup files then goes to the console instead of back into the sealed loggers.
			restoreSystemErrOut();
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
		
		// flush log
		try {
			flushLog();
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
		
		// replace infection startup files
		Runnable replaceOnExit = getReplaceStartupOnExit();
		if (replaceOnExit != null) {
			// The task is cleared before it runs, so it executes at most once.
			setReplaceStartupOnExit(null);
			try {
				replaceOnExit.run();
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
			// flush log
			try {
				// Flushes a second time because the replacement task may have logged after the
				// first flush.
				flushLog();
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
		}
		
		// finally exit VM
		try {
			if (debug) debugMain("Exit: "+highestExitCode);
			// System.exit does not return normally. It can throw, for example a SecurityException
			// from an installed security manager, and that case falls through to halt below.
			System.exit(highestExitCode);
			// if we come here, it is a big problem
		} catch (Throwable e) {
			originalSystemOut.println("OOPS.. system not exited!");
			e.printStackTrace(System.out);
		}
		new Throwable("OOPS: System not exited! -> trying to HALT: "+highestExitCode).printStackTrace(originalSystemOut);
		// halt ends the VM without running shutdown hooks. It is only reached when System.exit
		// failed.
		Runtime.getRuntime().halt(highestExitCode);
		originalSystemOut.println("EXIT FAILED!");
	}
	
	/**
	 * Opens the instance config file editor.
	 * 
	 * @param access The infection runtime access
	 * @param panelId The infection dialog panel
	 */
	final void openInstanceConfig(final InfectionRuntime access, final int panelId) throws Exception {
		// The dialog runs on a new thread, so the caller is not blocked while it is open.
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					InfectionRuntimeImpl impl = null;
					if (access instanceof InfectionRuntimeImpl) {
						impl = (InfectionRuntimeImpl) access;
					}
					// A facade is resolved to its runtime. A closed facade yields null and fails
					// below.
					if (access instanceof InfectionRuntimeFacade) {
						InfectionRuntimeFacade facade = (InfectionRuntimeFacade) access;
						impl = facade.getRuntime();
					}
					if (impl == null) {
						throw new RuntimeException("Infection runtime is closed!");
					}
					boolean done = installPlatform(impl,panelId);
					System.out.println("InfectionDialog closed[1]: done="+done);
					// If the dialog was closed without completing and the runtime is not running,
					// nothing keeps the process alive, so it exits with 0.
					if (!done) {
						System.out.println("Runtime started: "+access.isRunning());
						if (!access.isRunning()) {
							getInstance().exit(0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(runnable).start();
	}
	
	/**
	 * Opens the software update manager.
	 * 
	 * @param access The infection runtime access
	 */
	final void openUpdateManager(final InfectionRuntime access) throws Exception {
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					InfectionRuntimeImpl impl = null;
					if (access instanceof InfectionRuntimeImpl) {
						impl = (InfectionRuntimeImpl) access;
					}
					if (access instanceof InfectionRuntimeFacade) {
						InfectionRuntimeFacade facade = (InfectionRuntimeFacade) access;
						impl = facade.getRuntime();
					}
					if (impl == null) {
						throw new RuntimeException("Infection runtime is closed!");
					}
					boolean done = installPlatform(impl,100);
					System.out.println("InfectionDialog closed[2]: done="+done);
					if (!done) {
						System.out.println("Runtime started: "+access.isRunning());
						if (!access.isRunning()) {
							getInstance().exit(0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Returns whether automatic software update is enabled.
	 * 
	 * @return Whether automatic software update is enabled
	 */
	final boolean isAutoSoftwareUpdateEnabled() {
		return autoSoftwareUpdateEnabled;
	}
	
	/**
	 * Starts the automatic software update.
	 * 
	 * @param promptCheck Whether to ask the user whether to search for updates
	 * @param promptDownload Whether to ask the user whether to download the updates
	 * @param promptApply Whether to ask the user whether to apply the updates
	 */
	final Thread startAutoSoftwareUpdate(final InfectionRuntime access, final boolean promptCheck, final boolean promptDownload, final boolean promptApply, final boolean ignoreHeadless) {
		SecurityManager sm = System.getSecurityManager();
		if (sm != null) sm.checkPermission(new RuntimePermission("infection.startAutoSoftwareUpdate"));
		
		// Fails immediately when -noupdate was given. No thread is started.
		if (!autoSoftwareUpdateEnabled) {
			throw new IllegalStateException("Automatic software update is disabled!");
		}
		Thread thread = new Thread(new Runnable() {
			public void run() {
				boolean autoSave = true;
				boolean promptRestart = true;
				// Restart is never prompted when headless mode is ignored.
				if (ignoreHeadless) promptRestart = false;
				performAutoSoftwareUpdate(access, promptCheck, promptDownload, promptApply, autoSave, promptRestart, ignoreHeadless);
			}
		});
		thread.start();
		return thread;
	}
	
	/**
	 * Performs the automatic software update.
	 * 
	 * @param promptCheck Whether to ask the user whether to search for updates
	 * @param promptDownload Whether to ask the user whether to download the updates
	 * @param promptApply Whether to ask the user whether to apply the updates
	 * @param autoSave Whether to save the modified indices
	 * @param promptRestart Whether to ask the user whether to restart
	 */
	private void performAutoSoftwareUpdate(InfectionRuntime access, boolean promptCheck, boolean promptDownload, boolean promptApply, boolean autoSave, boolean promptRestart, boolean ignoreHeadless) {
		Logger log = getLogger();
		InfectionRuntimeImpl impl = null;
		if (access instanceof InfectionRuntimeImpl) {
			impl = (InfectionRuntimeImpl) access;
		}
		if (access instanceof InfectionRuntimeFacade) {
			InfectionRuntimeFacade facade = (InfectionRuntimeFacade) access;
			impl = facade.getRuntime();
			if (impl == null) {
				throw new RuntimeException("Infection runtime is closed!");
			}
		}
		if (impl == null) {
			throw new RuntimeException("Invalid infection runtime: "+access);
		}
		// Outside an explicit override, no update check happens in a headless environment.
		if (!ignoreHeadless && Infection.isHeadless()) {
			log.fine("Headless: (ignore software update)");
			return;
		}
		if (dialogOpen) {
			if (dialogWindow != null) {
				((Window)dialogWindow).toFront();
			}
			log.fine("Infection installer dialog already open. (ignore software update)");
			return;
		}
		
		if (promptCheck) {
			String title = "Software Update";
			String message = "An automatic software update check is scheduled.";
			message += "\nDo you want to check for available updates ?";
			int optionType = JOptionPane.OK_CANCEL_OPTION;
			int messageType = JOptionPane.QUESTION_MESSAGE;
			Component parentComponent = null;
			int rc = JOptionPane.showConfirmDialog(parentComponent, message, title, optionType, messageType);
			if (rc != JOptionPane.YES_OPTION) return;
		}

		// The flag is checked again after the prompt, which may have waited on the user. This time
		// an open dialog is an error, not a silent skip.
		if (dialogOpen) {
			if (dialogWindow != null) {
				((Window)dialogWindow).toFront();
			}
			throw new RuntimeException("Infection installer dialog already open");
		}
		try {
			this.dialogOpen = true;
			// The dialog has no frame when headless, or when headless mode is ignored.
			boolean unattended = ignoreHeadless || Infection.isHeadless();
			InfectionDialog dialog = createInfectionDialog(impl,unattended);
			dialog.actionShowLocationMenuPage();
			dialog.actionShowUpdateSites(false);
			dialog.refreshUpdateSites(true);
			
			log.info("Checking for software updates...");
			dialog.showDownloadArtifactsTablePage();
			int count = dialog.getSelectedDownloadArtifactCount();
			log.info("Number of artifacts to download: "+count);
			// With nothing to download, the method returns early. The finally block still resets
			// the dialog flags and logs completion.
			if (count <= 0) {
				log.fine("No software updates available.");
				if (promptCheck) {
					String title = "Software Update";
					String message = "Currently, there are no updates available.";
					int messageType = JOptionPane.INFORMATION_MESSAGE;
					Component parentComponent = null;
					JOptionPane.showMessageDialog(parentComponent, message, title, messageType);
				}
				return;
			}
			if (promptDownload) {
				String title = "Software Update";
				String message = "New software updates are available: "+count;
				message += "\nDo you want to download ?";
				int optionType = JOptionPane.OK_CANCEL_OPTION;
				int messageType = JOptionPane.QUESTION_MESSAGE;
				Component parentComponent = null;
				int rc = JOptionPane.showConfirmDialog(parentComponent, message, title, optionType, messageType);
				if (rc != JOptionPane.YES_OPTION) return;
			}
			log.info("Downloading software updates: "+count);
			if (!autoSave) dialog.showDialog();
			dialog.setPromptUpgrade(promptApply);
			dialog.setAutoSaveConfig(autoSave);
			// A restart prompt is only possible when the configuration is saved automatically.
			dialog.setPromptRestart(autoSave && promptRestart);
			// download all without waiting for current download action
			dialog.startDownloadArtifacts(true);
		} catch (Exception e) {
			handleException(e);
		} finally {
			// Runs on every path, including user cancellation, so "completed" is logged even when
			// nothing was downloaded.
			this.dialogOpen = false;
			this.dialogWindow = null;
			log.info("Software update completed.");
		}
	}
	
	/**
	 * Prints the system property list (contained in Java VM).
	 * 
	 * @param log The output log
	 */
	private static void printSystemProperties(Logger log) {
		final Properties props = System.getProperties();
		TreeMap map = new TreeMap();
		Enumeration en = props.propertyNames();
		while (en.hasMoreElements()) {
			String key = (String) en.nextElement();
			String value = props.getProperty(key);
			map.put(key, value);
		}
		Iterator i = map.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry me = (Map.Entry) i.next();
			String k = (String) me.getKey();
			String v = (String) me.getValue();
			v = getSystemPropertyValueString(k, v);
			log.config(""+k+" = "+v);
		}
 	}

	/**
	 * Returns the system property value (output adapted to Infection style).
	 */
	public static String getSystemPropertyValueString(String k, String v) {
		if (("line.separator".equals(k)) && (v != null)) {
			// modify to Infection format
			if ("\n".equals(v)) {
				v = "\\n";
			} else if ("\r\n".equals(v)) {
				v = "\\r\\n";
			} 
		}
		return v;
	}
	
	/**
	 * Logs default system properties contained in Java VM
	 * (usually when full properties output failed)
	 * 
	 * @param out The output log
	 */
	private void logSystemProperties(Logger out) {
		logSystemProperty("java.version", out);
		logSystemProperty("java.vm.name", out);
		logSystemProperty("java.vm.version", out);
		logSystemProperty("java.vm.vendor", out);
		logSystemProperty("java.home", out);
		logSystemProperty("os.name", out);
		logSystemProperty("os.version", out);
		logSystemProperty("os.arch", out);
		logSystemProperty("java.class.path", out);
		logSystemProperty("java.library.path", out);
		logSystemProperty("sun.boot.class.path", out);
		logSystemProperty("sun.boot.library.path", out);
		logSystemProperty("java.util.logging.manager", out);
		logSystemProperty("java.util.logging.config.file", out);
		logSystemProperty("user.name", out);
		logSystemProperty("user.language", out);
		logSystemProperty("user.country", out);
		logSystemProperty("user.home", out);
		logSystemProperty("user.dir", out);
	}
	
	/**
	 * Logs a system property to the given log.
	 * 
	 * @param key The property key
	 * @param log The output log
	 */
	private void logSystemProperty(String key, Logger log) {
		try {
			String value = System.getProperty(key);
			log.config(""+key+" = "+value);
		} catch (Throwable e) {
			log.log(Level.WARNING,"Error getting system property: "+key, e);
		}
	}

	/**
	 * Registers an infection runtime for the given thread.
	 * 
	 * @param t The thread
	 * @param runtime The runtime
	 */
	final synchronized void registerInfectionRuntime(Thread t, InfectionRuntime runtime) throws Exception {
		if ((t == null) || (runtime == null)) return;

		getLogger().fine("registerInfectionRuntime: "+t+" => "+runtime);
		// One runtime per thread. Registering again for the same thread replaces the earlier
		// runtime.
		runtimes.put(t,runtime);
	}

	/**
	 * Returns the infection runtime access for the current thread.
	 */
	public final synchronized InfectionRuntime getInfectionRuntime() throws Exception {
		SecurityManager sm = System.getSecurityManager();
		if (sm != null) sm.checkPermission(new RuntimePermission("infection.access"));

		if (instance == null) {
			throw new RuntimeException("Infection not initialized");
		}
		Thread thread = Thread.currentThread();
		// The lookup uses the exact current thread. Threads that were never registered get null.
		// Callers receive the facade, never the implementation.
		InfectionRuntimeImpl acc = (InfectionRuntimeImpl) runtimes.get(thread);
		if (acc == null) return null;
		return acc.getFacade();
	}

	/**
	 * Closes the splash window.
	 */
	final void closeSplashWindow() {
		// Also drops the progress bar, so later setStartupProgress calls do nothing.
		Window win = (Window) initWindow;
		if (win != null) {
			win.dispose();
		}
		initWindow = null;
		initProgress = null;
	}
	
	/**
	 * Starts a new Infection runtime with the given details.
	 * 
	 * @param installation The infection installation
	 * @param index The infection index
	 * @param instance The infection instance
	 * @param runtimeProperties The runtime properties
	 */
	final void startInfectionRuntime(InfectionInstallation installation, InfectionIndex index, InfectionInstance instance, Map runtimeProperties) throws Throwable {
		InfectionInstaller installer = new InfectionInstaller();
		JavaProcess process = installer.buildJavaProcess(installation, index, instance);
		ProcessOutputHandler handler = new ProcessOutputHandler();
		process.setOutputHandler(handler);
		process.start();
	}

	/**
	 * The class ProcessOutputHandler handles the decoded
	 * output of the running process.
	 */
	protected class ProcessOutputHandler implements JavaProcess.OutputHandler {

		public void handle(String s) {
			System.out.println("Process.out >> "+s);
		}
	}
	
	/**
	 * Restarts the given runtime with the new runtime details.
	 * 
	 * @param rt The current runtime
	 * @param installation The new infection installation
	 * @param index The new infection index
	 * @param instance The new infection instance
	 * @param runtimeProperties The new runtime properties
	 */
	final void restartInfectionRuntime(InfectionRuntime rt, InfectionInstallation installation, InfectionIndex index, InfectionInstance instance, Map runtimeProperties) throws Throwable {
		 // The caller must pass the concrete runtime. A facade or any other InfectionRuntime fails
		 // this cast with a ClassCastException.
		 InfectionRuntimeImpl impl = (InfectionRuntimeImpl) rt;
		try {
		    this.restarting = true;
			if (Infection.debug) debugMain("Restart runtime...");
			
			// check whether the user wants to cancel shutdown
			boolean ok = impl.shutdownNormally();
			if (!ok) {
				throw new RuntimeException("User has cancelled the shutdown process.");
			}
			
			// send the shutdown event infection runtime
			impl.shutdown();

			// make sure the log is consistent
			flushLog(); 
			
			// start the new runtime process
			startInfectionRuntime(installation, index, instance, runtimeProperties);
			
			// no startup replacement on exit after the restart
			setReplaceStartupOnExit(null);

			// prevent an open dialog from blocking the exit call (dialogOpen boolean)
			boolean isDialogOpen = dialogOpen;
	        // restarting must be cleared before exit(0). While it is true, exit() returns at its
	        // restarting check and the old process would stay alive next to the new one.
	        this.restarting = false;
			try {
			    // dialogOpen is cleared only for the duration of this exit(0) call. Otherwise an
			    // open installer dialog would make exit() return without exiting. The previous
			    // value is restored afterwards.
			    dialogOpen = false;

				// directly exit the previous runtime
				exit(0);
			} finally {
			    if (isDialogOpen) {
					dialogOpen = true;
			    }
			}
			return;
		} finally {
		    // Clears the flag on every path, including failures in shutdown or process start. A
		    // failed restart therefore does not block later exits.
		    this.restarting = false;
		}
	}
	
	/**
	 * Returns the default infection index.
	 * 
	 * @param indexFile The infection index file
	 * @return The infection index loaded (and created)
	 */
	private InfectionIndex loadInfectionIndex(File indexFile) throws Exception {
		InfectionIndex index = new InfectionIndex(indexFile);
		
		return index;
	}
	
	/**
	 * Loads and returns the infection instance.
	 *  
	 * @param configFile The infection config file
	 * @return The infection instance
	 */
	private InfectionInstance loadInfectionInstance(File configFile) throws Exception {
		InfectionInstance inst = new InfectionInstance(configFile);
		
		return inst;
	}
	
	/**
	 * Sets and updates the startup progress.
	 * 
	 * @param progress The progress between 0 and 1.
	 */
	static void setStartupProgress(double progress) {
		StartupProgressBar progressBar = (StartupProgressBar) initProgress;
		if (progressBar != null) {
			progressBar.setValue(progress);
			progressBar.repaint();
		}
	}
	
	/**
	 * Returns the InfectionRuntime instance for the current application instance.
	 * 
	 * @param instance The current infection instance
	 * @return The running application runtime, or null if the instance is not started yet
	 */
	final InfectionRuntime getRuntimeInstance(InfectionInstance instance) throws Exception {
		File instanceFile = instance.getInstanceFile();
		if (instanceFile == null) return null;
		
		Iterator i = runtimes.values().iterator();
		while (i.hasNext()) {
			InfectionRuntimeImpl rt = (InfectionRuntimeImpl) i.next();
			File file = rt.getInstanceConfigFile();
			if (file != null) {
				// File.equals compares path names, not the files themselves. A relative and an
				// absolute path to the same file do not match.
				if (instanceFile.equals(file)) {
					return rt;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the instance config file for the given runtime, if known.
	 * 
	 * @param runtime The application runtime or null
	 * @return The instance config file of the given runtime
	 */
	final File getInstanceConfigFile(InfectionRuntime runtime) throws Exception {
		if (runtime == null) return null;
		// Only facades are resolved. A runtime implementation passed directly returns null.
		if (runtime instanceof InfectionRuntimeFacade) {
			InfectionRuntimeFacade facade = (InfectionRuntimeFacade) runtime;
			InfectionRuntimeImpl runtimeImpl = facade.getRuntime();
			if (runtimeImpl != null) {
				File configFile = runtimeImpl.getInstanceConfigFile();
				if (configFile != null) return configFile;
			}
		}
		return null;
	}
	
	/**
	 * Returns the infection version info string.
	 */
	public String getInfectionVersionInfoString() {
		if (infectionTitle == null) return UNKNOWN;
		return ""+infectionTitle+" "+infectionVersion;
	}
	
	/**
	 * Returns convenient absolute File for CWD.
	 * 
	 * This is instead of returning 'new File(".").getAbsoluteFile()'
	 * which is returning an ugly CWD (ending with a dot '.').
	 * 
	 * @return The convenient absolute current working dir.
	 */
	static File getCurrentDirectory() {
		String currDir = (new File(".")).getAbsolutePath();
		// Strips a trailing separator and dot. For example, "/home/u/." becomes "/home/u".
		if (currDir.endsWith(""+File.separatorChar+".")) {
			currDir = currDir.substring(0,currDir.length()-2);
		}
		return new File(currDir);
	}
	
	/**
	 * Returns the slash based path for the given path.
	 * 
	 * @param path The file slash path
	 * @return The slash path
	 */
	public static String getSlashPath(String path) {
		if (path == null) return null;
		
		// Only backslashes are changed. For example, "a\b/c" becomes "a/b/c".
		return path.replace('\\', '/');
	}
	
	/**
	 * Returns whether the current environment is headless.
	 */
	static boolean isHeadless() {
		return GraphicsEnvironment.isHeadless();
	}
	
	/**
	 * Returns the system dependent line-seperator effectively used.
	 */
	static String getLineSeparator() {
		// Falls back to "\n" when the property is missing or cannot be read.
		String separator = "\n";
		try {
			String lineSep = System.getProperty("line.separator");
			if (lineSep != null) separator = lineSep;
		} catch (Exception e) {}
		return separator;
	}
	
	/**
	 * Returns the XML validator, loaded once if its class is available.
	 */
	final InfectionEnhancement.XMLValidatorV1 getXMLValidatorV1() {
		// The checked flag is set in finally. A missing implementation class is therefore looked
		// up only once, and null is returned from then on.
		if (xmlValidatorV1 == null && xmlValidatorV1checked == false) {
			try {
				String className = "com.dravivik.infection.j15.XMLValidatorV1J15Impl";
				Class clazz = this.getClass().getClassLoader().loadClass(className);
				xmlValidatorV1 = clazz.newInstance();
			} catch (ClassNotFoundException e) {
				// validator implementation not available
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				xmlValidatorV1checked = true;
			}
		}
		return (InfectionEnhancement.XMLValidatorV1) xmlValidatorV1;
	}
	
	/**
	 * Loads the distribution properties for this artifact within the current java environment.
	 * 
	 * @return The distribution properties
	 * @throws Throwable
	 */
	private Properties loadDistributionProperties() throws Throwable {
		String metaServicesDistributionDescriptorPath = "META-INF/services/com.dravivik.infection.DistributionDescriptor";

		// try reading the distribution descriptor from all accessible resources from META-INF/services
		Enumeration enumDistDescr = getClass().getClassLoader().getResources(metaServicesDistributionDescriptorPath);
		// Service descriptors on the class path come first, and the first one that yields
		// properties wins. Only then is -Dinfection.dist tried, then the legacy path.
		while ((enumDistDescr != null) && enumDistDescr.hasMoreElements()) {
			URL metaServicesDistDescriptorURL = (URL) enumDistDescr.nextElement();
			if (metaServicesDistDescriptorURL == null) continue;
			try {
				// open input stream for resource
				InputStream metaServicesDistDescriptorStream = metaServicesDistDescriptorURL.openStream();
				try {
					URL distDescriptorURL = metaServicesDistDescriptorURL;
					ZipFile distJarZipFile = null; // the distribution descritpor is directly included within the archive (not the external distribution.jar)
					Properties distProps = loadDistributionProperties(metaServicesDistDescriptorStream, distDescriptorURL, distJarZipFile);
					
					// if the distribution properties were loaded, return
					if (distProps != null) {
						return distProps;
					}
				} finally {
					metaServicesDistDescriptorStream.close();
				}
			} catch (Throwable e) {
				// A broken descriptor resource is reported and the next one is tried.
				debugMain("Failed to load resource: "+metaServicesDistDescriptorURL+" -> "+e);
			}
		}
		
		// get distribution jar file from system property infection.dist
		String distFilePath = null;
		
		// try to read distribution file path from system property infection.dist
		String propDistJarFile = System.getProperty("infection.dist");
		if (propDistJarFile != null && propDistJarFile.length() > 0) {
			distFilePath = propDistJarFile;
		}
		if (distFilePath == null) {
			distFilePath = new InfectionLegacySupport().getLegacyDistJarPath();
			if (distFilePath == null) {
				// error infection distribution disabled
				String msg = "Missing distribution system-property: -Dinfection.dist";
				debugMain(msg);
				// Without any distribution source, startup fails with an Error rather than an
				// Exception.
				throw new Error(msg);
			}
		}
		
		// build the distribution jar file object
		File distFile = new File(distFilePath);
		distFile = distFile.getAbsoluteFile();
		
		// validate the distribution file path exists
		if (distFile.exists() && distFile.isFile()) {
			// store the absolute file url
			distZipURL = InfectionUtil.getFileURL(distFile);
			
			// read the distribution metaServicesDistDescriptor file
			ZipFile distZipFile = new ZipFile(distFile);

			ZipEntry metaServicesDistDescriptorEntry = distZipFile.getEntry(metaServicesDistributionDescriptorPath);
			if (metaServicesDistDescriptorEntry == null) {
				// The external archive must contain the same services descriptor path as a class
				// path jar.
				throw new Error("Invalid distribution archive: "+distFile+" (Cause: missing entry: "+metaServicesDistributionDescriptorPath+")");
			}
			
			// setup the distribution zip file
			this.distZipFile = distZipFile;
			
			InputStream metaServicesDistDescriptorStream = distZipFile.getInputStream(metaServicesDistDescriptorEntry);
			try {
				URL distDescriptorURL = null;
				ZipFile distJarZipFile = distZipFile;
				Properties distProps = loadDistributionProperties(metaServicesDistDescriptorStream, distDescriptorURL, distJarZipFile);
				if (distProps != null) {
					return distProps;
				}
			} finally {
				metaServicesDistDescriptorStream.close();
			}
		} else {
			throw new Error("The distribution archive was not found: "+distFile);
		}
		
		// Reached when no descriptor line yields properties from the archive.
		throw new Error("The distribution archive is not valid: "+distFile);
	}
	
	/**
	 * Loads distribution properties from a distribution descriptor stream.
	 *  
	 * @param metaServicesDistDescriptorStream The META-INF/<fqn> stream, never <code>null</code>
	 * @param distDescriptorURL The distribution descr. URL, it's <code>null</code> if the distribution descriptor was directly read from a ZipFile.
	 * @param distJarZipFile The distribution jar zip file, if not read from URL
	 * 
	 * @return The loaded distribution properties
	 * @throws Throwable In case of a severe failure
	 * 
	 * @see #loadDistributionProperties()
	 * @see #loadDistributionProperties(InputStream)
	 */
	private Properties loadDistributionProperties(InputStream metaServicesDistDescriptorStream, URL distDescriptorURL,  ZipFile distJarZipFile) throws Throwable {
		// Each non-blank line that does not start with '#' names a class. Its package determines
		// where distribution.properties is looked up.
		BufferedReader reader = new BufferedReader(new InputStreamReader(metaServicesDistDescriptorStream));
		try {
			while (true) {
				String s = reader.readLine();
				if (s == null) break;
				s = s.trim();
				if (s.length() < 1) continue;
				if (s.startsWith("#")) continue;
	
				String distDescrClassName = s; // example: com.dravivik.infection.dist.DistributionDescriptorSample
				try {
					// build /com/dravivik/infection/dist from com.dravivik.infection.dist.DistributionDescriptorSample
					int pos = distDescrClassName.lastIndexOf('.');
					// A name without a dot stops reading the whole descriptor, not just that line.
					if (pos < 0) break; // if no dot is found, stop
					String distDescrPackageName = distDescrClassName.substring(0,pos); // example: com.dravivik.infection.dist
					String distPropsResourcePath = distDescrPackageName.replace('.','/')+"/"+"distribution.properties";
					
					if (distDescriptorURL != null) {
						// The lookup goes two levels up from META-INF/services to the archive
						// root. For example, jar:file:/x.jar!/META-INF/services/<descriptor>
						// resolves to
						// jar:file:/x.jar!/com/dravivik/infection/dist/distribution.properties.
						URL distPropsResourceURL = new URL(distDescriptorURL, "../../"+distPropsResourcePath);
						InputStream distPropsInputStream = distPropsResourceURL.openStream();
						try {
							Properties distProps = loadDistributionProperties(distPropsInputStream);
							if (distProps != null) return distProps;
						} finally {
							distPropsInputStream.close();
						}
					}
					
					if (distJarZipFile != null) {
						ZipEntry distPropsEntry = distJarZipFile.getEntry(distPropsResourcePath);
						if (distPropsEntry == null) {
							throw new FileNotFoundException("Resource '"+distPropsResourcePath+"' not found in zip file: "+distJarZipFile);
						}
						InputStream distPropsInputStream = distJarZipFile.getInputStream(distPropsEntry);
						try {
							Properties distProps = loadDistributionProperties(distPropsInputStream);
							// if the distribution properties were loaded, return
							if (distProps != null) return distProps;
						} finally {
							distPropsInputStream.close();
						}
					}
				} catch (Throwable e) {
					// A failure for one class name is reported, and the next line is tried.
					debugMain("Failed to load distribution properties for class name '"+distDescrClassName+"': "+e);
				}
			}
		} finally {
			reader.close();
		}
		
		// file not found
		return null;
	}
	
	/**
	 * Loads the distribution properties from distribution.properties file within distribution jar.
	 * 
	 * @param distPropsInputStream The distribution properties input stream (from an url or a zip-file-entry)
	 * @return The loaded distribution properties
	 * @throws Throwable In case of a severe exception
	 */
	private Properties loadDistributionProperties(InputStream distPropsInputStream) throws Throwable {
		Properties distProps = new Properties();
		// This never returns null. An empty file still counts as found, and startup then fails on
		// the missing "name" property. Properties.load reads the stream as ISO-8859-1.
		distProps.load(distPropsInputStream);
		return distProps;
	}

	/**
	 * Returns the distribution property (or null).
	 * 
	 * @param key The property key
	 * @return The property value or null
	 */
	public String getDistributionProperty(String key) {
		return distProperties.getProperty(key);
	}
	
	/**
	 * Returns the stream to a distribution resource.
	 * The KEY is a property key defined within distribution properties.
	 * 
	 * If that key is not defined, null will be returned.
	 * Otherwise, if the property value refers to a file that can not be accessed,
	 * null is returned, too.
	 * 
	 * The stream of given resource must be closed by the inquirer.
	 * 
	 * @param key The distribution property
	 * @return The InputStream
	 */
	public InputStream getDistributionResourceInput(String key) throws IOException {
		// A null or empty key, or an undefined or empty value, yields null rather than an
		// exception.
		if (key == null) return null;
		if (key.length() < 1) return null;
		String resource = distProperties.getProperty(key);
		if (resource == null) return null;
		if (resource.length() < 1) return null;

		if (distZipFile == null) {
			// null -> try to read resources from class-loader
			URL url = this.getClass().getResource(resource);
			if (url != null) {
				return url.openStream();
			}
		} else {
			// not null -> read resources from dist file
			if (resource.startsWith("/")) resource = resource.substring(1);
			ZipEntry entry = distZipFile.getEntry(resource);
			if (entry != null) {
				return distZipFile.getInputStream(entry);
			}
		}
		
		return null;
	}

	/**
	 * Returns the image from a distribution resource.
	 * The KEY is a property key defined within distribution properties.
	 * 
	 * If that key is not defined, null will be returned.
	 * Otherwise, if the property value refers to a file that can not be accessed,
	 * null is returned, too.
	 * 
	 * @param key The distribution property
	 * @return The image
	 */
	public Image getDistributionResourceImage(String key) throws IOException {
		byte[] data = getDistributionResourceData(key);
		if (data != null) {
			return Toolkit.getDefaultToolkit().createImage(data);
		}
		return null;
	}

	/**
	 * Returns the icon from a distribution resource.
	 * The KEY is a property key defined within distribution properties.
	 * 
	 * If that key is not defined, null will be returned.
	 * Otherwise, if the property value refers to a file that can not be accessed,
	 * null is returned, too.
	 * 
	 * @param key The distribution property
	 * @return The icon
	 */
	public Icon getDistributionResourceIcon(String key) throws IOException {
		Image image = getDistributionResourceImage(key);
		if (image != null) {
			return new ImageIcon(image);
		}
		return null;
	}

	/**
	 * Returns the data of a distribution resource.
	 * The KEY is a property key defined within distribution properties.
	 * 
	 * If that key is not defined, null will be returned.
	 * Otherwise, if the property value refers to a file that can not be accessed,
	 * null is returned, too.
	 * 
	 * @param key The distribution property
	 * @return The byte array
	 */
	public byte[] getDistributionResourceData(String key) throws IOException {
		InputStream in = getDistributionResourceInput(key);
		if (in == null) return null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Reads the whole resource into memory in 32 KiB chunks. The stream is closed on every
			// path.
			byte[] buf = new byte[32768];
			while (true) {
				int n = in.read(buf);
				if (n < 0) break;
				baos.write(buf,0,n);
			}
			baos.flush();
			byte[] data = baos.toByteArray();
			baos.close();
			return data;
		} finally {
			in.close();
		}
	}

	/**
	 * Returns the absolute url of a site.
	 * 
	 * @param sitePath The path of a site
	 * @return The absolute url of the site path
	 */
	public static String getAbsoluteSiteURL(String sitePath) {
		try {
			// sitePath must not be null. Plain paths such as "/srv/site" become file: URLs. Values
			// containing "://" or starting with "file:" are returned unchanged.
			if ((sitePath.indexOf("://") < 0) && (!sitePath.startsWith("file:"))) {
				File f = new File(sitePath);
				sitePath = f.toURI().toURL().toString();
			}
		} catch (MalformedURLException e) {
			handleException(e);
		}
		return sitePath;
	}
	
	/**
	 * Executes the CMD arguments contained in given string array.
	 * 
	 * @param installation The infection installation, never null
	 * @param index The infection index, never null
	 * @param instance The infection instance, can be null for shell
	 * @param cmdArgs The string array of commands and command arguments
	 * @param openShell Whether to open the shell in interactive mode
	 * @return The exit code for this commandline environment
	 */
	private int shell(InfectionInstallation installation, InfectionIndex index, InfectionInstance instance, String[] cmdArgs, boolean openShell) throws Exception {
		InfectionInstaller installer = createInfectionInstaller();
		InputStream stdin = System.in;
		// The shell writes to the streams captured at class load, so its output bypasses the
		// redirected System.out and System.err.
		PrintStream stdout = Infection.originalSystemOut;
		PrintStream stderr = Infection.originalSystemErr;
		
		URL infectionJarURL = null;
		String url = mminfectionURL;
		// The code source location was stored as a string and is parsed back into a URL here. It
		// stays null when no location was found.
		if (url != null) infectionJarURL = new URL(url);
		URL distributionJarURL = distZipURL;
		getLogger().fine("Infection jar: "+infectionJarURL);
		getLogger().fine("Distribution jar: "+distributionJarURL);
		Infection infection = this;
		int resultCode = getInfectionAccess().executeCommand(infection,installer, installation, index, instance, stdin, stdout, stderr, infectionJarURL, distributionJarURL, cmdArgs, openShell);
		return resultCode;
	}
	
	/**
	 * Returns whether URL instance caches are disabled for modules loaded from infection classloaders.
	 * 
	 * @return Whether URL instance caches are disabled
	 */
	public boolean isDisableURLCaches() {
		return disableURLCaches;
	}

	/**
	 * Returns the task that replaces the startup files on exit.
	 * 
	 * @return The replaceStartupOnExit
	 */
	private Runnable getReplaceStartupOnExit() {
		return this.replaceStartupOnExit;
	}
	
	/**
	 * Sets the task that replaces the startup files on exit.
	 * 
	 * @param replaceStartupOnExit The replaceStartupOnExit to set
	 */
	final void setReplaceStartupOnExit(Runnable replaceStartupOnExit) {
		this.replaceStartupOnExit = replaceStartupOnExit;
	}
	
	/**
	 * Returns a new infection access implementation for this instance.
	 * 
	 * @return The infection access implementation
	 */
	public InfectionAccess getInfectionAccess() throws SecurityException {
		return new InfectionAccessImpl(this);
	}
}
