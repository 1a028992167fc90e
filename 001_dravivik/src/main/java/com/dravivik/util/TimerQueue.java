package com.dravivik.util;

/**
 * A TimerQueue creates and runs timers for timed events.
 * 
 */
public interface TimerQueue {
	
	//-----------------------------------------------
	/// @name Interface Methods
	//-----------------------------------------------
	// @{
	
	/**
	 * Creates a timer managed by the queue and returns the timer as an 
	 * instance {@link Timer} to operate on the given timed runnable 
	 * event.
	 * @param runnable The timed runnable event.
	 * @param delay The timer delay in milliseconds.
	 * @param repeat The flag indicating repeating timer.
	 * @return Returns a timer managed by the queue.
	 */
	public Timer createTimer(Runnable runnable, int delay, boolean repeat);
	
	/**
	 * Starts the timer queue.
	 */
	public void start();
	
	/**
	 * Stops the timer queue.
	 */
	public void stop();

	/**
	 * Join the timer queue, blocking.
	 * @throws InterruptedException Thrown if interrupted while waiting.
	 */
	public void join() throws InterruptedException;

	/**
	 * Checks if the timer queue is running.
	 * @return Returns the isRunning.
	 */
	public boolean isRunning();

	/// @}
	

}
