/*
 * Fans each record out to a set of registered handlers and passes flush and close on to all of
 * them, while ignoring formatter, encoding, filter, error-manager and level changes. The set is a
 * copy-on-write array: registerHandler and unregisterHandler are synchronized and swap in a whole
 * new volatile array. That lets publish, flush and close loop over a snapshot without locking.
 */
package com.dravivik.infection.log;

import java.io.UnsupportedEncodingException;
import java.util.logging.ErrorManager;
import java.util.logging.Filter;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * 自己的根记录器
 */
public class InfectionLogHandler extends Handler {
	
	protected volatile Handler[] handlers;
	
	
	public InfectionLogHandler() {
		this.handlers = new Handler[0];
	}

	public void publish(LogRecord record) {
		Handler arr[] = this.handlers;
		int i, n = arr.length;
		for (i=0; i<n; i++) {
			arr[i].publish(record);
		}
	}
	
	public void flush() {
		Handler arr[] = this.handlers;
		int i, n = arr.length;
		for (i=0; i<n; i++) {
			arr[i].flush();
		}
	}

	public void close() throws SecurityException {
		Handler arr[] = this.handlers;
		int i, n = arr.length;
		for (i=0; i<n; i++) {
			arr[i].close();
		}
	}

	public void setFormatter(Formatter newFormatter) throws SecurityException {
		// ignore
	}

	public void setEncoding(String encoding) throws SecurityException,
			UnsupportedEncodingException {
		// ignore
	}

	public void setFilter(Filter newFilter) throws SecurityException {
		// ignore
	}

	public void setErrorManager(ErrorManager em) {
		// ignore
	}

	public void setLevel(Level newLevel) throws SecurityException {
		// ignore
	}

	
	/**
	 * Compares by identity, so registering the same handler again returns false and leaves the
	 * array unchanged; null also returns false.
	 */
	public final synchronized boolean registerHandler(Handler handler) {
		if (handler == null) return false;
		// 检查是否已经注册了
		int i, num = handlers.length;
		for (i=0; i<num; i++) {
			if (handlers[i] == handler) return false;
		}
		Handler arr[] = new Handler[num + 1];
		System.arraycopy(handlers, 0, arr, 0, num);
		arr[num] = handler;
		handlers = arr;
		return true;
	}
	
	public final synchronized boolean unregisterHandler(Handler handler) {
		if (handler == null) return false;
		// 检查是否已经存在并找到对应的索引
		int i, index = -1, num = handlers.length;
		for (i=0; i<num; i++) {
			if (handlers[i] == handler) {
				index = i;
				break;
			}
		}
		if (index < 0) return false; // 未找到
		// Builds an array one slot shorter around the found index: removing B from [A, B, C] finds
		// index 1, copies A, then num = 3 - 1 - 1 = 1 element, C, into slot 1.
		Handler arr[] = new Handler[num - 1];
		if (index > 0) System.arraycopy(handlers, 0, arr, 0, index);
		num = num - index - 1;
		if (num > 0) {
			System.arraycopy(handlers, index + 1, arr, index, num);
		}
		this.handlers = arr;
		return true;
	}

}
