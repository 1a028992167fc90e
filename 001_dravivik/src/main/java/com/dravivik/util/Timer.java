package com.dravivik.util;

/**
 * @see TimerQueue
 */
public interface Timer {
	
	//-----------------------------------------------
	/// @name Interface Methods
	//-----------------------------------------------
	// @{
	
	/**
	 * Returns true if the timer is active.
	 * @return Returns true if the timer is active.
	 */
	public boolean isActive();
	
	/**
	 * Starts the timer running.
	 */
	public void start();
	
	/**
	 * Stops the timer.
	 */
	public void stop();
	
	/**
	 * Returns the delay length in milliseconds.
	 */
	public int getDelay();
	
	/**
	 * Sets the delay as number of milliseconds.
	 * @param delay The timer delay in milliseconds.
	 */
	public void setDelay(int delay);
	
	/**
	 * Returns true when the timer repeats.
	 */
	public boolean isRepeats();
	
	/**
	 * Sets whether the timer repeats.
	 * @param repeats The flag indicating repeating timer.
	 */
	public void setRepeats(boolean repeats);
	
	/// @}
	
}
