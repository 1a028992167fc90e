/*
 * Console output run through the asynchronous queue; the inner handler is built unregistered and
 * only this wrapper registers.
 */
package com.dravivik.infection.log;

import com.dravivik.infection.Infection;

/**
 * 输出到控制台
 */
public final class Log2ConsoleAsyncHandler extends LogAsyncHandler {

	public Log2ConsoleAsyncHandler() {
		super(new Log2ConsoleHandler(false), LogAsyncHandler.DEFAULT_QUEUE_SIZE);
		Infection.registerLogHandler(this);
	}

}
