package com.dravivik.util;

/**
 *  @see Sensor
 */
public interface SensorDataListener {

	/**
	 * Indicating sensor data changes.
	 * @param sensor The sensor source of the event.
	 * @param sensorData The sensor data immutable instance.
	 */
	void sensorDataChanged(Sensor sensor, SensorData sensorData);


}
