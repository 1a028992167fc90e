package com.dravivik.util;

/**
 * A Sensor provides data that can be polled or received through
 * {@link SensorDataListener}s.  A Sensor can be started and stopped.
 * 
 */
public interface Sensor {

	//-----------------------------------------------
	/// @name Interface Methods
	//-----------------------------------------------
	// @{
	
	/** 
	 * Start sensor state.
	 */
	public void startSensor();

	/** 
	 * Stop sensor state.
	 */
	public void stopSensor();
	
	/**
	 * Creates a new instance of a SensorData for polling.
	 */
	public SensorData createSensorData();
	
	/**
	 * Polls the Sensor and returns the SensorData representative of the
	 * current state.
	 */
	public SensorData pollSensorData(SensorData data);

	/**
	 * Add a listener notified of changed sensor data.
	 */
	public void addSensorDataListener(SensorDataListener listener);

	/**
	 * Remove a sensor data listener.
	 */
	public void removeSensorDataListener(SensorDataListener listener);

	
	/// @}
}
