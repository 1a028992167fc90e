/*
 * Runs an interactive or one-shot command shell over an installation's artifact index, reading
 * lines from the given input stream and writing all results to the given output stream. Each line
 * is split on spaces, and the first token is looked up in a map of command objects keyed by name
 * and alias; the remaining tokens become that command's parameters. Each command is an inner class
 * that calls one protected helper of the outer class and wraps any failure in an
 * InfectionCommandException with code 42. execute turns exceptions into numeric codes. The loop
 * keeps its state in fields: the last command's code for 'rc', and the exit flag and code that
 * 'exit' sets.
 */
package com.dravivik.infection.cmd;

import com.dravivik.infection.Artifact;
import com.dravivik.infection.Infection;
import com.dravivik.infection.InfectionAccess;
import com.dravivik.infection.InfectionConst;
import com.dravivik.infection.InfectionIndex;
import com.dravivik.infection.InfectionInstallation;
import com.dravivik.infection.InfectionInstaller;
import com.dravivik.infection.InfectionInstance;
import com.dravivik.infection.InfectionSelfTest;
import com.dravivik.infection.InfectionSite;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The implementation of the {@link InfectionCommandLine} interface.
 */
public class InfectionCommandLineImpl implements InfectionCommandLine, InfectionConst {

	/**
	 * Used to echo every printed line and executed command at INFO, to record full errors at
	 * SEVERE and to trace bundle path resolution at FINE.
	 */
	private static final Logger logger = Logger.getLogger(InfectionCommandLineImpl.class.getName());
	
	/**
	 * Collaborators handed in by the constructor. installer, installation and index back the
	 * artifact commands. instance supplies the distribution name for bundles and is passed to the
	 * upgrade; it is null-checked before use in bundle.
	 */
	private Infection					infection;
	private InfectionInstaller			installer;
	private InfectionInstallation		installation;
	private InfectionIndex				index;
	private InfectionInstance			instance;
	private URL							infectionJarURL;
	private URL							distributionJarURL;
	
	/**
	 * prompt reads stdin one byte at a time. stdout receives both normal output and error reports.
	 */
	private InputStream					stdin;
	private PrintStream					stdout;
	private PrintStream					stderr;
	
	/**
	 * Keys are command names and aliases, and each key maps to the same command object, so one
	 * command can appear under several keys; printHelp removes these duplicates by primary name.
	 */
	private Map					commands;
	
	/**
	 * Printed before each input line and prefixed to each command line written to the log.
	 */
	private String						promptTitle = "infect>";
	/**
	 * Code of the last command run from the shell loop, 0 on success; only the loop assigns it,
	 * and 'rc' prints it.
	 */
	private int							returnCode = 0;
	/**
	 * Set together with exitCode by exit() or by end of input; shell resets both on entry so the
	 * shell can be started again after an earlier exit.
	 */
	private boolean						exitCommandShell = false;
	private int							exitCode = -1;
	
	/**
	 * Creates a new instance of InfectionCommandLineImpl.
	 * @param infection The Infection environment.
	 * @param installer The InfectionInstaller to use. 
	 * @param installation The InfectionInstallation which describes the installation. 
	 * @param index The InfectionIndex which tracks the installed artifacts. 
	 * @param instance The current InfectionInstance.
	 * @param stdin The input stream to use.
	 * @param stdout The output stream to use.
	 * @param stderr The error stream to use.
	 * @param infectionJarURL The URL to infection.jar.
	 * @param distributionJarURL The URL to distribution.jar.
	 */
	public InfectionCommandLineImpl (Infection infection, 
									InfectionInstaller installer, InfectionInstallation installation,
									InfectionIndex index, InfectionInstance instance,
									InputStream stdin, PrintStream stdout, 
									PrintStream stderr, URL infectionJarURL, URL distributionJarURL) {
		this.infection = infection;
		this.installer = installer;
		this.installation = installation;
		this.index = index;
		this.instance = instance;
		this.stdout = stdout;
		this.stderr = stderr;
		this.stdin = stdin;
		this.infectionJarURL = infectionJarURL;
		this.distributionJarURL = distributionJarURL;
		// The map must exist before initCommands registers into it.
		commands = new HashMap();
		initCommands();
	}
	
	/**
	 * Prompts for user input.
	 * Reads from this.stdin, writes to this.stdout.
	 * @return The user-entered string.
	 */
	protected String prompt () throws IOException {
		// A null title means nothing is printed before reading.
		return prompt(null);
	}
	
