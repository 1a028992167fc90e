/*
 * Keeps a flat string-keyed map of preference values and lets subclasses hook into every typed
 * write. Each typed getter fetches the raw object through getObject and casts it to the matching
 * wrapper. Each typed setter boxes through Data and passes the result to setObject, so an override
 * of setObject sees those writes. writeExternal and readExternal must stay in step: they write and
 * read a version byte, an entry count, then a UTF key and a serialized object for each entry.
 */
package com.dravivik.infection.platform.legacy;

import com.dravivik.util.Data;
import com.dravivik.util.Preferences;

import java.beans.PropertyVetoException;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LegacyPreferences
implements Preferences , Serializable, Externalizable
{
	private static final long serialVersionUID = 980792389720937L;
	
	//Map<String,Object>
	private Map preferences;
	
	/**
	 * Externalizable deserialization needs this public no-argument constructor to build the object
	 * before readExternal runs.
	 */
	public LegacyPreferences(){
		preferences = new HashMap();
	}
	
	public boolean getBoolean(String key) {
		// A missing key makes getObject return null, so unboxing throws NullPointerException. A
		// value stored under another wrapper type throws ClassCastException. The other typed
		// getters behave the same way.
		return ((Boolean)getObject(key)).booleanValue();
	}

	public byte getByte(String key) {
		return ((Byte)getObject(key)).byteValue();
	}

	public char getChar(String key)
	throws IllegalAccessException, InvocationTargetException {
		return ((Character)getObject(key)).charValue();
	}

	public double getDouble(String key) {
		return ((Double)getObject(key)).doubleValue();
	}

	public float getFloat(String key) {
		return ((Float)getObject(key)).floatValue();
	}

	public int getInt(String key) {
		return ((Integer)getObject(key)).intValue();
	}

	public long getLong(String key) {
		return ((Long)getObject(key)).longValue();
	}

	public Object getObject(String key) {
		return preferences.get(key);
	}

	public short getShort(String key) {
		return ((Short)getObject(key)).shortValue();
	}

	public String[] propertyNames() {
		Collection coll = preferences.keySet();
		// Returns a new array of the keys present now, so callers can hold it while the map
		// changes. An empty map gives an array of length zero.
		return (String[]) coll.
			toArray(new String[coll.size()]);
	}

	public boolean contains(String key){
		return preferences.containsKey(key);
	}
	
	public void setBoolean(String key, boolean value) {
		setObject(key, Data.toBoolean(value));
	}

	public void setByte(String key, byte value) {
		setObject(key, Data.toByte(value));
	}

	public void setChar(String key, char value)
	throws IllegalAccessException, InvocationTargetException,
			PropertyVetoException {
		setObject(key, Data.toCharacter(value));
	}

	public void setDouble(String key, double value) {
		setObject(key, Data.toDouble(value));
	}

	public void setFloat(String key, float value) {
		setObject(key, Data.toFloat(value));
	}

	public void setInt(String key, int value) {
		setObject(key, Data.toInteger(value));
	}

	public void setLong(String key, long value) {
		setObject(key, Data.toLong(value));
	}

	public void setObject(String key, Object value) {
		// A null key is ignored and a null value deletes the entry, so writes through this method
		// never store null keys or null values.
		if(key == null)
			return;
		if(value == null){
			preferences.remove(key);
		}else{
			preferences.put(key, value);
		}
	}

	public void setShort(String key, short value) {
		setObject(key, Data.toShort(value));
	}

	public void writeExternal(ObjectOutput out)
	throws IOException {
		int ver = 0; //version
		out.writeByte(ver);
		
		int count = preferences.size();
		out.writeInt(count);
		Iterator i = preferences.keySet().iterator();
		while(i.hasNext()){
			String key = (String)i.next();
			Object value = preferences.get(key);
			out.writeUTF(key);
			out.writeObject(value);
		}//for
	}

	public void readExternal(ObjectInput in)
	throws IOException, ClassNotFoundException {
		int ver = in.readByte();//version
		
		int count = in.readInt();
		for(int c = 0; c < count; c++){
			String key = in.readUTF();
			Object value = in.readObject();
			// Values go in with put rather than setObject, so loading does not trigger a
			// subclass's save logic. Keys already in the map stay unless the stream overwrites
			// them.
			preferences.put(key, value);
		}//for
		if(ver < 1)return;
	}

}
