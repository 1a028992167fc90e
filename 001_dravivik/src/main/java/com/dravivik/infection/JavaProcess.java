/*
 * Builds a java command line from a configured JavaVM executable, JVM options, either a JAR or a
 * classpath plus main class, and program arguments, then launches it through Runtime.exec in an
 * optional working directory and environment. The setters must be called before start, and start
 * runs only once per instance. start records the Process and starts two reader threads that pass
 * stdout and stderr lines to the optional handlers. Each reader calls handleProcessCompleted when
 * its stream ends, and that method records the exit code once under the object lock.
 */
package com.dravivik.infection;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class JavaProcess
{
	/**
	 * Static so the inner ProcessReader threads can log their read errors through it.
	 */
	private static final Logger logger = Logger.getLogger(JavaProcess.class.getName());
	private JavaVM javaVM;
	private File directory;
  private String[] env;
	private String[] jvmArgs;
	private File jarFile;
  private String classPath;
	private String mainClass;
	private String[] mainArgs;
  private OutputHandler outputHandler;
  private OutputHandler errorHandler;

	/**
	 * Set by start and read by destroy. Together with completed it blocks a second start.
	 */
	private Process process;
	/**
	 * Set only by handleProcessCompleted, once the exit code has been read successfully.
	 */
	private boolean completed;
	private int exitValue;

	public JavaProcess()
	{
	}

  public JavaProcess(JavaVM jvm)
  {
    this();
    setJavaVM(jvm);
  }

	public JavaVM getJavaVM()
	{
		return javaVM;
	}

	public void setJavaVM(JavaVM javaVM)
	{
		this.javaVM = javaVM;
	}
	
	/**
	 * Synchronized with destroy and handleProcessCompleted, so the process field cannot be seen
	 * half-initialized by the reader threads' completion callback.
	 */
	public synchronized void start() throws Exception
	{
		if(process != null)
    {
			throw new Exception("JavaProcess already started: " + this);
    }

    if(completed)
    {
      throw new Exception("JavaProcess already completed: " + this);
    }

    // Read once so the later command and process log lines are built only when FINE logging is on.
    boolean fine = logger.isLoggable(Level.FINE);

		// *** Command Line Arguments ***
    
		if(javaVM == null)
    {
			throw new Exception("JavaVM not specified.");
    }

    // The command is assembled in a fixed order: executable, jvmArgs, the launch target, then
    // mainArgs. For example, jvmArgs {"-Xmx64m"}, classPath "a.jar", mainClass "p.Main" and
    // mainArgs {"x"} give [exec, -Xmx64m, -cp, a.jar, p.Main, x].
    ArrayList list = new ArrayList();
    
    // Java VM
    String exec = javaVM.getExecutable();
    list.add(exec);

    // Java Command Line Options
    if(jvmArgs != null)
    {
      for(int i=0; i<jvmArgs.length; i++)
      {
        list.add(jvmArgs[i]);
      }
    }

    // A JAR takes precedence: when jarFile is set, classPath and mainClass are neither checked nor
    // used.
    if(jarFile != null)
    {
      // Execute JAR file
      list.add("-jar");
      list.add(jarFile.getPath());
    } else
    {
      // Execute Java Class
      if(classPath == null)
      {
        throw new Exception("Classpath not specified.");
      }

			if(mainClass == null)
      {
        throw new Exception("Main class not specified.");
      }

			list.add("-cp");
			list.add(classPath);
			list.add(mainClass);
    }

    // Java Command Line Arguments
    if(mainArgs != null)
    {
      for(int i=0; i<mainArgs.length; i++)
      {
        list.add(mainArgs[i]);
      }
    }

		// *** Execute ***

		if(fine)
    {
      StringBuffer sbuf = new StringBuffer();
      for(Iterator i=list.iterator(); i.hasNext();)
      {
        sbuf.append((String)i.next());
        sbuf.append(' ');
      }
			logger.fine("Execute: " + sbuf.toString());
    }

    String[] command = (String[])list.toArray(new String[list.size()]);
    Runtime runtime = Runtime.getRuntime();
    // Under Runtime.exec, a null env inherits the current environment and a null directory uses
    // the current working directory.
    Process process = runtime.exec(command, env, directory);
    this.process = process;
    completed = false;
    if(fine)
    {
      logger.fine("Process: " + process);
    }
    InputStream processInput = process.getInputStream();
    InputStream processError = process.getErrorStream();

    ProcessReader inputReader = new ProcessReader(processInput, outputHandler);
    ProcessReader errorReader = new ProcessReader(processError, errorHandler);

    // Each pipe is drained on its own thread, so the child cannot stall on a full stdout or stderr
    // buffer while the other stream is being read.
    new Thread(inputReader).start();
    new Thread(errorReader).start();
	}

  /**
   * Does nothing before start. It neither sets completed nor reads the exit code; that is left to
   * the readers when the streams close.
   */
  public synchronized void destroy() throws Exception
  {
    if(process != null)
    {
      process.destroy();
    }
  }

  public File getJarFile()
	{
		return jarFile;
	}

	public void setJarFile(File jarFile)
	{
		this.jarFile = jarFile;
	}

  public File getDirectory()
  {
    return directory;
  }

  public void setDirectory(File directory)
  {
    this.directory = directory;
  }

  public String[] getJvmArgs()
  {
    return jvmArgs;
  }

  public void setJvmArgs(String[] jvmArgs)
  {
    this.jvmArgs = jvmArgs;
  }

  public String[] getMainArgs()
  {
    return mainArgs;
  }

  public void setMainArgs(String[] mainArgs)
  {
    this.mainArgs = mainArgs;
  }

  public Process getProcess()
  {
    return process;
  }
  
  protected void setProcess(Process process)
  {
    this.process = process;
  }
  
  public String getMainClass()
  {
    return mainClass;
  }

  public void setMainClass(String mainClass)
  {
    this.mainClass = mainClass;
  }

  public String getClassPath()
  {
    return classPath;
  }

  public void setClassPath(String classPath)
  {
    this.classPath = classPath;
  }

  public String[] getEnv()
  {
    return env;
  }

  public void setEnv(String[] env)
  {
    this.env = env;
  }

  /**
   * Both readers call this method, so it can run twice. The null and completed guards make sure
   * the exit value is stored only once. A stream can end before the process has exited, in which
   * case exitValue throws IllegalThreadStateException. That is logged, completed stays false, and
   * the other reader's later call can try again.
   */
  private synchronized void handleProcessCompleted()
  {
    if(process == null)
    {
      return;
    }
    
    if(completed)
    {
      return;
    }

    boolean fine = logger.isLoggable(Level.FINE);

    try
    {
      exitValue = process.exitValue();
      completed = true;
      if(fine)
      {
        logger.fine("Process completed with return code: " + exitValue);
      }
    } catch(IllegalThreadStateException e)
    {
      logger.log(Level.SEVERE,e.getMessage(),e);
    }
  }

  public OutputHandler getErrorHandler()
  {
    return errorHandler;
  }

  public void setErrorHandler(OutputHandler errorHandler)
  {
    this.errorHandler = errorHandler;
  }

  public OutputHandler getOutputHandler()
  {
    return outputHandler;
  }

  public void setOutputHandler(OutputHandler outputHandler)
  {
    this.outputHandler = outputHandler;
  }

  // ===== inner classes ========================================================================================

  protected class ProcessReader implements Runnable
  {
    private java.io.BufferedReader reader;
    private OutputHandler handler;

    public ProcessReader(InputStream stream, OutputHandler handler)
    {
      reader = new java.io.BufferedReader(new InputStreamReader(stream));
      this.handler = handler;
    }

    /**
     * Reads lines until readLine returns null. Lines are still drained and dropped when no handler
     * is set. The finally block runs the completion check even after a read error.
     */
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

          if(handler != null)
          {
            handler.handle(s);
          }
        }
      } catch(Exception e)
      {
        logger.log(Level.SEVERE,e.getMessage(),e);
      } finally
      {
        handleProcessCompleted();
      }
    }
  } // ProcessReader

  /**
   * Called from the reader threads with one line at a time, without its terminator. The stdout and
   * stderr handlers can run at the same moment on different threads.
   */
  public static interface OutputHandler
  {
    public void handle(String line);
  } // OutputHandler
}
