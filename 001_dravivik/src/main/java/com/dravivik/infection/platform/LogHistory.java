package com.dravivik.infection.platform;

import java.util.Collection;
import java.util.logging.Handler;

/**
 * Provides access to a log history. Supports setting custom log handlers to
 * handle log information.
 */
public interface LogHistory {
	/**
	 * Adds all records of the history to the collection given.
	 * 
	 * @param list the list to add records of
	 */
	void getLogRecords(Collection list);
	
	/**
	 * Adds a handler for new log messages.
	 * 
	 * @param handler a new handler to install
	 */
	void addHandler(Handler handler);

	/**
	 * Removes a previously added handler.
	 * 
	 * @param handler already installed handler to remove
	 */
	void removeHandler(Handler handler);
} // interface LogHistory
