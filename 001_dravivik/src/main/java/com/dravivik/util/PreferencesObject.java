package com.dravivik.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The base class for various objects that have properties that can be
 * edited using the advanced property editor.
 * 
 */
public abstract class PreferencesObject {
	//-----------------------------------------------
	/// @name Object methods
	//-----------------------------------------------
	// @{
	
	/**
	 * Default constructor with setting object defaults.
	 */
	public PreferencesObject() {
		this(true);
	}
	
	/**
	 * Constructor used to specify whether setDefaults() is called
	 * for this Preferences object.
	 * 
	 * @param setDefaults Boolean to specify to set defaults or not.
	 */
	public PreferencesObject(boolean setDefaults) {
		if (setDefaults) {
			// This runs inside the superclass constructor, before subclass field initializers. A
			// subclass field with an initializer is overwritten after setDefaults() sets it.
			setDefaults();
		}
	}

	/**
	 * Sets the default values for the object.  Subclasses
	 * should override this method and populate their fields
	 * with default values.
	 * 
	 */
	protected void setDefaults() {
	}
	
	/**
	 * Copies the values of all non-static, non-final fields of the given
	 * object, which must be of the same class, into this object.
	 * 
	 * @param obj The object to copy the field values from.
	 */
	protected void setFieldValues(PreferencesObject obj) {
		// Walk through the parent classes to set
		// the values in the same class
		Class thisClass = getClass();
		Class objClass = obj.getClass();
		// The classes must match exactly. A subclass instance is rejected even though it shares
		// the fields.
		if (thisClass != objClass) {
			throw new IllegalArgumentException(
					"Invalid preferences object types: " 
					+ objClass 
					+ " != " 
					+ thisClass);
		}

		// Walks every superclass up to Object so inherited private fields are copied too. Object
		// values are shared by reference, not cloned.
		while (thisClass != null) {
			Field[] fields = thisClass.getDeclaredFields();
			int num = fields.length;
			for (int i = 0; i < num; ++i) {
				Field field = fields[i];
				try {

					// Do not set static and final types
					int mods = field.getModifiers();
					if (!Modifier.isStatic(mods) && !Modifier.isFinal(mods)) {

						if (!field.isAccessible()) {
							field.setAccessible(true);
						}

						Object value = field.get(obj);
						field.set(this, value);
					}
				} catch (Throwable e) {
					// A failing field is logged and skipped, and the remaining fields are still
					// copied.
					logger.log(Level.SEVERE,"setFieldValues failed for " + field,e);
				}
			}
			thisClass = thisClass.getSuperclass();
		}
	}
	/// @}
	
	private static final Logger logger = Platform.getLogger(PreferencesObject.class);
}
