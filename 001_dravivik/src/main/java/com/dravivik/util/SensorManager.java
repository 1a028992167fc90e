package com.dravivik.util;

/**
 * A Sensor manager keeps a list of sensors and notifies listeners
 * of changes to them.
 * 
 * 
 */
public interface SensorManager {

	//-----------------------------------------------
	/// @name Interface methods
	//-----------------------------------------------
	// @{

	/**
	 * Return the current sensor objects.
	 */
	public Sensor[] getSensors();
	
	/**
	 * Adds a sensor listener to listen to changes to sensors that are 
	 * managed by this sensor manager.
	 */
	public void addSensorListener(SensorListener listener);

	/**
	 * Removes a sensor listener.
	 */
	public void removeSensorListener(SensorListener listener);
	
	/// @}

}
