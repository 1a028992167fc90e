package com.dravivik.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

import javax.swing.AbstractButton;
import javax.swing.filechooser.FileFilter;

/**
 * A RuntimeContext provides a simple method whereby Plugins can interact with
 * the runtime environment without having to be aware of the Platform
 * specifics.
 * 
 */
public interface RuntimeContext {
	
    /**
     * Gets a confirmation (boolean) from the user.
     * @param message Message displayed to the user.
     * @param obj Decorated event source, typically the parent component.
     */
    public boolean prompt(final String message, final Object obj);
    
    /**
     * Gets an integer response from the user for the given option labels.
     * The return value indicates what option was selected.  
     * 
     * @param message Message displayed to the user.
     * @param labels Labels of the options.
     * @param obj Decorated event source, typically the parent component.
     * @return The return value indicates what options the user selected.
     */
    public int prompt(final String message, final Object obj, final String[] labels);
    
    /**
     * Gets an integer response from the user.  The return value indicates
     * the selected button.  
     * 
     * @param message Message displayed to the user.
     * @param buttons Buttons offered to the user.
     * @param obj Decorated event source, typically the parent component.
     * @return The return value indicates which button the user selected.
     */
    public int prompt(final String message, final Object obj, final AbstractButton[] buttons);
    
    /**
     * Gets an input file object based on specified window title. 
     * 
     * @param title The title of the window that will be displayed
     * @param filters An optional list of {@link FileFilter}s to limit the files users can select.
     * @return The Return value indicates the file the user selected.
     */
    public File getInputFile(final String title, final FileFilter[] filters);
    
    /**
     * Gets an input file object based using the specified window title and file filter. 
     * 
     * @param title The title of the window that will be displayed.
     * @param filters An array of {@link FileFilter}s to limit the files users can select.
     * @param directory The starting selection directory.
     * 
     * @return The Return value indicates the file the user selected.
     */
    public File getInputFile(String title, FileFilter[] filters, File directory);
    
    /**
     * Gets multiple input file objects using the specified window title and {@link FileFilter}s
     * to filter the file selection according to the supplied filters.
     * 
     * @param title The title of the window that will be displayed.
     * @param filters An array of {@link FileFilter}s to limit the files users can select.
     * @return The Return value indicates the files the user selected.
     */
    public File[] getInputFiles(String title, FileFilter[] filters);
    
    /**
     * Gets multiple input file objects using the specified window title and {@link FileFilter}s
     * to filter the file selection according to the supplied filters. This method allows
     * the user to also specify the starting file selection directory.
     * 
     * @param title The title of the window that will be displayed.
     * @param filters An array of {@link FileFilter}s to limit the files users can select.
     * @param directory The starting selection directory.
     * @return The Return value indicates the files the user selected.
     */
    public File[] getInputFiles(String title, FileFilter[] filters, File directory);
    
    /**
     * Gets multiple input file objects using the specified window title and {@link FileFilter}s
     * to filter the file selection according to the supplied filters. 
     * @param title  the title of the dialog
     * @param multipleSelections  true if multiple files to be selected
     * @param selectionMode one of JFileChooser.FILES_ONLY, JFileChooser.DIRECTORIES_ONLY,
     *                      JFileChooser.FILES_AND_DIRECTORIES
     * @param fileFilters
     * @param directory
     * @return
     */
    public File[] getInputFiles(String title, boolean multipleSelections, int selectionMode, 
    		FileFilter[] fileFilters, File directory);
    
    /**
     * Gets an output file object based on the specified window title and {@link FileFilter}.
     * 
     * @param title The title of the window that will be displayed.
     * @param filters An optional list of {@link FileFilter}.
     * @return Returns the file the user selected.
     * @throw IOException Thrown if unable to obtain the output file object.
     */
    public File getOutputFile(String title, FileFilter[] filters) throws IOException;
    
    /**
     * Gets an output directory from the user.
     * 
     * @param title The title of the window that will be displayed.
     * @param directoryName The name of the directory.
     * @param filters An optional list of {@link FileFilter}.
     * @return Returns the output file object.
     * @throw IOException Thrown if unable to obtain the output file object.
     */
    public File getOutputDirectory(String title, String directoryName, FileFilter[] filters) throws IOException;
    
    /**
     * Gets an input stream object based on the specified window title.
     * 
     * @param title The title that will be displayed.
     * @param filters An optional list of {@link FileFilter}s; specify null to exclude filtering.
     * @return Returns the {@link InputStream} object to read from the file.
     */    
    public InputStream getInputStream(String title, FileFilter[] filters) throws IOException;
    
    /**
     * Gets an output stream object based on the specified window title.
     * 
     * @param title The title that will be displayed.
     * @param filters An optional list of {@link FileFilter}s; specify null to exclude filtering.
     * @return Returns the {@link OutputStream} object to write to the file.
     */    
    public OutputStream getOutputStream(String title, FileFilter[] filters) throws IOException;
    
    /**
     * Displays the notification message to the user.
     * 
     * @param notification The message displayed for the user's viewing pleasure.
     * @param obj Decorated event source, typically the parent component.
     */
    public void notify(final Object notification, final Object obj);
    
    /**
     * Displays the notification message to the user for the specified duration.
     * 
     * @param notification The message displayed for the user's viewing pleasure.
     * @param obj Decorated event source, typically the parent component.
     * @param duration The time period in milliseconds that the notification is visible. 
     */
    public void notify(final Object notification, final Object obj, long duration);
    
    /**
     * Displays an error based on the given error object and throwable. 
     * 
     * @param error The error message and details.
     * @param throwable The cause of the error.
     */
    public void notifyError(final Object error, final Throwable throwable);
    
    /**
     * Displays an error based on the given error object and throwable
     * for the given timeout in milliseconds.  
     * 
     * @param error The error message and details.
     * @param throwable The cause of the error.
     * @param timeout The time period in milliseconds that the error is visible. 
     */
    public void notifyError(final Object error, final Throwable throwable, long timeout);
	
	/**
	 * Gets the clipboard text.
	 * @throws Exception
	 */
	public String getClipboardText() throws Exception;
	
	/**
     * Gets a reader object for the clipboard.
     * 
     * @throws Exception
     */
    public Reader getClipboardReader() throws Exception;

	/**
	 * Sets the clipboard text.
	 * @param text
	 */
	public void setClipboardText(String text);
	
	/**
	 * Return true if we are running without a UI.
	 */
	public boolean isHeadless();

	/** 
	 * Returns the execution manager for the platform.
	 */
	public ExecutionManager getExecutionManager();
	
}