	/**
	 * Prompts for user input.
	 * Reads from this.stdin, writes to this.stdout.
	 * @param title The title of the prompt.
	 * @return The user-entered string.
	 */
	protected String prompt (String title) throws IOException {
		if (title != null)
			stdout.print(title);
		StringBuffer buf = new StringBuffer();
		// Consumes input up to and including the newline and leaves the rest of the stream for the
		// next call; each byte read is cast directly to one char.
		while (true) {
			int ch = stdin.read();
			// End of input throws even if part of a line was already read, and that partial line
			// is lost; shell treats this as the end of the session.
			if (ch == -1)
				throw new IOException("End of input");
			// Carriage returns are dropped so that CRLF and LF line endings give the same result.
			if (ch == '\r')
				continue;
			if (ch == '\n')
				break;
			buf.append((char)ch);
		}
		return buf.toString();
	}
	
	/**
	 * Prints an intro message at the beginning of the Infection shell.
	 */
	protected void printShellIntro () {
		String sepLine = "===============";
		println(sepLine);
		println("Infection Shell");
		println(sepLine);
	}

	/**
	 * Prints an informational message requesting the user to type 'help'.
	 */
	protected void printShellInfo () {
		println("Type 'help' for command arguments or 'exit' to leave. ");
	}
	
	/**
	 * Prints a line to the standard output file.
	 * @param s The string to print.
	 */
	protected void println (String s) {
		// Mirrors console output into the log, so the log records the session as the user saw it.
		if (logger.isLoggable(Level.INFO))
			logger.info(s);
		stdout.println(s);
	}
	
	/**
	 * Separates the specified command line into its tokens.
	 * The returned array can be passed to #execute
	 */
	protected String[] parseCommand (String cmd) {
		// Only a single space is a delimiter. Runs of spaces yield no empty tokens and quoting is
		// not recognised, so "list  unused" gives ["list", "unused"] and an empty line gives a
		// zero-length array.
		StringTokenizer tok = new StringTokenizer(cmd, " ", false);
		ArrayList list = new ArrayList();
		while (tok.hasMoreTokens()) {
			String s = tok.nextToken();
			list.add(s);
		}
		String[] rc = new String[list.size()];
		rc = (String[])(String[])list.toArray(rc);
		return rc;
	}
	
	/**
	 * Handles a thrown exception.
	 */
	protected void handleException (Throwable e) {
		// Error reports, including the full stack trace, go to stdout between separator lines, and
		// are also logged at SEVERE.
		logger.log(Level.SEVERE, e.getMessage(), e);
		stdout.println("-------------------------------------------------------------------------");
		stdout.println("Error: " + e.getMessage());
		stdout.println("-------------------------------------------------------------------------");
		e.printStackTrace(stdout);
		stdout.println("-------------------------------------------------------------------------");
	}
	
	/**
	 * Runs any initial command from args first, then reads and executes lines until exit() is
	 * called or input ends. It returns the code passed to exit, or 43 at end of input. Because it
	 * is synchronized with execute on the same object, a call to execute from another thread waits
	 * until the shell returns. The result of the initial command is not stored in returnCode.
	 */
	public synchronized int shell (String[] args) {
		printShellIntro();
		exitCommandShell = false;
		exitCode = -1;
		if (args != null && args.length > 0) {
			execute(args);
			println("");
		}
		printShellInfo();
		while (!exitCommandShell) {
			println("");
			String cmd;
			try {
				cmd = prompt(promptTitle);
			} catch (IOException ioe) {
				// End of input gets its own code, 43, apart from 41 for a missing or unknown
				// command and 42 for a command failure.
				exitCode = 43;
				exitCommandShell = true;
				break;
			}
			String[] cmdArgs = parseCommand(cmd);
			// Blank or all-space lines produce no tokens and are skipped, so returnCode keeps the
			// previous command's value.
			if (cmdArgs.length > 0) {
				returnCode = execute(cmdArgs);
			}
		}
		return exitCode;
	}
	
	/**
	 * Only sets flags. The shell loop checks them after the current command returns, so the shell
	 * stops before reading the next line.
	 */
	private void exit (int code) {
		exitCode = code;
		exitCommandShell = true;
	}
	
