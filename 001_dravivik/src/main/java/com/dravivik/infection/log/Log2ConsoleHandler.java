/*
 * Prints formatted records to a stream and formatter obtained from Infection. The formatter's head
 * is printed once, at construction. publish is synchronized because every call reuses the one
 * LogTask, resetting its size, formatting into it and printing it. The encoding, filter and
 * formatter setters do nothing, so Infection alone decides the output form.
 */
package com.dravivik.infection.log;

import com.dravivik.infection.Infection;

import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.logging.ErrorManager;
import java.util.logging.Filter;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * 控制台记录器
 *
 * 日志信息直接输出到控制台 (stdout)
 *
 */
public final class Log2ConsoleHandler extends Handler {

	
	private static final int INIT_TASK_LEN = 256;
	private static final int MAX_TASK_LEN = 4096;
	
	private final PrintStream out;
	private final LogFormatter form;
	private final LogTask task;
	
	
	public Log2ConsoleHandler() {
		this(true);
	}
	
	/**
	 * Passing register as false lets a wrapper such as Log2ConsoleAsyncHandler register itself in
	 * place of this handler.
	 */
	protected Log2ConsoleHandler(boolean register) {
		this.out = Infection.getLog2ConsoleStream(this);
		this.form = Infection.getLog2ConsoleFormatter(this);
		this.task = createLogTask();
		String header = form.getHead(this);
		if (header != null)
			out.print(header);
		if (register) 
			Infection.registerLogHandler(this);
	}
	
	protected LogTask createLogTask() {
		return new LogTask(INIT_TASK_LEN);
	}
	

	public synchronized void publish(LogRecord record) {
		if (record == null) return;
		try {
			task.record = record;
			task.size = 0;
			
			form.format(task);
			task.printTo(out);
			
			// A task whose len has grown past 4096 is re-initialized at 256 so it does not stay
			// large after one long record.
			if (task.len > MAX_TASK_LEN) 
				task.init(INIT_TASK_LEN); 
		} catch (Exception ex) {
			// Failures in formatting or printing go to the error manager instead of reaching the
			// logging caller.
			reportError(null, ex, ErrorManager.WRITE_FAILURE);
		}
	}

	public void flush() {
		out.flush();
	}

	
	public void close() throws SecurityException {
		flush();
	}

	// forbid user change charset
	public void setEncoding(String encoding) throws SecurityException,
			UnsupportedEncodingException {

	}

	// disable filter, use default
	public void setFilter(Filter newFilter) throws SecurityException {

	}

	// disable user-defined formatter
	public void setFormatter(Formatter newFormatter) throws SecurityException {

	}
	
}
