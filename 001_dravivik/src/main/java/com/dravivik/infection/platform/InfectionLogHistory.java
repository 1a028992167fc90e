package com.dravivik.infection.platform;

import java.util.Collection;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * A log history that keeps a bounded list of log records in memory
 * and forwards each published record to the registered handlers.
 */
public class InfectionLogHistory implements LogHistory {

	/**
	 * A softly referenced log record linked to its successor.
	 */
	protected static class Record extends java.lang.ref.SoftReference {

		protected Record next;

		public Record( LogRecord r) {
			super( r);
		}

		public Record( LogRecord r, java.lang.ref.ReferenceQueue q) {
			super( r, q);
		}
	}

	/**
	 * The LOG handler for this logging module.
	 */
	protected class LogHandler extends java.util.logging.Handler {

		public void publish( LogRecord record) {
			publishRecord( record);
		}

		public void flush() {
		}

		public void close() throws SecurityException {
		}

	}

	/**
	 * A maxRecords of zero or less keeps no history, but records are still passed to the handlers.
	 */
	protected InfectionLogHistory( int maxRecords) {
		max = maxRecords;
		new Record( null);
		new Record( null, null);
		logHandler = new LogHandler();
	}

	private final LogHandler logHandler;
	private Record first;
	private Record last;
	private int size;
	private int max;

	private final java.util.List handlers = new java.util.ArrayList();
	private int handlerCount;
	private boolean closed;


	protected LogHandler getLogHandler() {
		return logHandler;
	}

	protected synchronized int getMaxRecords() {
		return max;
	}

	/**
	 * Trims from the front, so the newest records survive. For example, size 5 and a new max of 2
	 * skip three records, leaving the fourth as first and size 2.
	 */
	protected synchronized void setMaxRecords( int maxRecords) {
		max = maxRecords;
		if ( size > max) {
			// Drop the first size - max records
			int num = size - max;
			Record rec = first;
			for ( int i = 0; i < num && rec != null; i++) {
				rec = rec.next;
			}
			if ( rec == null) {
				last = null;
				first = null;
				size = 0;
			} else {
				first = rec;
				size = max;
			}
		}
	}

	/**
	 * The closed flag makes a second call return at once.
	 */
	protected synchronized void dispose() {
		if ( closed) {
			return;
		}
		handlers.clear();
		first = null;
		last = null;
		size = 0;
		closed = true;
	}

	/**
	 * Oldest record first. A record the collector has already cleared is added to dst as null.
	 */
	public synchronized void getLogRecords( Collection dst) {
		Record rec = first;
		while ( rec != null) {
			Object o = rec.get();
			dst.add( o);
			rec = rec.next;
		}
	}

	/**
	 * Publish a <tt>LogRecord</tt>.
	 * <p>
	 * The record is added to the in-memory history, dropping the oldest
	 * record once the maximum is reached, and is then passed to every
	 * registered handler.
	 *
	 * @param record description of the log event
	 */
	protected synchronized void publishRecord( LogRecord record) {
		// A list that is full drops its oldest entry by advancing first. With max 3, the fourth
		// publish makes the second record first, and size stays 3.
		if ( max > 0) {
			Record rec = new Record( record);
			if ( last == null) {
				first = rec;
				size = 1;
			} else {
				last.next = rec;
				if ( size < max) {
					size++;
				} else {
					first = first.next;
				}
			}
			last = rec;
		}
		// Handlers run while this object's lock is held, in the order they were added.
		for ( int i = 0; i < handlerCount; i++) {
			Handler handler = (Handler) handlers.get( i);
			handler.publish( record);
		}
	}

    /**
     * Adds a Handler to the set of Handlers for this Module.
     *
     * @param	handler		The new Handler
     */
    public synchronized void addHandler( Handler handler) {
		// Null and repeated handlers are ignored, so each handler receives a record only once.
		if ( handler == null) {
			return;
		}
        if ( handlers.contains( handler)) {
            return;
        }
        handlers.add( handler);
        handlerCount = handlers.size();
	}

    /**
     * Removes a Handler from the set of Handlers for this Module.
     *
     * @param	handler		The Handler to be removed
     */
    public synchronized void removeHandler( Handler handler) {
		handlers.remove( handler);
		handlerCount = handlers.size();
	}

}