	/**
	 * Returns 0 on success, the exception's own code for an InfectionCommandException (41 for an
	 * unknown command, 42 for a wrapped failure) and 42 for anything else. For example, "exit abc"
	 * throws a NumberFormatException that escapes the command, so execute returns 42 and the shell
	 * keeps running. A null args array throws before the try block and is not converted to a code.
	 */
	public synchronized int execute (String[] args) {
		if (args == null)
			throw new NullPointerException("args is null");
		if (logger.isLoggable(Level.INFO)) {
			StringBuffer buf = new StringBuffer();
			buf.append(promptTitle);
			for (int i=0; i<args.length; i++) {
				if (i > 0)
					buf.append(' ');
				// String.valueOf lets null elements be logged as "null" instead of failing.
				buf.append(String.valueOf(args[i]));
			}
			logger.info(buf.toString());
		}
		try {
			invoke(args);
			return 0;
		} catch (InfectionCommandException e) {
			handleException(e);
			return e.getReturnCode();
		} catch (Throwable e) {
			handleException(e);
			return 42;
		}
	}

	/**
	 * The first token is matched exactly, case included, and the rest is copied into a new array,
	 * so ["list", "unused"] calls ListCommand with ["unused"]. A single token yields an empty
	 * params array, never null.
	 */
	protected void invoke (String[] args) throws InfectionCommandException {
		if (args == null)
			throw new NullPointerException("args is null");
		// The shell loop never gets here because it skips empty lines; a direct execute(new
		// String[0]) does and returns 41.
		if (args.length < 1)
			throw new InfectionCommandException(41, "No arguments specified");
		String key = args[0];
		InfectionCommand command = (InfectionCommand)commands.get(key);
		if (command == null) {
			logger.severe("Invalid command: " + key);
			logger.info("Type 'help' to display list of possible commands.");
			throw new InfectionCommandException(41, "Invalid command: " + key);
		}
		String[] params = new String[args.length - 1];
		System.arraycopy(args, 1, params, 0, params.length);
		command.invoke(params);
	}

	/**
	 * Order matters: if two commands share a key, the first one registered keeps it and the later
	 * one only logs a warning.
	 */
	protected void initCommands () {
		registerCommand(new ReturnCodeCommand());
		registerCommand(new ExitCommand());
		registerCommand(new HelpCommand());
		registerCommand(new VersionCommand());
		registerCommand(new MemoryCommand());
		registerCommand(new GcCommand());
		registerCommand(new SelfTestCommand());
		registerCommand(new PropertiesCommand());
		registerCommand(new InfoCommand());
		registerCommand(new ListCommand());
		registerCommand(new CleanupCommand());
		registerCommand(new BundleCommand());
		registerCommand(new UpgradeCommand());
	}

	/**
	 * Adds the name and each alias as separate keys for the same object, so ExitCommand is
	 * reachable as both "exit" and "quit". A null or empty name or alias is skipped without
	 * affecting the others, and a key already taken keeps its earlier command.
	 */
	protected void registerCommand (InfectionCommand command) {
		if (command == null)
			throw new IllegalArgumentException("Command is null");
		
		String name = command.getName();
		if (name != null && name.length() > 0) {
			if (commands.containsKey(name))
				logger.warning("Command already registered: " + name);
			else
				commands.put(name, command);
		}
		String[] aliases = command.getAliases();
		if (aliases != null) {
			for (int i=0; i<aliases.length; i++) {
				String alias = aliases[i];
				if (alias != null && alias.length() > 0) {
					if (commands.containsKey(alias))
						logger.warning("Command already registered: " + alias);
					else
						commands.put(alias, command);
				}
			}
		}
		
	}

	/**
	 * Base class of the shell commands.
	 */
	protected abstract class AbstractInfectionCommand implements InfectionCommand {
		public AbstractInfectionCommand () {
		}
		/**
		 * Throws a plain Exception, which the calling command wraps into code 42.
		 */
		protected final void assertArguments (String[] args, int count) throws Exception {
			if (args.length != count)
				throw new Exception("Invalid number of arguments: " + args.length + " (expected " + count + ")");
		}
	}

	protected class ReturnCodeCommand extends AbstractInfectionCommand {
		protected ReturnCodeCommand () {
		}
		public String getName () {
			return "rc";
		}
		public String[] getAliases () {
			return new String[0];
		}
		public String getDescription () {
			return "Displays return code of previous command";
		}
		public void invoke (String[] args) throws InfectionCommandException {
			// returnCode still holds the previous command's code when this runs; afterwards the
			// loop sets it to 0, so a second 'rc' in a row prints 0.
			println("" + returnCode);
		}
	}

