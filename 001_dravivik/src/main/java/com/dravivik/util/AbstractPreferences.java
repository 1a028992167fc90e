/*
 * Stores named settings in a map and reads them back as primitives. Each typed getter accepts
 * either the matching boxed type or a String it parses, and otherwise throws the exception a
 * subclass builds in getFailed. All setters box the value and go through setObject, where a null
 * value deletes the key. Each method here synchronizes on the instance.
 */
package com.dravivik.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A base Preferences implementation backed by a map.
 */
public abstract class AbstractPreferences implements Preferences {
  /**
   * Held by reference as passed to the constructor, so changes made through another holder of the
   * same map show up here.
   */
  protected Map<String, Object> map;

  protected AbstractPreferences() {
    this(new HashMap());
  }

  protected AbstractPreferences(Map<String, Object> map) {
    this.map = map;
  }

  /**
   * Returns an array copy of the keys present at the time of the call.
   */
  public synchronized String[] propertyNames() {
    Set<String> set = map.keySet();
    return set.toArray(new String[set.size()]);
  }

  public synchronized boolean contains(String key) {
    return map.containsKey(key);
  }

  /**
   * Builds the exception thrown when a key is missing (value null) or holds a type the getter
   * cannot convert; the getters throw whatever it returns.
   */
  protected abstract IllegalArgumentException getFailed(String key, Object value, Class type);

  /**
   * Strings are not trimmed here, and Boolean.parseBoolean yields false for anything but true in
   * any letter case, so " true" reads as false.
   */
  public synchronized boolean getBoolean(String key) {
    Object o = map.get(key);
    if (o != null) {
      if (o instanceof Boolean) return (Boolean) o;
      if (o instanceof String) return Boolean.parseBoolean((String) o);
    }
    throw getFailed(key, o, boolean.class);
  }

  public synchronized void setBoolean(String key, boolean value) {
    setObject(key, value);
  }

  public synchronized byte getByte(String key) {
    Object o = map.get(key);
    if (o != null) {
      if (o instanceof Byte) return (Byte) o;
      // Numeric strings are trimmed before parsing; a malformed one throws NumberFormatException
      // from the parser rather than the getFailed exception.
      if (o instanceof String) return Byte.parseByte(((String) o).trim());
    }
    throw getFailed(key, o, byte.class);
  }

  public synchronized void setByte(String key, byte value) {
    setObject(key, value);
  }

  /**
   * A String yields its first character; an empty String falls through to getFailed.
   */
  public synchronized char getChar(String key) {
    Object o = map.get(key);
    if (o != null) {
      if (o instanceof Character) return (Character) o;
      if (o instanceof String) {
        String s = (String) o;
        if (s.length() > 0) return s.charAt(0);
      }
    }
    throw getFailed(key, o, char.class);
  }

  public synchronized void setChar(String key, char value) {
    setObject(key, value);
  }

  public synchronized short getShort(String key) {
    Object o = map.get(key);
    if (o != null) {
      if (o instanceof Short) return (Short) o;
      if (o instanceof String) return Short.parseShort(((String) o).trim());
    }
    throw getFailed(key, o, short.class);
  }

  public synchronized void setShort(String key, short value) {
    setObject(key, value);
  }

  public synchronized int getInt(String key) {
    Object o = map.get(key);
    if (o != null) {
      // Only an exact Integer matches: a Long 5 stored under the key is neither Integer nor
      // String, so getInt throws the getFailed exception.
      if (o instanceof Integer) return (Integer) o;
      if (o instanceof String) return Integer.parseInt(((String) o).trim());
    }
    throw getFailed(key, o, int.class);
  }

  public synchronized void setInt(String key, int value) {
    setObject(key, value);
  }

  public synchronized long getLong(String key) {
    Object o = map.get(key);
    if (o != null) {
      if (o instanceof Long) return (Long) o;
      if (o instanceof String) return Long.parseLong(((String) o).trim());
    }
    throw getFailed(key, o, long.class);
  }

  public synchronized void setLong(String key, long value) {
    setObject(key, value);
  }

  public synchronized float getFloat(String key) {
    Object o = map.get(key);
    if (o != null) {
      if (o instanceof Float) return (Float) o;
      if (o instanceof String) return Float.parseFloat(((String) o).trim());
    }
    throw getFailed(key, o, float.class);
  }

  public synchronized void setFloat(String key, float value) {
    setObject(key, value);
  }

  public synchronized double getDouble(String key) {
    Object o = map.get(key);
    if (o != null) {
      if (o instanceof Double) return (Double) o;
      if (o instanceof String) return Double.parseDouble(((String) o).trim());
    }
    throw getFailed(key, o, double.class);
  }

  public synchronized void setDouble(String key, double value) {
    setObject(key, value);
  }

  public synchronized Object getObject(String key) {
    return map.get(key);
  }

  /**
   * A null key is ignored, and a null value removes the entry, so contains then returns false.
   */
  public synchronized void setObject(String key, Object value) {
    if (key == null) return;
    if (value == null)
      map.remove(key);
    else
      map.put(key, value);
  }

  protected synchronized void clear() {
    map.clear();
  }
}
