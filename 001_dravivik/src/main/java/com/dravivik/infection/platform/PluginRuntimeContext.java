/*
 * Wraps another RuntimeContext and sends each method shown here straight to it, returning its
 * result and letting its exceptions pass through unchanged. Since the class is public and
 * non-final and the target field is protected, a subclass can override single methods to change
 * their behaviour while the other calls still reach the wrapped context.
 */
package com.dravivik.infection.platform;

import com.dravivik.util.ExecutionManager;
import com.dravivik.util.RuntimeContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

import javax.swing.AbstractButton;
import javax.swing.filechooser.FileFilter;

/**
 * PluginRuntimeContext forwards every RuntimeContext call to a wrapped
 * context.
 */
public class PluginRuntimeContext implements RuntimeContext
{
	/**
	 * The wrapped context that receives each call. It is set by the constructor, and subclasses
	 * can replace it. Nothing here checks it for null, so a null context makes every method throw
	 * NullPointerException.
	 */
	protected RuntimeContext ctx;
	
	public PluginRuntimeContext(RuntimeContext context)
	{
		ctx = context;
	}

	public Reader getClipboardReader() throws java.lang.Exception
	{
		return ctx.getClipboardReader();
	}

	public String getClipboardText() throws java.lang.Exception
	{
		return ctx.getClipboardText();
	}

	public ExecutionManager getExecutionManager()
	{
		return ctx.getExecutionManager();
	}

	/**
	 * Each getInputFile and getInputFiles overload forwards to the overload with the same
	 * parameters, so no default directory or filter is filled in here.
	 */
	public File getInputFile(String title, FileFilter[] fileFilters)
	{
		return ctx.getInputFile(title, fileFilters);
	}

	public File getInputFile(String title, FileFilter[] fileFilters, File currentDir)
	{
		return ctx.getInputFile(title, fileFilters, currentDir);
	}

	public File[] getInputFiles(String title, FileFilter[] fileFilters)
	{
		return ctx.getInputFiles(title, fileFilters);
	}

	public File[] getInputFiles(String title, FileFilter[] fileFilters, File currentDir)
	{
		return ctx.getInputFiles(title, fileFilters, currentDir);
	}

	/**
	 * The multiple flag and selectionMode are passed on unchecked, so their meaning and valid
	 * range are set by the wrapped context.
	 */
	public File[] getInputFiles(String title, boolean multiple, int selectionMode, FileFilter[] fileFilters, File currentDir)
	{
		return ctx.getInputFiles(title, multiple, selectionMode, fileFilters, currentDir);
	}

	public InputStream getInputStream(String title, FileFilter[] fileFilters) throws IOException
	{
		return ctx.getInputStream(title, fileFilters);
	}

	public File getOutputDirectory(String title, String buttonText, FileFilter[] fileFilters) throws IOException
	{
		return ctx.getOutputDirectory(title, buttonText, fileFilters);
	}

	public File getOutputFile(String title, FileFilter[] fileFilters) throws IOException
	{
		return ctx.getOutputFile(title, fileFilters);
	}

	public OutputStream getOutputStream(String title, FileFilter[] fileFilters) throws IOException
	{
		return ctx.getOutputStream(title, fileFilters);
	}

	/**
	 * Each prompt variant goes to the same-signature method on the wrapped context, so any button
	 * index or boolean it returns is not remapped here.
	 */
	public boolean prompt(String title, Object message)
	{
		return ctx.prompt(title, message);
	}

	public int prompt(String title, Object message, String[] buttons)
	{
		return ctx.prompt(title, message, buttons);
	}

	public int prompt(String title, Object message, AbstractButton[] buttons)
	{
		return ctx.prompt(title, message, buttons);
	}

	public void setClipboardText(String text)
	{
		ctx.setClipboardText(text);
	}

	public void notify(Object source, Object message)
	{
		ctx.notify(source, message);
	}

	/**
	 * The timeout is passed on as given. Its unit and the meaning of zero or negative values are
	 * decided by the wrapped context.
	 */
	public void notify(Object source, Object message, long timeout)
	{
		ctx.notify(source, message, timeout);
	}

	public void notifyError(Object source, Throwable t)
	{
		ctx.notifyError(source, t);
	}

	public void notifyError(Object source, Throwable t, long timeout)
	{
		ctx.notifyError(source, t, timeout);
	}
	
	/**
	 * Reports the wrapped context's headless state, so a subclass keeps that answer unless it
	 * overrides this method.
	 */
	public boolean isHeadless()
	{
		return ctx.isHeadless();
	}
}
