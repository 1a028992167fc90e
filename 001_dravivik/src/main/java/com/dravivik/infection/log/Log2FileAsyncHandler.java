/*
 * File output run through the asynchronous queue; the inner handler is built unregistered and only
 * this wrapper registers.
 */
package com.dravivik.infection.log;

import com.dravivik.infection.Infection;

/**
 * 输出到文件
 */
public final class Log2FileAsyncHandler extends LogAsyncHandler {

	public Log2FileAsyncHandler() {
		super(new Log2FileHandler(false), LogAsyncHandler.DEFAULT_QUEUE_SIZE);
		Infection.registerLogHandler(this);
	}

}