	protected class ExitCommand extends AbstractInfectionCommand {
		protected ExitCommand () {
		}
		public String getName () {
			return "exit";
		}
		public String[] getAliases () {
			return new String[] { "quit" };
		}
		public String getDescription () {
			return "Exits the command shell";
		}
		public void invoke (String[] args) throws InfectionCommandException {
			// The exit code defaults to 0. Only the first parameter is used, and it is trimmed
			// before parsing; any further parameters are ignored.
			int code = 0;
			if (args != null && args.length > 0)
				code = Integer.parseInt(args[0].trim());
			exit(code);
		}
	}

	protected class HelpCommand extends AbstractInfectionCommand {
		protected HelpCommand () {
		}
		public String getName () {
			return "help";
		}
		public String[] getAliases () {
			return new String[] { "?" };
		}
		public String getDescription () {
			return "Displays the help";
		}
		public void invoke (String[] args) throws InfectionCommandException {
			try {
				// Any exception from the helper becomes code 42. The other single-helper commands
				// below follow the same pattern.
				printHelp();
			} catch (Exception e) {
				throw new InfectionCommandException(42, e);
			}
		}
	}

	protected class VersionCommand extends AbstractInfectionCommand {
		protected VersionCommand () {
		}
		public String getName () {
			return "version";
		}
		public String[] getAliases () {
			return new String[] { "ver" };
		}
		public String getDescription () {
			return "Displays version information";
		}
		public void invoke (String[] args) throws InfectionCommandException {
			try {
				printVersion();
			} catch (Exception e) {
				throw new InfectionCommandException(42, e);
			}
		}
	}

	protected class InfoCommand extends AbstractInfectionCommand {
		protected InfoCommand () {
		}
		public String getName () {
			return "info";
		}
		public String[] getAliases () {
			return new String[0];
		}
		public String getDescription () {
			return "Displays general information";
		}
		public void invoke (String[] args) throws InfectionCommandException {
			try {
				printInfo();
			} catch (Exception e) {
				throw new InfectionCommandException(42, e);
			}
		}
	}

	protected class PropertiesCommand extends AbstractInfectionCommand {
		protected PropertiesCommand () {
		}
		public String getName () {
			return "properties";
		}
		public String[] getAliases () {
			return new String[0];
		}
		public String getDescription () {
			return "Displays current system properties";
		}
		public void invoke (String[] args) throws InfectionCommandException {
			try {
				printProperties();
			} catch (Exception e) {
				throw new InfectionCommandException(42, e);
			}
		}
	}

	protected class MemoryCommand extends AbstractInfectionCommand {
		protected MemoryCommand () {
		}
		public String getName () {
			return "memory";
		}
		public String[] getAliases () {
			return new String[] { "mem" };
		}
		public String getDescription () {
			return "Displays current memory usage";
		}
		public void invoke (String[] args) throws InfectionCommandException {
			try {
				printMemoryUsage();
			} catch (Exception e) {
				throw new InfectionCommandException(42, e);
			}
		}
	}

	protected class GcCommand extends AbstractInfectionCommand {
		protected GcCommand () {
		}
		public String getName () {
			return "gc";
		}
		public String[] getAliases () {
			return new String[0];
		}
		public String getDescription () {
			return "Performs garbage collection";
		}
		public void invoke (String[] args) throws InfectionCommandException {
			try {
				gc();
			} catch (Exception e) {
				throw new InfectionCommandException(42, e);
			}
		}
	}

	protected class SelfTestCommand extends AbstractInfectionCommand {
		protected SelfTestCommand () {
		}
		public String getName () {
			return "selftest";
		}
		public String[] getAliases () {
			return new String[0];
		}
		public String getDescription () {
			return "Performs self-test";
		}
		public void invoke (String[] args) throws InfectionCommandException {
			try {
				performSelfTest();
			} catch (Exception e) {
				throw new InfectionCommandException(42, e);
			}
		}
	}

