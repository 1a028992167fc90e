/*
 * Describes a Java program by class name and argument line, and runs it in the current JVM by
 * calling that class's public static main through reflection. run loads the class, checks main's
 * modifiers, splits the arguments and invokes main. A failure at any of these steps goes to
 * handleException and ends the run without throwing. Title, tooltip and last run time are only
 * stored here and are not used by run.
 */
package com.dravivik.infection.plugin.run;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RunConfig implements Runnable, Serializable {
	
	private static final long serialVersionUID = 1721869667331475248L;

	private String title;
	private String tooltip;
	private long lastRunTime;
	private String className;
	private String arguments;

	private static final Logger logger = Logger.getLogger(RunConfig.class.getName());
	
	public RunConfig() {}

	public RunConfig(String className, String arguments) {
		this();
		setClassName(className);
		setArguments(arguments);
	}
	
	public void run() {
		Class clazz = null;
		try {
			// The one-argument forName initializes the class, so its static initializers run here.
			// A null className throws, and the exception is logged.
			clazz = Class.forName(className);
		} catch(Throwable e) {
			handleException(e);
			return;
		}
		Method mainMethod = null;
		try {
			// Finds only a main declared on this class itself with a single String[] parameter; an
			// inherited main raises NoSuchMethodException.
			mainMethod = clazz.getDeclaredMethod("main", new Class[]{String[].class});
			int mod = mainMethod.getModifiers();
			if ( ! Modifier.isPublic(mod)) {
				throw new Exception("Method main must be public");
			}
			if ( ! Modifier.isStatic(mod)) {
				throw new Exception("Method main must be static");
			}
		} catch(Throwable e) {
			handleException(e);
			return;
		}
		try {
			String[] args = parseArguments(arguments);
			// The null receiver works because main was checked to be static. Exceptions thrown by
			// main arrive wrapped in an InvocationTargetException.
			mainMethod.invoke(null, new Object[]{args});
		} catch(Throwable e) {
			handleException(e);
		}
	}
	
	/**
	 * Splits on spaces, tabs, CR and LF; runs of delimiters collapse and quotes get no special
	 * meaning. For example, a  "b c" gives the three tokens a, "b and c". Null or empty input
	 * gives an empty array.
	 */
	protected String[] parseArguments(String argLine) {
		if (argLine == null) return new String[0];
		String delim = " \r\n\t";
		StringTokenizer tok = new StringTokenizer(argLine, delim, false);
		ArrayList args = new ArrayList();
		while(tok.hasMoreTokens()) {
			args.add(tok.nextToken());
		}
		return (String[]) args.toArray(new String[args.size()]);
	}
	
	/**
	 * Overridable so subclasses can report failures differently; the default only logs at SEVERE.
	 */
	protected void handleException(Throwable e) {
		logger.log(Level.SEVERE, e.getMessage(), e);
	}

	public String getArguments() {
		return arguments;
	}

	public void setArguments(String arguments) {
		this.arguments = arguments;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * The concatenation turns a null title into the text "null" instead of throwing.
	 */
	public String toString() {
		return ""+title;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public long getLastRunTime() {
		return lastRunTime;
	}
	
	public void setLastRunTime(long lastRunTime) {
		this.lastRunTime = lastRunTime;
	}
	
}
