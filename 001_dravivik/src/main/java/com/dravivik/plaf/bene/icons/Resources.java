package com.dravivik.plaf.bene.icons;

/**
 * This utility class holds constants for resources used by Bene.
 *
 */
public class Resources {
	
	/**
	 * File names are appended directly, so the trailing slash is required.
	 */
	private static final String PATH = "/com/dravivik/plaf/bene/icons/";
	
	/**
	 * Check button.
	 */
	public static final String BLAF_CHECK_GIF = PATH+"blaf_check.gif";
	/**
	 * Radio button.
	 */
	public static final String BLAF_RADIO_GIF = PATH+"blaf_radio.gif";
	/**
	 * Texture image.
	 */
	public static final String BLAF_TEXTURE_JPG = PATH+"blaf_texture.jpg";
}
