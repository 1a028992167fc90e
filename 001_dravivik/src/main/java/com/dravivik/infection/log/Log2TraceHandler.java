/*
 * Writes each record as a binary entry through a DataOutputStream on a LogStream from Infection;
 * the Decorator puts a magic and a version byte at the head and writes no footer. An entry holds
 * the sequence long, millis long, level int, thread id int, then the logger, source class and
 * method as writeUTF strings, with null written as empty. The message and the exception trace
 * follow, each led by a tag byte: 0 for absent, 1 for a writeUTF string, 2 for an int length plus
 * two-byte chars. publish is synchronized because the stream and the trace buffer are shared.
 */
package com.dravivik.infection.log;

import com.dravivik.infection.Infection;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.ErrorManager;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * 跟踪文件记录器
 *
 * 日志信息输出到自定义的二进制跟踪文件
 *
 */
public final class Log2TraceHandler extends Handler {
	
	
	private static final byte TRACE_FILE_MAGIC[] = { 0x7C, (byte)0x95, (byte)0x9E, (byte)0x21 }; // file verify

	private static final int TRACE_FILE_VERSION = 1; // file version
	
	/**
	 * writeUTF accepts at most 65535 encoded bytes and one char takes up to three, so 21845 chars
	 * always fit; longer strings use tag 2.
	 */
	private static final int MAX_SAFE_UTF_CHARS = 65535 / 3;
	

	private DataOutputStream out;
	private StringBuffer sbuf;

	protected
	class Decorator implements LogDecorator {
		public void writeHeader(OutputStream out) throws IOException {
			out.write(TRACE_FILE_MAGIC);
			// write(int) writes only the low byte, so the version takes one byte after the four
			// magic bytes.
			out.write(TRACE_FILE_VERSION);
		}
	
		public void writeFooter(OutputStream out) throws IOException {
			// ignore
		}
	}
	
	public Log2TraceHandler() {
		this(true);
	}
	
	protected Log2TraceHandler(boolean register) {
		LogStream stream = Infection.getLog2TraceStream(this);
		this.out = new DataOutputStream(stream);
		this.sbuf = new StringBuffer();
		initDecorator(stream);
		
		if (register) 
			Infection.registerLogHandler(this);
	}
	
	protected void initDecorator(LogStream stream) {
		stream.setDecorator(new Decorator());
	}

	
	public synchronized void publish(LogRecord record) {
		if (!isLoggable(record)) return;
		try {
			// 写入二进制跟踪文件
			out.writeLong(record.getSequenceNumber());
			out.writeLong(record.getMillis());
			out.writeInt(record.getLevel().intValue());
			out.writeInt(record.getThreadID());
			
			String logger = record.getLoggerName();
			out.writeUTF(logger != null ? logger : "");
			
			String clazz = record.getSourceClassName();
			out.writeUTF(clazz != null ? clazz : "");
			
			String meth = record.getSourceMethodName();
			out.writeUTF(meth != null ? meth : "");
			
			String msg = record.getMessage();
			if (msg == null) {
				// Tag 0 keeps a null message apart from an empty one, which is written with tag 1.
				out.write(0);
			}
			else {
				int n = msg.length();
				if (n <= MAX_SAFE_UTF_CHARS) {
					out.write(1);
					out.writeUTF(msg);
				}
				else {
					out.write(2);
					out.writeInt(n);
					out.writeChars(msg);
				}
			}
			
			Throwable error = record.getThrown();
			if (error == null) {
				out.write(0);
			}
			else {
				try {
					// The trace is built in the shared sbuf with "\n" between lines; the finally
					// block empties sbuf for the next record.
					LogTask.formatException(error, "\n", sbuf);
					String trace = sbuf.toString();
					
					int n = trace.length();
					if (n <= MAX_SAFE_UTF_CHARS) {
						out.write(1);
						out.writeUTF(trace);
					}
					else {
						out.write(2);
						out.writeInt(n);
						out.writeChars(trace);
					}
				}
				catch (Throwable x) {
					// If building the trace fails, it is written as tag 0, so the record is kept
					// without a trace.
					out.write(0);
				}
				finally {
					sbuf.delete(0, sbuf.length());
				}
			}
			
			// Flushed for each record so every entry reaches the stream.
			out.flush();
		} catch (Exception ex) {
			reportError(null, ex, ErrorManager.WRITE_FAILURE);
		}
	}


	public synchronized void flush() {
		try {
			out.flush();
		} catch (Exception ex) {
			reportError(null, ex, ErrorManager.FLUSH_FAILURE);
		}
	}

	
	public void close() throws SecurityException {
		flush();
	}


}
