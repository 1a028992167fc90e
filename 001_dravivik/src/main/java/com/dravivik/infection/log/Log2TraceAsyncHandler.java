/*
 * Trace output run through the asynchronous queue; the inner handler is built unregistered and
 * only this wrapper registers.
 */
package com.dravivik.infection.log;

import com.dravivik.infection.Infection;

/**
 * 输出到跟踪文件
 */
public final class Log2TraceAsyncHandler extends LogAsyncHandler {

	public Log2TraceAsyncHandler() {
		super(new Log2TraceHandler(false), LogAsyncHandler.DEFAULT_QUEUE_SIZE);
		Infection.registerLogHandler(this);
	}

}