	protected class ListCommand extends AbstractInfectionCommand {
		protected ListCommand () {
		}
		public String getName () {
			return "list";
		}
		public String[] getAliases () {
			return new String[0];
		}
		public String getDescription () {
			return "Lists installed artifacts";
		}
		public void invoke (String[] params) throws InfectionCommandException {
			try {
				boolean invalidParams = false;
				boolean listUnused = false;
				// No parameter, or the single word "installed", lists the index contents. A single
				// "unused" asks the installer for unused artifacts. Any other word, or more than
				// one parameter, fails with code 42.
				if (params.length > 0) {
					if (params.length == 1) {
						String param = (String)params[0];
						if ("installed".equals(param)) {
							// installed artifacts are listed by default
						} else if ("unused".equals(param)) {
							listUnused = true;
						} else {
							invalidParams = true;
						}
					} else {
						invalidParams = true;
					}
				}
				if (invalidParams)
					throw new Exception("Invalid command parameters specified.");
				if (listUnused)
					listUnusedArtifacts();
				else
					listInstalledArtifacts();
			} catch (Exception e) {
				throw new InfectionCommandException(42, e);
			}
		}
	}

	protected class CleanupCommand extends AbstractInfectionCommand {
		protected CleanupCommand () {
		}
		public String getName () {
			return "cleanup";
		}
		public String[] getAliases () {
			return new String[0];
		}
		public String getDescription () {
			return "Performs cleanup of unused artifacts";
		}
		public void invoke (String[] params) throws InfectionCommandException {
			try {
				// Any parameters are ignored.
				cleanupUnusedArtifacts();
			} catch (Exception e) {
				throw new InfectionCommandException(42, e);
			}
		}
	}

	protected class BundleCommand extends AbstractInfectionCommand {
		protected BundleCommand () {
		}
		public String getName () {
			return "bundle";
		}
		public String[] getAliases () {
			return new String[0];
		}
		public String getDescription () {
			return "Creates bundle of installed artifacts";
		}
		public void invoke (String[] args) throws InfectionCommandException {
			try {
				// With no argument the target is bundle.zip in the parent of the index directory,
				// so an index directory of /opt/app/index gives /opt/app/bundle.zip. After that,
				// assertArguments rejects two or more arguments.
				if (args.length < 1) {
					File indexDir = installation.getIndexDirectory();
					File homeDir = indexDir.getParentFile();
					File defaultDestZipFileDir = homeDir;
					String defaultDestZipFileName = "bundle.zip";
					File defaultDestZipFile = new File(defaultDestZipFileDir, defaultDestZipFileName);
					args = new String[] {defaultDestZipFile.getPath()};
				}
				assertArguments(args, 1);
				String destZipFilePath = args[0];
				File destZipFile = new File(destZipFilePath);
				String appName = null;
				String appTitle = null;
				// The zip subdirectory and the title both come from the distribution name; with no
				// instance, both are passed as null.
				if (instance != null) {
					appName = instance.getDistributionName();
					appTitle = instance.getDistributionName();
				}
				bundleArtifacts(destZipFile, appName, appTitle);
			} catch (Exception e) {
				throw new InfectionCommandException(42, e);
			}
		}
	}

	protected class UpgradeCommand extends AbstractInfectionCommand {
		protected UpgradeCommand () {
		}
		public String getName () {
			return "upgrade";
		}
		public String[] getAliases () {
			return new String[0];
		}
		public String getDescription () {
			return "Performs software upgrade";
		}
		public void invoke (String[] args) throws InfectionCommandException {
			try {
				// Any parameters are ignored.
				performSoftwareUpgrade();
			} catch (Exception e) {
				throw new InfectionCommandException(42, e);
			}
		}
	}

	/**
	 * Collects each command once under its primary name, since aliases point to the same object
	 * and the TreeMap keys on name, and prints the commands sorted alphabetically. Commands with a
	 * null name are left out. The name column is padded to the longest name, not to the header:
	 * with "properties" (10 characters) as the longest, "Command" is padded to 10.
	 */
	protected void printHelp () throws Exception {
		TreeMap map = new TreeMap();
		int maxCommandLen = 0;
		Iterator i = commands.values().iterator();
		while (i.hasNext()) {
			InfectionCommand command = (InfectionCommand)i.next();
			String name = command.getName();
			if (name != null) {
				map.put(name, command);
				if (name.length() > maxCommandLen)
					maxCommandLen = name.length();
			}
		}
		
		// The dashes match the name column width, plus a fixed 30 for the description column.
		String sep = (lengthString('-', maxCommandLen) + "  " + lengthString('-', 30));
		println(sep);
		println(lengthString("Command", maxCommandLen) + "  " + "Description");
		println(sep);
		i = map.values().iterator();
		while (i.hasNext()) {
			InfectionCommand command = (InfectionCommand)i.next();
			String name = command.getName();
			String descr = command.getDescription();
			println(lengthString(name, maxCommandLen) + "  " + descr);
		}
	}

