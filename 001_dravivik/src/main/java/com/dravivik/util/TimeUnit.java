package com.dravivik.util;

/**
 * Manages time unit relationships in a simple framework.
 *
 */
public interface TimeUnit extends Comparable {
	
	//-----------------------------------------------
	/// @name Interface Methods
	//-----------------------------------------------
	// @{
		
	/**
	 * Returns the number of these units per second.
	 * @return The number of units per second.
	 */
	public double unitsPerSecond();

	/**
	 * Returns the number of these units per millisecond.
	 * @return The number of units per millisecond.
	 */
	public double unitsPerMillisecond();

	/**
	 * Returns the number of these units per microsecond.
	 * @return The number of units per microsecond.
	 */
	public double unitsPerMicrosecond();

	/**
	 * Returns the number of these units per nanosecond.
	 * @return The number of units per nanosecond.
	 */
	public double unitsPerNanosecond();

	/**
	 * Returns the number of seconds for a single unit.
	 * @return The number of seconds per unit.
	 */
	public double secondsPerUnit();
	
	/**
	 * Returns the number of milliseconds for a single unit.
	 * @return The number of milliseconds per unit.
	 */
	public double millisecondsPerUnit();
	
	/**
	 * Returns the number of microseconds for a single unit.
	 * @return The number of microseconds per unit.
	 */
	public double microsecondsPerUnit();
	
	/**
	 * Returns the number of nanoseconds for a single unit.
	 * @return The number of nanoseconds per unit.
	 */
	public double nanosecondsPerUnit();

	/**
	 * Returns the number of units for a given time interval in seconds.
	 * <p>
	 * For example, <tt>unitsForSeconds(3)</tt>
	 * @param seconds Number of seconds 
	 * @return The number of units for the time interval in seconds.
	 */
	public double unitsForSeconds(double seconds);

	/**
	 * Returns the number of units for a given time interval in seconds.
	 * <p>
	 * For example, <tt>unitsForSeconds(3)</tt>
	 * @param seconds Number of seconds.
	 * @return The number of units for the time interval in seconds.
	 */
	public double unitsForSeconds(long seconds);

	/**
	 * Returns the number of units for a given time interval in milliseconds.
	 * <p>
	 * For example, <tt>unitsForMilliseconds(3)</tt>
	 * @param seconds Number of milliseconds 
	 * @return The number of units for the time interval in milliseconds.
	 */
	public double unitsForMilliseconds(double seconds);

	/**
	 * Returns the number of units for a given time interval in milliseconds.
	 * <p>
	 * For example, <tt>unitsForMilliseconds(3)</tt>
	 * @param seconds Number of milliseconds.
	 * @return The number of units for the time interval in milliseconds.
	 */
	public double unitsForMilliseconds(long seconds);
	
	/**
	 * Returns the number of units for a given time interval in microseconds.
	 * <p>
	 * For example, <tt>unitsForMicroseconds(3)</tt>
	 * @param seconds Number of microseconds 
	 * @return The number of units for the time interval in microseconds.
	 */
	public double unitsForMicroseconds(double seconds);

	/**
	 * Returns the number of units for a given time interval in microseconds.
	 * <p>
	 * For example, <tt>unitsForMicroseconds(3)</tt>
	 * @param seconds Number of microseconds.
	 * @return The number of units for the time interval in microseconds.
	 */
	public double unitsForMicroseconds(long seconds);

	/**
	 * Returns the number of units for a given time interval in nanoseconds.
	 * <p>
	 * For example, <tt>unitsForNanoseconds(3)</tt>
	 * @param seconds Number of nanoseconds 
	 * @return The number of a units for the time interval in nanoseconds.
	 */
	public double unitsForNanoseconds(double seconds);

	/**
	 * Returns the number of units for a given time interval in nanoseconds.
	 * <p>
	 * For example, <tt>unitsForNanoseconds(3)</tt>
	 * @param seconds Number of nanoseconds.
	 * @return The number of units for the time interval in nanoseconds.
	 */
	public double unitsForNanoseconds(long seconds);
	
	/**
	 * Returns the number of seconds for a given time units interval.
	 * <p>
	 * For example, <tt>secondsForUnits(3)</tt>
	 * @param units The duration in this units.
	 * @return The number of seconds for the time interval
	 */
	public double secondsForUnits(double units);

	/**
	 * Returns the number of seconds for a given time units interval.
	 * <p>
	 * For example, <tt>secondsForUnits(3)</tt>
	 * @param units The duration in this units.
	 * @return The number of seconds for the time interval
	 */
	public double secondsForUnits(long units);
	
	/**
	 * Returns the number of milliseconds for a given time units interval.
	 * <p>
	 * For example, <tt>millisecondsForUnits(3)</tt>
	 * @param units The duration in this units.
	 * @return The number of milliseconds for the time interval
	 */
	public double millisecondsForUnits(double units);

	/**
	 * Returns the number of milliseconds for a given time units interval.
	 * <p>
	 * For example, <tt>millisecondsForUnits(3)</tt>
	 * @param units The duration in this units.
	 * @return The number of milliseconds for the time interval
	 */
	public double millisecondsForUnits(long units);
	
	/**
	 * Returns the number of microseconds for a given time units interval.
	 * <p>
	 * For example, <tt>microsecondsForUnits(3)</tt>
	 * @param units The duration in this units.
	 * @return The number of microseconds for the time interval
	 */
	public double microsecondsForUnits(double units);

	/**
	 * Returns the number of microseconds for a given time units interval.
	 * <p>
	 * For example, <tt>microsecondsForUnits(3)</tt>
	 * @param units The duration in this units.
	 * @return The number of microseconds for the time interval
	 */
	public double microsecondsForUnits(long units);
	
	/**
	 * Returns the number of nanoseconds for a given time units interval.
	 * <p>
	 * For example, <tt>nanosecondsForUnits(3)</tt>
	 * @param units The duration in this units.
	 * @return The number of nanoseconds for the time interval
	 */
	public double nanosecondsForUnits(double units);

	/**
	 * Returns the number of nanoseconds for a given time units interval.
	 * <p>
	 * For example, <tt>nanosecondsForUnits(3)</tt>
	 * @param units The duration in this units.
	 * @return The number of nanoseconds for the time interval
	 */
	public double nanosecondsForUnits(long units);

	/**
	 * Compares two TimeUnits.
	 * @param other The compared time unit value.
	 * @return A negative value, zero or a positive value if this time unit
	 * is less than, equal to or greater than the other.
	 */
	public int compareTo(TimeUnit other);
		
	// }

}
