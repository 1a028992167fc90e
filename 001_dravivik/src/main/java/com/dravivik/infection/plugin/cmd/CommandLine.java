package com.dravivik.infection.plugin.cmd;

import java.io.InputStream;
import java.io.OutputStream;

public interface CommandLine {
	
	/**
	 * return true if the command line in running, false otherwise
	 * 
	 * @return boolean
	 */
	boolean isRunning();

	/**
	 * terminate the command line
	 * if no process is running nothing happens
	 */
	void terminate() throws Exception;
	
	/**
     * return the return code of the last executed command
     * 
     * @return int
     */
    int getReturnCode();
    
    /**
     * @return InputStream, return the InputStream to receive the outputs of the command line
     * @throws Exception
     */
    InputStream getInputStream() throws Exception;
    
    /**
     * @return InputStream, return the InputStream to receive the errors of the command line
     * @throws Exception
     */
    InputStream getErrorStream() throws Exception;
    
    /**
     * @return OutputStream, return the OutputStream to send inputs to the command line
     * @throws Exception
     */
    OutputStream getOutputStream() throws Exception;
}
