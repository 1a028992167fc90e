/*
 * Writes formatted records as text to a LogStream from Infection through an OutputStreamWriter,
 * flushing after every record. A Decorator installed on that stream writes the formatter's head
 * and tail when the stream calls it. publish and flush are synchronized because all calls share
 * the single LogTask and writer.
 */
package com.dravivik.infection.log;

import com.dravivik.infection.Infection;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.logging.ErrorManager;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * 文件记录器
 *
 * 日志信息直接输出到文本文件
 *
 */
public final class Log2FileHandler extends Handler {
	

	private static final int INIT_TASK_LEN = 256;
	private static final int MAX_TASK_LEN = 4096;
	
	private final Writer osw;
	private final LogFormatter form;
	private final LogTask task;

	protected 
	class Decorator implements LogDecorator {

		/**
		 * getBytes uses the platform default charset, the same one the default-constructed
		 * OutputStreamWriter uses for the records.
		 */
		public void writeHeader(OutputStream out) throws IOException {
			String header = form.getHead(Log2FileHandler.this);
			if (header != null) {
				out.write(header.getBytes());
				out.flush();
			}
		}

		public void writeFooter(OutputStream out) throws IOException {
			String footer = form.getTail(Log2FileHandler.this);
			if (footer != null) {
				out.write(footer.getBytes());
				out.flush();
			}
		}
		
	}
	
	public Log2FileHandler() {
		this(true);
	}
	
	protected Log2FileHandler(boolean register) {
		LogStream stream = Infection.getLog2FileStream(this);
		
		this.form = Infection.getLog2FileFormatter(this);
		this.task = createLogTask();
		
		this.osw = createWriter(stream);

		// The decorator is installed only after form is assigned, because its methods read form.
		stream.setDecorator(new Decorator());
		
		if (register) 
			Infection.registerLogHandler(this);
	}
	
	protected LogTask createLogTask() {
		return new LogTask(INIT_TASK_LEN);
	}
	
	protected Writer createWriter(LogStream stream) {
		return new OutputStreamWriter(stream);
	}
	

	public synchronized void publish(LogRecord record) {
		if (!isLoggable(record)) return;
		try {
			task.record = record;
			task.size = 0;
			
			form.format(task);
			task.writeTo(osw);
			// Flushed for each record so the line reaches the stream instead of waiting in the
			// writer's buffer.
			osw.flush();
			
			// Once a large record has grown the task's len past 4096, the task is re-initialized
			// at 256.
			if (task.len > MAX_TASK_LEN) 
				task.init(INIT_TASK_LEN); 
		} catch (Exception ex) {
			reportError(null, ex, ErrorManager.WRITE_FAILURE);
		}
	}


	public synchronized void flush() {
		try {
			osw.flush();
		} catch (IOException e) {
			reportError(null, e, ErrorManager.FLUSH_FAILURE);
		}
	}

	
	public void close() throws SecurityException {
		flush();
	}

	
}