	protected void printVersion () throws Exception {
		InfectionAccess access = infection.getInfectionAccess();
		println("Infection version: " + access.getInfectionVersionInfoString());
		println("Java runtime: " + access.getJavaVersionInfoString());
		println("Operating system: " + access.getOperatingSystemInfoString());
	}

	protected void printJavaRuntimeInfo () throws Exception {
		Runtime runtime = Runtime.getRuntime();
		println("Available processors: " + runtime.availableProcessors());
	}
	
	/**
	 * used is the heap currently allocated minus its free part, and max is the limit the heap may
	 * grow to; all values are in bytes. For example, total 64 MB and free 40 MB gives used 24 MB.
	 */
	protected void printMemoryUsage () throws Exception {
		Runtime runtime = Runtime.getRuntime();
		long max = runtime.maxMemory();
		long total = runtime.totalMemory();
		long free = runtime.freeMemory();
		long used = total - free;
		println("Memory: " + "used=" + used + ", free=" + free + ", total=" + total + ", max=" + max);
	}

	protected void gc () throws Exception {
		printMemoryUsage();
		println("Running garbage collection...");
		// Starting from the negated start time and adding the end time yields the elapsed time,
		// for example -1000 + 1250 = 250 ms.
		long ms = -System.currentTimeMillis();
		// This is only a request to the JVM; the memory figures printed before and after show what
		// actually changed.
		Runtime.getRuntime().gc();
		ms += System.currentTimeMillis();
		println("Garbage collection completed in " + ms + " ms.");
		printMemoryUsage();
	}
	
	protected void performSelfTest () throws Exception {
		InfectionSelfTest.performSelfTest();
		println("Successful.");
	}
	
