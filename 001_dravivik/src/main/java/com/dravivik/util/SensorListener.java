package com.dravivik.util;

/**
 * Listens for sensors coming and going.
 *
 */
public interface SensorListener {

	//-----------------------------------------------
	/// @name Interface Methods
	//-----------------------------------------------
	// @{
	
	/**
	 * Notification of sensor addition
	 * @param sensor The added sensor.
	 */
	public void sensorAdded(Sensor sensor);
	
	/**
	 * Notification of sensor removal
	 * @param sensor The removed sensor.
	 */
	public void sensorRemoved(Sensor sensor);
	
	/**
	 * Notification of sensor update
	 * @param sensor The updated sensor.
	 */
	public void sensorUpdated(Sensor sensor);
	
	/// @}

}
