package com.dravivik.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * An opaque object representing a simple resource.  The resource can
 * be read as an InputStream and, where possible, be obtained as a File,
 * URL or URI.
 *
 */
public interface Resource  {

	//-----------------------------------------------
    /// @name Interface Methods
	//-----------------------------------------------
	// @{
		
    /**
     * Returns a new InputStream for reading the resource.
     * @see java.io.InputStream
     * 
     * @return Returns an InputStream presentation of the resource. 
     */
    public InputStream createInputStream() throws IOException;

    /**
     * Return true if the value of the resource represents a file.
     * @see java.io.File
     * 
     * @return Returns true if this is a file resource.
     */
    public boolean isFile();

    /**
     * Returns the resource as a File object.
     * @return Returns the required {@link File} resource.
     * @throws IOException Thrown when the file cannot be obtained.
     */
    public File getFile() throws IOException;

    /**
     * Returns the resource as a URL object.
     * @return Returns the required {@link URL} resource.
     * @throws MalformedURLException Thrown if resource cannot endure URL standards.
     * @throws IOException Thrown if the resource URL cannot be obtained.
     */
    public URL getURL() throws IOException, MalformedURLException;
    
    /**
     * Returns the resource as a URI object.
     * @return Returns the required {@link URI} resource.
     * @throws URISyntaxException Thrown if the resource cannot endure URI standards.
     * @throws IOException Thrown if the resource cannot be obtained.
     */
    public URI getURI() throws IOException, URISyntaxException;
	
	/// @}

}