	/**
	 * Copies the system properties into a TreeMap so they print sorted by key. Each value passes
	 * through Infection.getSystemPropertyValueString, together with its key, before printing.
	 */
	protected void printProperties () throws Exception {
		Properties props = System.getProperties();
		TreeMap map = new TreeMap();
		map.putAll(props);
		Iterator i = map.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry me = (Map.Entry)i.next();
			String k = (String)me.getKey();
			String v = (String)me.getValue();
			v = Infection.getSystemPropertyValueString(k, v);
			println("" + k + " = " + v);
		}
	}
	
	/**
	 * Combines the version, runtime and memory output with a summary of the index.
	 */
	protected void printInfo () throws Exception {
		printVersion();
		println("");
		printJavaRuntimeInfo();
		printMemoryUsage();
		println("");
		println("Index file: " + installation.getIndexFile());
		// Names are collected in a set, so an artifact installed in several versions counts once
		// under "Installed artifacts" but once per version under "Installed versions". For
		// example, foo 1.0, foo 1.1 and bar 2.0 give 2 and 3.
		HashSet artifactNames = new HashSet();
		int artifactCount = index.getArtifactCount();
		for (int i=0; i<artifactCount; i++) {
			Artifact art = index.getArtifactAt(i);
			artifactNames.add(art.getName());
		}
		println("Installed artifacts: " + artifactNames.size());
		println("Installed versions:  " + artifactCount);
		
		// Active sites are counted in a first pass so the count can be printed before the list.
		// Inactive sites are neither counted nor listed.
		int siteCount = index.getSiteCount();
		int activeSiteCount = 0;
		for (int i=0; i<siteCount; i++) {
			InfectionSite site = index.getSiteAt(i);
			if (site.isActive())
				activeSiteCount++;
		}
		println("");
		println("Update sites: " + activeSiteCount);
		for (int i=0; i<siteCount; i++) {
			InfectionSite site = index.getSiteAt(i);
			if (site.isActive())
				println(" - " + site.getPath());
		}
		
		int instanceCount = index.getInstanceCount();
		println("");
		println("Instances: " + instanceCount);
		for (int i=0; i<instanceCount; i++) {
			String instancePath = index.getInstancePathAt(i);
			println(" - " + instancePath);
		}
	}
	
	/**
	 * The table and its trailing blank line appear only when the index holds entries; the count is
	 * always printed, including 0.
	 */
	protected void listInstalledArtifacts () throws Exception {
		int num = index.getArtifactCount();
		if (num > 0) {
			Artifact[] artifacts = new Artifact[num];
			for (int i=0; i<num; i++)
				artifacts[i] = index.getArtifactAt(i);
			listArtifacts(artifacts);
			println("");
		}
		println("Number of installed artifacts: " + num);
	}

	protected void listUnusedArtifacts () throws Exception {
		// The installer decides which artifacts are unused; this method only prints them.
		Artifact[] artifacts = installer.enumerateUnusedArtifacts(installation, index);
		int num = artifacts.length;
		if (num > 0) {
			listArtifacts(artifacts);
			println("");
		}
		println("Number of unused artifacts: " + num);
	}
	
	/**
	 * Groups the artifacts by name and then by version in nested TreeMaps, so rows come out sorted
	 * by name and then by version string. The version sort is lexicographic, so "10.0" comes
	 * before "9.0". Two entries with the same name and version collapse into one row, the later
	 * one winning. Both columns start at width 10 and widen to the longest value.
	 */
	protected void listArtifacts (Artifact[] artifacts) throws Exception {
		int nameLen = 10;
		int verLen = 10;
		TreeMap artifactMap = new TreeMap();
		int num = artifacts.length;
		for (int i=0; i<num; i++) {
			Artifact art = artifacts[i];
			String name = art.getName();
			TreeMap versionMap = (TreeMap)artifactMap.get(name);
			if (versionMap == null) {
				versionMap = new TreeMap();
				artifactMap.put(name, versionMap);
			}
			String ver = art.getVersion();
			versionMap.put(ver, art);
			if (name != null)
				nameLen = Math.max(nameLen, name.length());
			if (ver != null)
				verLen = Math.max(verLen, ver.length());
		}
		
		// The header is always printed.
		boolean printHeader = true;
		if (printHeader) {
			StringBuffer sbuf = new StringBuffer();
			sbuf.append(lengthString('-', nameLen)).append(' ').append(lengthString('-', verLen));
			String separatorLine = sbuf.toString();
			
			sbuf = new StringBuffer();
			sbuf.append(lengthString("Artifact", nameLen)).append(' ').append(lengthString("Version", verLen));
			println(separatorLine);
			println(sbuf.toString());
			println(separatorLine);
		}
		for (Iterator i=artifactMap.values().iterator(); i.hasNext();) {
			TreeMap versionMap = (TreeMap)i.next();
			for (Iterator j=versionMap.values().iterator(); j.hasNext();) {
				Artifact art = (Artifact) j.next();
				StringBuffer sbuf = new StringBuffer();
				// String.valueOf prints a null name or version as "null", so lengthString never
				// receives null.
				String name = String.valueOf(art.getName());
				sbuf.append(lengthString(name, nameLen)).append(' ');
				String ver = String.valueOf(art.getVersion());
				sbuf.append(lengthString(ver, verLen));
				println(sbuf.toString());
			}
		}
	}
	
	protected void cleanupUnusedArtifacts () throws Exception {
		println("Cleaning unused artifacts...");
		// The installer removes the unused artifacts and returns the removed ones, which are
		// counted and then listed in the same table format.
		Artifact[] artifacts = installer.cleanupUnusedArtifacts(installation, index);
		int numDeleted = artifacts.length;
		if (numDeleted < 1) {
			println("There are no unused artifacts.");
		} else {
			println("Number of artifacts removed: " + numDeleted);
			listArtifacts(artifacts);
		}
	}
	
	protected void performSoftwareUpgrade () throws Exception {
		println("Performing software upgrade...");
		InfectionAccess access = infection.getInfectionAccess();
		// The update may run on its own thread; join blocks the shell until it finishes. A null
		// result means there is nothing to wait for, and the completion message is printed in both
		// cases.
		Thread thread = access.startAutoSoftwareUpdate(installation, index, instance);
		if (thread != null)
			thread.join();
		println("Software upgrade completed.");
	}
	
	/**
	 * Bundles every artifact in the index. The main and distribution jar paths are made relative
	 * to the index directory when the jar lies under it, and otherwise stay as normalised absolute
	 * URL paths. For example, index directory /opt/app/ and jar /opt/app/lib/../infection.jar
	 * normalise to /opt/app/infection.jar, which gives "infection.jar".
	 */
	protected void bundleArtifacts(File destZipFile, String appName, String appTitle) throws Exception {
		println("Creating bundle: " + destZipFile);
		ArrayList artifactList = new ArrayList();
		int numArtifacts = index.getArtifactCount();
		for (int i=0; i<numArtifacts; i++)
			artifactList.add(index.getArtifactAt(i));
		Artifact[] artifacts = (Artifact[])(Artifact[])artifactList.toArray(new Artifact[artifactList.size()]);
		// Update sites are not written into the bundle.
		boolean includeUpdateSites = false;
		String mainJarFile = null;
		if (infectionJarURL != null) {
			String urlPath = getAbsoluteUrlPath(infectionJarURL);
			if (urlPath != null) {
				File indexDir = installation.getIndexDirectory();
				// For an existing directory, File.toURL ends the path with a slash, and the
				// normaliser keeps it; the prefix match then leaves a relative path with no
				// leading slash.
				URL indexDirURL = indexDir == null ? null : indexDir.toURL();
				if (indexDirURL != null) {
					String indexDirUrlPath = getAbsoluteUrlPath(indexDirURL);
					if (indexDirUrlPath != null) {
						if (logger.isLoggable(Level.FINE)) {
							logger.fine("urlPath=         " + urlPath);
							logger.fine("indexDirUrlPath= " + indexDirUrlPath);
						}
						if (urlPath.startsWith(indexDirUrlPath)) {
							mainJarFile = urlPath.substring(indexDirUrlPath.length());
						}
					}
				}
			}
			// Falls back to the absolute path, which stays null if the URL had no path.
			if (mainJarFile == null)
				mainJarFile = urlPath;
		}
		if (logger.isLoggable(Level.FINE))
			logger.fine("mainJarFile=" + mainJarFile);

		String distJarFile = null;
		if (distributionJarURL != null) {
			String urlPath = getAbsoluteUrlPath(distributionJarURL);
			if (urlPath != null) {
				File indexDir = installation.getIndexDirectory();
				URL indexDirURL = indexDir == null ? null : indexDir.toURL();
				if (indexDirURL != null) {
					String indexDirUrlPath = getAbsoluteUrlPath(indexDirURL);
					if (indexDirUrlPath != null) {
						if (logger.isLoggable(Level.FINE)) {
							logger.fine("urlPath=         " + urlPath);
							logger.fine("indexDirUrlPath= " + indexDirUrlPath);
						}
						if (urlPath.startsWith(indexDirUrlPath)) {
							distJarFile = urlPath.substring(indexDirUrlPath.length());
						}
					}
				}
			}
			if (distJarFile == null)
				distJarFile = urlPath;
		}
		if (logger.isLoggable(Level.FINE))
			logger.fine("distJarFile=" + distJarFile);
		// The distribution name is used as the top-level directory inside the zip.
		String zipSubDir = appName;
		installer.bundleArtifacts(destZipFile, zipSubDir, installation, index, artifacts, includeUpdateSites, 
			mainJarFile, distJarFile,
			appTitle);
		println("Bundle created successfully.");
	}
	
	/**
	 * Returns the path of the URL with "." and ".." segments resolved.
	 */
	private String getAbsoluteUrlPath (URL url) {
		if (url == null)
			return null;
		String urlPath = url.getPath();
		if (urlPath == null)
			return null;
		
		LinkedList list = new LinkedList();
		StringTokenizer tok = new StringTokenizer(urlPath, "/", true);
		while (tok.hasMoreTokens()) {
			String s = tok.nextToken();
			if (s.equals("/") || s.equals("."))
				continue;
			if (s.equals("..")) {
				if (!list.isEmpty())
					list.removeLast();
				continue;
			}
			list.add(s);
		}
		
		StringBuffer sb = new StringBuffer();
		if (urlPath.startsWith("/"))
			sb.append("/");
		int idx = 0;
		for (Iterator iter=list.iterator(); iter.hasNext();) {
			String s = (String)iter.next();
			if (idx > 0)
				sb.append("/");
			sb.append(s);
			idx++;
		}
		if (urlPath.endsWith("/"))
			sb.append("/");
		return sb.toString();
	}
	
	/**
	 * Pads with spaces on the right up to len. Longer strings are returned unchanged and never
	 * cut, so ("Version", 10) gives "Version   " and ("Command", 5) gives "Command".
	 */
	private String lengthString (String s, int len) {
		if (s.length() >= len)
			return s;
		char[] chars = new char[len - s.length()];
		Arrays.fill(chars, ' ');
		return s + new String(chars);
	}
	
	/**
	 * Builds len copies of c; a len of 0 yields an empty string.
	 */
	private String lengthString (char c, int len) {
		char[] chars = new char[len];
		Arrays.fill(chars, c);
		return new String(chars);
	}
	
}
