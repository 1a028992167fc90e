package com.dravivik.infection;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Runs in a child JVM started by {@link JavaVMTester}: prints the system
 * properties as <code>key=value</code> lines and exits with code 0x12.
 */
public class JavaVMTest {
	
	/**
	 * Prints the system properties and exits with 0x12.
	 * 
	 * @param args Ignored
	 */
	public static void main(String[] args) {
		Properties props = System.getProperties();
		Enumeration en = props.propertyNames();
		while (en.hasMoreElements()) {
			String key = (String) en.nextElement();
			String value = props.getProperty(key);
			if (value == null) continue;
			// one property per line
			value = value.replace('\r', ' ').replace('\n', ' ');
			System.out.println(key+"="+value);
		}
		System.out.flush();
		System.exit(0x12);
	}
}
