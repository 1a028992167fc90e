package com.dravivik.infection;

/**
 * A system property of an instance (tag <code>property</code> of instance.xml).
 * The runtime sets it as a system property when the platform starts.
 */
public class InfectionSystemProperty {
	
	private String key;
	private String value;
	
	/**
	 * Creates a property.
	 * 
	 * @param key The key
	 * @param value The value
	 */
	public InfectionSystemProperty(String key, String value) {
		this.key = key;
		this.value = value;
	}
	
	/**
	 * Returns the key.
	 */
	public String getKey() {
		return key;
	}
	
	/**
	 * Sets the key.
	 */
	public void setKey(String key) {
		this.key = key;
	}
	
	/**
	 * Returns the value.
	 */
	public String getValue() {
		return value;
	}
	
	/**
	 * Sets the value.
	 */
	public void setValue(String value) {
		this.value = value;
	}
	
	public String toString() {
		return key+"="+value;
	}
}
