package com.dravivik.infection.platform;

/**
 * How an unknown activation code is answered is left to each implementation.
 */
public interface ProductRegistry
{
	/**
	 * Returns the "product" key for the specified activation code.
	 */
	String getProductKey(String activationCode);
}
