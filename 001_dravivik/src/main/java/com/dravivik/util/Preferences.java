package com.dravivik.util;

import java.beans.PropertyVetoException;
import java.lang.reflect.InvocationTargetException;

/**
 * Preferences provide a general API for persisting simple types.
 * Preferences have a keyed association of values to keys.  It provides 
 * methods for setting types on the object at runtime and retrieving them
 * later.
 *
 */
public interface Preferences {
	
	//-----------------------------------------------
	/// @name Interface methods
	//-----------------------------------------------
	// @{
	
	/**
	 * Returns true if the key exists.
	 * @param key
	 */
	public boolean contains(String key);
	
	/** 
	 * Get the property names.
	 */
	public String[] propertyNames();

	/**
	 * Gets the required property with a stored key of {@link Boolean}.
	 * @param key
	 * @throws java.lang.IllegalAccessException
	 * @throws java.lang.reflect.InvocationTargetException
	 */
	public boolean getBoolean(String key) throws IllegalAccessException, InvocationTargetException;

	/**
	 * Gets the required property with a stored key of {@link Byte}.
	 * @param key
	 * @throws java.lang.IllegalAccessException
	 * @throws java.lang.reflect.InvocationTargetException
	 */
	public byte getByte(String key) throws IllegalAccessException, InvocationTargetException;

	/**
	 * Gets the required property with a stored key of {@link Character}.
	 * @param key
	 * @throws java.lang.IllegalAccessException
	 * @throws java.lang.reflect.InvocationTargetException
	 */
	public char getChar(String key) throws IllegalAccessException, InvocationTargetException;

	/**
	 * Gets the required property with a stored key of {@link Double}.
	 * @param key
	 * @throws java.lang.IllegalAccessException
	 * @throws java.lang.reflect.InvocationTargetException
	 */
	public double getDouble(String key) throws IllegalAccessException, InvocationTargetException;
	
	/**
	 * Gets the required property with a stored key of {@link Float}.
	 * @param key
	 * @throws java.lang.IllegalAccessException
	 * @throws java.lang.reflect.InvocationTargetException
	 */
	public float getFloat(String key) throws IllegalAccessException, InvocationTargetException;

	/**
	 * Gets the required property with a stored key of {@link Integer}.
	 * @param key
	 * @throws java.lang.IllegalAccessException
	 * @throws java.lang.reflect.InvocationTargetException
	 */
	public int getInt(String key) throws IllegalAccessException, InvocationTargetException;

	/**
	 * Gets the required property with a stored key of {@link Long}.
	 * @param key
	 * @throws java.lang.IllegalAccessException
	 * @throws java.lang.reflect.InvocationTargetException
	 */
	public long getLong(String key) throws IllegalAccessException, InvocationTargetException;

	/**
	 * Gets the required property with a stored key of {@link Object}.
	 * @param key
	 * @throws java.lang.IllegalAccessException
	 * @throws java.lang.reflect.InvocationTargetException
	 */
	public Object getObject(String key) throws IllegalAccessException, InvocationTargetException;

	/**
	 * Gets the required property with a stored key of {@link Short}.
	 * @param key
	 * @throws java.lang.IllegalAccessException
	 * @throws java.lang.reflect.InvocationTargetException
	 */
	public short getShort(String key) throws IllegalAccessException, InvocationTargetException;

	/**
	 * Sets the required property with a stored <tt>key</tt> of {@link Boolean}.
	 * @param key
	 * @throws java.lang.IllegalAccessException
	 * @throws java.lang.reflect.InvocationTargetException
	 * @throws java.beans.PropertyVetoException
	 */
	public void setBoolean(String key, boolean value) throws IllegalAccessException, InvocationTargetException, PropertyVetoException;

	/**
	 * Sets the required property with a stored <tt>key</tt> of {@link Byte}.
	 * @param key
	 * @throws java.lang.IllegalAccessException
	 * @throws java.lang.reflect.InvocationTargetException
	 * @throws java.beans.PropertyVetoException
	 */
	public void setByte(String key, byte value) throws IllegalAccessException, InvocationTargetException, PropertyVetoException;

	/**
	 * Sets the required property with a stored <tt>key</tt> of {@link Character}.
	 * @param key
	 * @throws java.lang.IllegalAccessException
	 * @throws java.lang.reflect.InvocationTargetException
	 * @throws java.beans.PropertyVetoException
	 */
	public void setChar(String key, char value) throws IllegalAccessException, InvocationTargetException, PropertyVetoException;

	/**
	 * Sets the required property with a stored <tt>key</tt> of {@link Double}.
	 * @param key
	 * @throws java.lang.IllegalAccessException
	 * @throws java.lang.reflect.InvocationTargetException
	 * @throws java.beans.PropertyVetoException
	 */
	public void setDouble(String key, double value) throws IllegalAccessException, InvocationTargetException, PropertyVetoException;

	/**
	 * Sets the required property with a stored <tt>key</tt> of {@link Float}.
	 * @param key
	 * @throws java.lang.IllegalAccessException
	 * @throws java.lang.reflect.InvocationTargetException
	 * @throws java.beans.PropertyVetoException
	 */
	public void setFloat(String key, float value) throws IllegalAccessException, InvocationTargetException, PropertyVetoException;

	/**
	 * Sets the required property with a stored <tt>key</tt> of {@link Integer}.
	 * @param key
	 * @throws java.lang.IllegalAccessException
	 * @throws java.lang.reflect.InvocationTargetException
	 * @throws java.beans.PropertyVetoException
	 */
	public void setInt(String key, int value) throws IllegalAccessException, InvocationTargetException, PropertyVetoException;

	/**
	 * Sets the required property with a stored <tt>key</tt> of {@link Long}.
	 * @param key
	 * @throws java.lang.IllegalAccessException
	 * @throws java.lang.reflect.InvocationTargetException
	 * @throws java.beans.PropertyVetoException
	 */
	public void setLong(String key, long value) throws IllegalAccessException, InvocationTargetException, PropertyVetoException;

	/**
	 * Sets the required property with a stored <tt>key</tt> of {@link Object}.
	 * @param key
	 * @throws java.lang.IllegalAccessException
	 * @throws java.lang.reflect.InvocationTargetException
	 * @throws java.beans.PropertyVetoException
	 */
	public void setObject(String key, Object value) throws IllegalAccessException, InvocationTargetException, PropertyVetoException;

	/**
	 * Sets the required property with a stored <tt>key</tt> of {@link Short}.
	 * @param key
	 * @throws java.lang.IllegalAccessException
	 * @throws java.lang.reflect.InvocationTargetException
	 * @throws java.beans.PropertyVetoException
	 */
	public void setShort(String key, short value) throws IllegalAccessException, InvocationTargetException, PropertyVetoException;

	/// @}
}
