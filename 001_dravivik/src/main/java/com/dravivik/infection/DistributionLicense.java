package com.dravivik.infection;

/**
 * A license entry of the index: its name and text.
 */
public class DistributionLicense {
	
	private String name;
	private String text;
	
	/**
	 * Returns the license name.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Sets the license name.
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Returns the license text.
	 */
	public String getText() {
		return text;
	}
	
	/**
	 * Sets the license text.
	 */
	public void setText(String text) {
		this.text = text;
	}
}
