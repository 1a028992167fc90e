/*
 * Probes a java executable by running it as a child process and parsing what it prints. testJavaVM
 * launches the JavaVMTest class from this class's own code source with the given arguments and
 * expects exit code 0x12. It then turns key=value lines from stdout into a JavaVM holding the
 * executable, a title and the version. The query methods run the executable with -help, -X or
 * -XX:+PrintFlagsFinal and collect option or flag names from both stdout and stderr. Every run
 * goes through test, which executes runTest on a worker thread limited to timeout milliseconds.
 * The results come back through a TestInfo and, on failure, through the shared error field.
 */
package com.dravivik.infection;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JavaVMTester
{
	private static final Logger logger = Logger.getLogger(JavaVMTester.class.getName());

  protected static final String HELP_ARGUMENT = "-help";
  protected static final String VERSION_ARGUMENT = "-version";
  protected static final String X_ARGUMENT = "-X";
  protected static final String XX_PRINT_FLAGS_FINAL_ARGUMENT = "-XX:+PrintFlagsFinal";
  protected static final String XX_UNLOCK_DIAGNOSTIC_VM_OPTIONS = "-XX:+UnlockDiagnosticVMOptions";
  protected static final String XX_UNLOCK_EXPERIMENTAL_VM_OPTIONS = "-XX:+UnlockExperimentalVMOptions";
  protected static final String XX_UNLOCK_INTERNAL_VM_OPTIONS = "-XX:+UnlockInternalVMOptions";

  public static final String X_SHOW_SETTINGS_ARGUMENT = "-XshowSettings";
  
  public static final String X_OPTION_PREFIX = "-X";
  public static final String OPTION_PREFIX = "-";

  /**
   * Timeout in milliseconds, passed to Thread.join. A value of 0 makes join wait without limit.
   */
  private int timeout = 10000;
  /**
   * Written by runTest's catch block or by test on timeout, and read by testJavaVM only when no
   * JavaVM was produced.
   */
  private Throwable error;


	public JavaVMTester()
	{
	}

	// ===== public ===============================================================================================

  public JavaVM testJavaVM(String executable, String[] arguments) throws Exception
  {
    logger.info("Testing java executable: " + executable);

    TestInfo info = new TestInfo(executable,arguments);
    
    test(info);

    JavaVM jvm = info.getJvm();

    if(jvm == null)
    {
      if(error != null)
      {
        throw new Exception(error.getMessage());
      } else
      {
        throw new Exception("Failed to test java runtime: " + info.getExecutable());
      }
    }
    
    return jvm;
  }

  /**
   * Waits at most timeout for the worker. On timeout it records "Timeout!" only when no earlier
   * error exists, and destroys the process if runTest has already stored it. The worker thread is
   * not interrupted; it finishes once waitFor returns after the destroy.
   */
  protected void test(final TestInfo info) throws Exception
  {
    Runnable runnable = new Runnable() { @Override
			public void run(){ runTest(info); } };
    String threadName = "JavaVMTester";
    Thread thread = new Thread(runnable,threadName);
    thread.start();

    thread.join(timeout);

    if(thread.isAlive())
    {
      if(error == null)
      {
        error = new Exception("Timeout!");
      }

      Process process = info.getProcess();
      if(process != null)
      {
        process.destroy();
      }
    }
  }

  /**
   * Catches every Throwable into error, so nothing escapes the worker thread. The caller learns
   * the outcome only from info and error.
   */
  protected void runTest(TestInfo info)
  {
    try
    {
      String executable = info.getExecutable();
      String[] arguments = info.getArguments();
      
      Class testClass = JavaVMTest.class;
      String testClassName = testClass.getName();
      // The classpath is the location JavaVMTest was loaded from. When getURLFile yields null, no
      // -cp pair is added and the class must be found some other way.
      CodeSource source = testClass.getProtectionDomain().getCodeSource();
      URL location = source.getLocation();
      File jarFile = InfectionUtil.getURLFile(location);
      String classPath = null;
      if(jarFile != null)
      {
        classPath = jarFile.getPath();
      }

      // ===== execute java virtual machine =================================================================

      // ----- command line ---------------------------------------------------------------------------------
      
			LinkedList commandList = new LinkedList();
      commandList.add(executable);
      if(arguments != null)
      {
        for(int i=0; i<arguments.length; i++)
        {
          commandList.add(arguments[i]);
        }
      }
      // add TestExecutable Jar file to path
      if(classPath != null)
      {
        commandList.add("-cp");
        commandList.add(classPath);
        if(logger.isLoggable(Level.FINE))
        {
          logger.fine("Test-Class: " + testClassName + " -> included classpath: " + classPath);
        }
      }
      
      commandList.add(testClassName);
      if(logger.isLoggable(Level.FINER))
      {
        logger.finer("Command: " + commandList);
      }
      
      String[] command = (String[])commandList.toArray(new String[commandList.size()]);

      // ----- execute --------------------------------------------------------------------------------------
      
			Runtime runtime = Runtime.getRuntime();
      Process process = runtime.exec(command);

      if(logger.isLoggable(Level.FINER))
      {
        logger.finer("Process: " + process);
      }

      info.setProcess(process);
      
      InputStream stdInput = process.getInputStream();
      InputStream stdError = process.getErrorStream();

			// Both streams are read on their own threads before waitFor, so the child never blocks
			// writing into an unread pipe.
			StreamHandler stdInputHandler = new StreamHandler("StdOut",stdInput);
			StreamHandler stdErrorHandler = new StreamHandler("StdErr",stdError);

			Thread stdInputThread = new Thread(stdInputHandler,"StreamHandler-StdOut");
			stdInputThread.start();

			Thread stdErrorThread = new Thread(stdErrorHandler,"StreamHandler-StdErr");
			stdErrorThread.start();

			// Blocks until the child exits, either on its own or because test destroyed it after a
			// timeout.
			int rc = process.waitFor();

      int expectedReturnCode = info.getExpectedReturnCode();
      if(rc == expectedReturnCode)
      {
        logger.info("Test return code: " + rc + " (success)");
      } else
      {
        logger.info("Test return code: " + rc + " != expected " + expectedReturnCode);
      }

			// Joined after waitFor so every line has been collected before getContent copies the
			// lists.
			stdInputThread.join();
			stdErrorThread.join();

      String[] stdInputContent = stdInputHandler.getContent();
			String[] stdErrorContent = stdErrorHandler.getContent();

			stdInputHandler.close();
			stdErrorHandler.close();

			stdInput.close();
			stdError.close();

      // Output is stored before the exit-code check below. The query methods therefore still
      // receive the lines when the code differs and the exception ends up in error.
      info.setOutputContent(stdInputContent);
      info.setErrorContent(stdErrorContent);

      // Only stdout is parsed. Each line is split at its first '=', both sides are trimmed, empty
      // keys are skipped, and a later duplicate key overwrites an earlier one. For example, "
      // java.version = 1.8 " gives key "java.version" and value "1.8", and "a=b=c" gives key "a"
      // and value "b=c".
      Properties props = new Properties();
			if(stdInputContent != null)
      {
        int num = stdInputContent.length;
        for(int i=0; i<num; i++)
        {
          String s = stdInputContent[i];
          if(s != null)
          {
            int x = s.indexOf("=");
            if(x >= 0)
            {
              String key = s.substring(0,x).trim();
              if(key.length() >= 1)
              {
                String value = s.substring(x+1).trim();
                props.setProperty(key,value);
              }
            }
          }
        }
      }

			if(rc != expectedReturnCode)
      {
        throw new Exception("Java runtime test failed with return code: " + rc);
      }

      String javaVersion = props.getProperty("java.version");

      // Returns without an error, leaving info's jvm null, so testJavaVM reports the generic
      // failure.
      if(javaVersion == null)
      {
        return;
      }

      // The title is the VM name, then ", ", then the version; the separator is added only when a
      // name was present. For example, name "Foo VM" with version "1.8" gives "Foo VM, 1.8", and
      // no name gives "1.8".
      String jvmTitle = "";
      String jvmName = props.getProperty("java.vm.name");
      if(jvmName != null)
      {
        jvmTitle += jvmName;
      }

      if(jvmTitle.length() > 0)
      {
        jvmTitle += ", ";
      }

      jvmTitle += javaVersion;

      JavaVM jvm = new JavaVM();
      jvm.setExecutable(executable);
      jvm.setTitle(jvmTitle);
      jvm.setVersion(javaVersion);

      info.setJvm(jvm);
    } catch(Throwable e)
    {
      error = e;
      logger.log(Level.INFO,e.getMessage(),e);
    }
  }

  // ===== static ===============================================================================================

  public static void main(String[] args)
  {
    try
    {
      String exec = "javaw";
      if(args.length > 0)
      {
        exec = args[0];
      }
      
      CodeSource source = JavaVMTester.class.getProtectionDomain().getCodeSource();
      URL location = source.getLocation();
      File jarFile = InfectionUtil.getURLFile(location);
      String classPath = jarFile.getPath();
      String[] arguments = {"-cp",classPath};

      PrintStream out = System.out;
      out.println("Testing java executable: " + exec);

      Logger.getLogger("").setLevel(Level.ALL);
      logger.setLevel(Level.ALL);

      JavaVM jvm = new JavaVMTester().testJavaVM(exec, arguments);

      out.println("JavaVM: " + jvm);
      out.println("Executable: " + jvm.getExecutable());
    } catch(Throwable e)
    {
      logger.log(Level.SEVERE,e.getMessage(),e);
    }

    System.exit(0);
  }

  public int getTimeout()
  {
    return timeout;
  }

  public void setTimeout(int timeout)
  {
    this.timeout = timeout;
  }

  /**
   * Runs the executable with -help, expecting code 0, and gathers names from stdout lines first
   * and then stderr lines, keeping duplicates. Timeouts and wrong exit codes do not throw here;
   * whatever output was collected is parsed. The method returns null only when an exception
   * reaches its catch block.
   */
  public String[] queryJavaStandardOptions(String javaExecutable) throws Exception
  {
    try
    {
      String[] arguments = {HELP_ARGUMENT};
      TestInfo testInfo = new TestInfo(javaExecutable,arguments);
      testInfo.setExpectedReturnCode(0);

      test(testInfo);

      List standardOptions = new LinkedList();

      String[] outputContent = testInfo.getOutputContent();
      if(outputContent != null)
      {
        int num = outputContent.length;
        for(int i=0; i<num; i++)
        {
          String optionPrefix = parseJavaStandardOptionName(outputContent[i]);
          if(optionPrefix != null)
          {
            standardOptions.add(optionPrefix);
          }
        }
      }

      String[] errorContent = testInfo.getErrorContent();
      if(errorContent != null)
      {
        int num = errorContent.length;
        for(int i=0; i<num; i++)
        {
          String optionPrefix = parseJavaStandardOptionName(errorContent[i]);
          if(optionPrefix != null)
          {
            standardOptions.add(optionPrefix);
          }
        }
      }

      return (String[])standardOptions.toArray(new String[standardOptions.size()]);
    } catch(Exception e)
    {
      logger.log(Level.SEVERE,e.getMessage(),e);
      
      return null;
    }
  }

  /**
   * After trimming, the line must start with "-". The prefix is removed and the first token before
   * any delimiter is returned. For example, "  -verbose:[class|gc]" gives "verbose", and "-cp
   * <class search path>" gives "cp".
   */
  protected String parseJavaStandardOptionName(String s)
  {
    if(s == null)
    {
      return null;
    }

    s = s.trim();
    if(s.startsWith(OPTION_PREFIX))
    {
      s = s.substring(OPTION_PREFIX.length());
      String delim = " \r\n\t;:=/\\<>(){}[]#$";
      StringTokenizer tok = new StringTokenizer(s,delim,false);
      if(tok.hasMoreTokens())
      {
        String option = tok.nextToken();
        if(option != null)
        {
          option = option.trim();
          if(option.length() > 0)
          {
            return option;
          }
        }
      }
    }

    return null;
  }

  /**
   * Same flow as queryJavaStandardOptions, but the child is run with -X and the lines are parsed
   * with the -X prefix rule.
   */
  public String[] queryJavaNonstandardXOptions(String javaExecutable) throws Exception
  {
    try
    {
      String[] arguments = {X_ARGUMENT};
      TestInfo testInfo = new TestInfo(javaExecutable,arguments);
      testInfo.setExpectedReturnCode(0);

      test(testInfo);

      List nonstandardOptions = new LinkedList();
      
      String[] outputContent = testInfo.getOutputContent();
      if(outputContent != null)
      {
        int num = outputContent.length;
        for(int i=0; i<num; i++)
        {
          String optionName = parseJavaNonstandardXOptionName(outputContent[i]);
          if(optionName != null)
          {
            nonstandardOptions.add(optionName);
          }
        }
      }

      String[] errorContent = testInfo.getErrorContent();
      if(errorContent != null)
      {
        int num = errorContent.length;
        for(int i=0; i<num; i++)
        {
          String optionName = parseJavaNonstandardXOptionName(errorContent[i]);
          if(optionName != null)
          {
            nonstandardOptions.add(optionName);
          }
        }
      }

      return (String[])nonstandardOptions.toArray(new String[nonstandardOptions.size()]);
    } catch(Exception e)
    {
      logger.log(Level.SEVERE,e.getMessage(),e);

      return null;
    }
  }

  /**
   * The "-X" prefix itself is removed, so "-Xmx<size> set maximum" gives "mx". A bare "-X" line
   * leaves an empty string with no tokens and gives null.
   */
  protected String parseJavaNonstandardXOptionName(String s)
  {
    if(s == null)
    {
      return null;
    }

    s = s.trim();
    if(s.startsWith(X_OPTION_PREFIX))
    {
      s = s.substring(X_OPTION_PREFIX.length());
      String delim = " \r\n\t;:=/\\<>(){}[]#$";
      StringTokenizer tok = new StringTokenizer(s,delim,false);
      if(tok.hasMoreTokens())
      {
        String option = tok.nextToken();
        if(option != null)
        {
          option = option.trim();
          if(option.length() > 0)
          {
            return option;
          }
        }
      }
    }

    return null;
  }

  /**
   * The argument order is the optional diagnostic and experimental unlock flags, then
   * -XX:+PrintFlagsFinal, -X and -version. runTest then appends its -cp pair and the test class
   * after these.
   */
  public String[] queryJavaNonstandardXXFlags(String javaExecutable, boolean unlockDiagnosticVMOptions, boolean unlockExperimentalVMOptions) throws Exception
  {
    List argumentList = new LinkedList();
    
    if(unlockDiagnosticVMOptions)
    {
      argumentList.add(XX_UNLOCK_DIAGNOSTIC_VM_OPTIONS);
    }

    if(unlockExperimentalVMOptions)
    {
      argumentList.add(XX_UNLOCK_EXPERIMENTAL_VM_OPTIONS);
    }

    argumentList.add(XX_PRINT_FLAGS_FINAL_ARGUMENT);
    argumentList.add(X_ARGUMENT);
    argumentList.add(VERSION_ARGUMENT);

    try
    {
      String[] arguments = (String[])argumentList.toArray(new String[argumentList.size()]);
      TestInfo testInfo = new TestInfo(javaExecutable,arguments);
      testInfo.setExpectedReturnCode(0);

      test(testInfo);

      List nonstandardXXFlagNames = new LinkedList();

      String[] outputContent = testInfo.getOutputContent();
      if(outputContent != null)
      {
        int num = outputContent.length;
        for(int i=0; i<num; i++)
        {
          String flagName = parseJavaNonstandardXXFlagName(outputContent[i]);
          if(flagName != null)
          {
            nonstandardXXFlagNames.add(flagName);
          }
        }
      }

      String[] errorContent = testInfo.getErrorContent();
      if(errorContent != null)
      {
        int num = errorContent.length;
        for(int i=0; i<num; i++)
        {
          String flagName = parseJavaNonstandardXXFlagName(errorContent[i]);
          if(flagName != null)
          {
            nonstandardXXFlagNames.add(flagName);
          }
        }
      }

      return (String[])nonstandardXXFlagNames.toArray(new String[nonstandardXXFlagNames.size()]);
    } catch(Exception e)
    {
      logger.log(Level.SEVERE,e.getMessage(),e);

      return null;
    }
  }

  /**
   * Takes the text before the first '=', trims it, and returns what follows its first space. For
   * example, "bool UseFoo = false {product}" gives "UseFoo". Lines without '=', or without a space
   * before it such as "a=b", give null.
   */
  protected String parseJavaNonstandardXXFlagName(String line)
  {
    // Expects lines of the form "<type> <name> = <value> ..."; returns <name>

    if(line == null)
    {
      return null;
    }

    int x = line.indexOf('=');
    if(x < 0)
    {
      return null;
    }

    String typeAndName = line.substring(0,x).trim();
    if(typeAndName.length() < 1)
    {
      return null;
    }

    x = typeAndName.indexOf(' ');
    if(x < 0)
    {
      return null;
    }

    String name = typeAndName.substring(x+1).trim();

    if(name.length() < 1)
    {
      return null;
    }

    return name;
  }

  protected String[] queryJavaSettings(String javaExecutable) throws Exception
  {
    String[] arguments = {X_SHOW_SETTINGS_ARGUMENT,X_ARGUMENT,VERSION_ARGUMENT};

    // TODO

    throw new UnsupportedOperationException("TODO");
  }

  // ===== inner classes ========================================================================================

  protected static class TestInfo
  {
    private String executable;
    private String[] arguments;

    /**
     * Default expected exit code 0x12, used by testJavaVM's JavaVMTest run. Each query method sets
     * 0 instead.
     */
    private int expectedReturnCode = 0x12;

    private Process process;
    private JavaVM jvm;

    private String[] outputContent;
    private String[] errorContent;

    public TestInfo(String executable, String[] arguments)
    {
      setExecutable(executable);
      setArguments(arguments);
    }

    public String getExecutable()
    {
      return executable;
    }

    private void setExecutable(String executable)
    {
      this.executable = executable;
    }

    public String[] getArguments()
    {
      return arguments;
    }

    private void setArguments(String[] arguments)
    {
      this.arguments = arguments;
    }

    public JavaVM getJvm()
    {
      return jvm;
    }

    public void setJvm(JavaVM jvm)
    {
      this.jvm = jvm;
    }

    public Process getProcess()
    {
      return process;
    }

    public void setProcess(Process process)
    {
      this.process = process;
    }

    public String[] getOutputContent()
    {
      return outputContent;
    }

    public void setOutputContent(String[] outputContent)
    {
      this.outputContent = outputContent;
    }

    public String[] getErrorContent()
    {
      return errorContent;
    }

    public void setErrorContent(String[] errorContent)
    {
      this.errorContent = errorContent;
    }

    public int getExpectedReturnCode()
    {
      return expectedReturnCode;
    }

    public void setExpectedReturnCode(int expectedReturnCode)
    {
      this.expectedReturnCode = expectedReturnCode;
    }
  }

 	/**
 	 * Collects every line of one child stream into a list and logs each line at FINER with the
 	 * prefix. Writes to the list are synchronized. getContent is meant to be called after the
 	 * reading thread has been joined.
 	 */
 	private static class StreamHandler implements Runnable
  {
  	private String prefix;

    private java.io.InputStream stream;
    private java.io.BufferedReader reader;
    private List list;

    public StreamHandler(String prefix, InputStream stream)
    {
      this.prefix = prefix;
      this.stream = stream;

      list = new ArrayList();
      reader = new java.io.BufferedReader(new InputStreamReader(stream));
    }

    public void run()
    {
      try
      {
        while(true)
        {
          String s = reader.readLine();
          if(s == null)
          {
            break;
          }

          if(logger.isLoggable(Level.FINER))
          {
            logger.finer("" + prefix + " >> " + s);
          }

          synchronized(list)
          {
            list.add(s);
          }
        }
      } catch(java.io.EOFException e)
      {
        // ignore
      } catch(Exception e)
      {
        logger.log(Level.SEVERE,e.getMessage(),e);
      }
    }

    /**
     * Returns a copy of the collected lines in arrival order, which is empty when the stream
     * produced nothing.
     */
    public String[] getContent()
    {
      return (String[])list.toArray(new String[list.size()]);
    }

    /**
     * Closes the underlying stream and logs any failure instead of throwing. runTest closes the
     * same streams again afterwards.
     */
    public void close()
    {
      if(stream != null)
      {
        try
        {
          stream.close();
        } catch(Exception e)
        {
          logger.log(Level.SEVERE,e.getMessage(),e);
        }
      }
    }
  }
}
