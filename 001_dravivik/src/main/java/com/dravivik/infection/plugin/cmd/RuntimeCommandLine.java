package com.dravivik.infection.plugin.cmd;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RuntimeCommandLine implements CommandLine {

	protected class CommandLineInputStream extends InputStream {

		public CommandLineInputStream() {
		    // empty implementation
		}
		
		public int read() throws IOException {
			while (in == null) {
				try {
					synchronized (this) {
						wait();
					}
				}
				catch (InterruptedException e) {
				    logger.log(Level.SEVERE, e.getMessage(), e);
					return -1;
				}
			}
			return in.read();
		}
		
	    public int read(byte[] b) throws IOException {
	        return read(b, 0, b.length);
	    }
	    
	    public int read(byte[] b, int off, int len) throws IOException {
	        while (in == null) {
                try {
                    synchronized (this) {
                        wait();
                    }
                }
                catch (InterruptedException e) {
                    logger.log(Level.SEVERE, e.getMessage(), e);
                    return -1;
                }
            }
            return in.read(b, off, len);
	    }
	    
	}
	
    protected class CommandLineErrorStream extends InputStream {

        public CommandLineErrorStream() {
            // empty implementation
        }
        
        public int read() throws IOException {
            while (err == null) {
                try {
                    synchronized (this) {
                        wait();
                    }
                }
                catch (InterruptedException e) {
                    logger.log(Level.SEVERE, e.getMessage(), e);
                    return -1;
                }
            }
            return err.read();
        }
        
        public int read(byte[] b) throws IOException {
            return read(b, 0, b.length);
        }
        
        public int read(byte[] b, int off, int len) throws IOException {
            while (err == null) {
                try {
                    synchronized (this) {
                        wait();
                    }
                }
                catch (InterruptedException e) {
                    logger.log(Level.SEVERE, e.getMessage(), e);
                    return -1;
                }
            }
            return err.read(b, off, len);
        }
        
    }
    
	private InputStream inputStream = new CommandLineInputStream();

    private InputStream errorStream = new CommandLineErrorStream();
	
	private Runtime runtime;

	private InputStream in;
	
	private InputStream err;

	private OutputStream out;

	private boolean running;

	private Process process;

	private int returnCode;
	
    private static final Logger logger = Logger
            .getLogger(RuntimeCommandLine.class.getName());
	
	public RuntimeCommandLine() throws Exception {
	    setRuntime(Runtime.getRuntime());
	}

	protected Runtime getRuntime() {
	    return runtime;
	}

	protected void setRuntime(Runtime runtime) {
	    this.runtime = runtime;
	}

	public synchronized void execute(String[] command) throws Exception {
		setReturnCode(-1);
		setRunning(true);
		try {
		    process= runtime.exec(command);
			in = process.getInputStream();
			err = process.getErrorStream();
			out = process.getOutputStream();

			synchronized (inputStream) {
			    inputStream.notify();
			}
			synchronized (errorStream) {
			    errorStream.notify();
			}
			
			int rc = process.waitFor();
			setReturnCode(rc);
		}
		finally {
			setRunning(false);
			process = null;
		}
	}

    /**
	 * return the return code of the last executed command
	 * 
	 * @return int
	 */
	public int getReturnCode() {
		return returnCode;
	}

	protected void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}
	
    /**
     * return true if the command line in running, false otherwise
     * 
     * @return boolean
     */
	public boolean isRunning() {
		return running;
	}

	protected void setRunning(boolean running) {
		this.running = running;
	}
    
    /**
     * returns the stream delivering the error output of the executed command;
     * reads block until a command was started
     */
    public InputStream getErrorStream() throws Exception {
        return errorStream;
    }

    /**
     * returns the stream delivering the output of the executed command;
     * reads block until a command was started
     */
    public InputStream getInputStream() throws Exception {
        return inputStream;
    }

    /**
     * returns the output stream of the last executed command
     * if no command was started, null is returned
     */
    public OutputStream getOutputStream() throws Exception {
        return out;
    }

    /**
     * terminate the last command
     * if no process is running nothing happens
     */
	public void terminate() throws Exception {
		if (process != null) {
			process.destroy();
		}
	}
}
