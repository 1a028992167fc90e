/*
 * Gives a time reading in three units: milliseconds, microseconds and nanoseconds.
 */
package com.dravivik.util;

public interface Clock {
  public long millis();

  public long micros();

  public long nanos();
}
