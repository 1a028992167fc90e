package com.dravivik.infection.platform;

import com.dravivik.util.buffer.Base64Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.StreamCorruptedException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * This class holds registration properties and converts them to and from
 * a zipped, Base64-encoded string.
 */
public class RegistrationData
{
	private static final String ZIP_ENTRY_NAME = "regdata";

	public static final String KEY_PRODUCT = "product";
	public static final String KEY_INSTANCE = "instance";
	public static final String KEY_EMAIL = "email";
	public static final String KEY_FIRSTNAME = "firstName";
	public static final String KEY_LASTNAME = "lastName";
	public static final String KEY_USERNAME = "userName";

	private Properties properties = new Properties();
	
	public RegistrationData()
	{
	}

	/**
	 * Bad input throws instead of leaving an empty object; a null string fails with
	 * NullPointerException.
	 */
	public RegistrationData(String data) throws Exception
	{
		this();
		
		readData(data);
	}
	
	/**
	 * Returns a property string based on the specified key
	 * 
	 * @param key
	 * @return String
	 */
	public String getProperty(String key)
	{
		return properties.getProperty(key);
	}
	
	/**
	 * Sets a property based on the specified key and value
	 * 
	 * @param key
	 * @param value
	 */
	public void setProperty(String key, String value)
	{
		properties.setProperty(key, value);
	}
	
	/**
	 * Removes a property based on the specified key
	 * 
	 * @param key
	 */
	public void removeProperty(String key)
	{
		properties.remove(key);
	}
	
	/**
	 * Returns property names as an Enumeration
	 * 
	 * @return Enumeration
	 */
	public Enumeration getPropertyNames()
	{
		return properties.propertyNames();
	}
	
	/**
	 * Reads a base64 string which is expected to be encoded from
	 * a zip file.
	 * 
	 * @param data
	 * @throws Exception
	 */
	protected void readData(String data) throws Exception
	{
		// toDataString writes '-' for '+', so this undoes it before decoding; both methods must
		// change together.
		data = data.replace('-', '+');
		
		byte[] buf = Base64Util.getDecoder().decode(data);
		ByteArrayInputStream bin = new ByteArrayInputStream(buf);
		ZipInputStream zin = new ZipInputStream(bin);
		try
		{
			ZipEntry entry = zin.getNextEntry();
			if (entry == null)
				throw new StreamCorruptedException("missing zip entry");
			String name = entry.getName();
			// Only the first entry is read and it must be named regdata; any later entries are
			// ignored.
			if (!ZIP_ENTRY_NAME.equals(name))
				throw new StreamCorruptedException("invalid zip entry");
			
			DataInputStream din = new DataInputStream(zin);
			// Layout: an int count, then count key/value pairs, each written by writeUTF. A zero
			// or negative count gives no properties.
			int propCount = din.readInt();
			// Old properties are dropped only after the entry checks pass; a failure inside the
			// loop leaves a partly filled set.
			properties = new Properties();
			
			for (int c = 0; c < propCount; c++)
			{
				String key = din.readUTF();
				String value = din.readUTF();
				properties.put(key, value);
			}
			zin.closeEntry();
		}
		finally
		{
			zin.close();
		}
	}
	
	/**
	 * Returns the data in a Base64 zipped format
	 * 
	 * @return String
	 * @throws Exception
	 */
	public String toDataString() throws Exception
	{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		ZipOutputStream zout = new ZipOutputStream(bout);
		ZipEntry entry = new ZipEntry(ZIP_ENTRY_NAME);
		zout.putNextEntry(entry);
		
		DataOutputStream dout = new DataOutputStream(zout);

		// writeUTF throws for any key or value longer than 65535 encoded bytes.
		int propCount = properties.size();
		dout.writeInt(propCount);
		
		Iterator iterator = properties.entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry me = (Map.Entry) iterator.next();
			dout.writeUTF((String) me.getKey());
			dout.writeUTF((String) me.getValue());
		}
		
		// The entry must be closed and the zip finished before toByteArray, or the captured bytes
		// hold incomplete compressed data.
		dout.flush();
		zout.closeEntry();
		zout.flush();
		zout.finish();
		zout.flush();
		bout.flush();
		
		byte[] buf = bout.toByteArray();
		bout.close();
		
		String rc = Base64Util.getEncoder().encodeToString(buf);
		
		// Removes any line breaks the encoder adds, so the result is one unbroken line.
		while (true)
		{
			int i = rc.indexOf("\n");
			
			if (i < 0)
				break;
			
			rc = rc.substring(0, i) + rc.substring(i + 1);
		}

		while (true)
		{
			int i = rc.indexOf("\r");
			
			if (i < 0)
				break;
			
			rc = rc.substring(0, i) + rc.substring(i + 1);
		}
		
		// Only '+' is replaced; '/' and '=' stay as the encoder wrote them.
		rc = rc.replace('+', '-');
		
		return rc;
	}

	/**
	 * These getters return null when the key was never set.
	 */
	public String getProduct()
	{
		return getProperty(KEY_PRODUCT);
	}

	public String getInstance()
	{
		return getProperty(KEY_INSTANCE);
	}

	public String getEmail()
	{
		return getProperty(KEY_EMAIL);
	}

	public String getFirstName()
	{
		return getProperty(KEY_FIRSTNAME);
	}

	public String getLastName()
	{
		return getProperty(KEY_LASTNAME);
	}
}
