package com.dravivik.util;

/**
 * Describes data within a Sensor.
 *
 */
public interface SensorData {
	
	//-----------------------------------------------
	/// @name SensorData methods
	//-----------------------------------------------
	// @{
	
	/**
	 * Gets the creation time for this sensor data.
	 * @return
	 */
	public long getTimeMillis ();
	
	/**
	 * Gets the relative time of this sensor data in nanoseconds.
	 */
	public long getRelativeNanos ();
		
	/// @}

}
