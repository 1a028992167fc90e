package com.dravivik.util;

import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

/**
 *  <P>Implements a common file link which is just a simple string.</P>
 *
 *  @see FileLink
 */

public class DefaultFileLink implements FileLink, Serializable
{
  private static final long serialVersionUID = -3074037306548854267L;
  /**
   * equals and hashCode use path directly, so a link must be built with a non-null path.
   */
  private String path;


  /**
   *  Constructs a new FileLink.
   *
   *  @param path the file path
   */
  public DefaultFileLink(String path)
  {
    this.path = path;
  }


  /**
   *  Constructs a new FileLink.
   *
   *  @param file the file
   */
  public DefaultFileLink(File file)
  {
    // The path is kept as given, not made absolute, so "a.txt" and its absolute form make unequal
    // links.
    this.path = file.getPath();
  }


  /**
   *  Returns the path to the corresponding file.
   */
  public String getPath()
  {
    return(path);
  }


  /**
   *  Returns the name corresponding to the file name.
   */
  public String getName()
  {
    return(getFile().getName());
  }


  /**
   *  Returns the File mapped by this file link.
   */
  public File getFile()
  {
    // A new File is built on each call from the stored path.
    return(new File(path));
  }


  /**
   *  Returns the URI of the File mapped by this file link.
   */
  public URI getURI()
  {
    File file = getFile();
    if(file == null) return(null);
    return(Tools.getFileURI(file));
  }


  /**
   *  Returns the URL of the File mapped by this file link.
   */
  public URL getURL()
    throws MalformedURLException
  {
    File file = getFile();
    if(file == null) return(null);
    return(Tools.getFileURL(file));
  }


  /**
   *  Returns a String representation of this object.
   */
  public String toString()
  {
    return(super.toString() + "[" + path + "]");
  }


  /**
   *  Returns whether the object is equal or not.
   *
   *  @param obj the object to compare to
   */
  public boolean equals(Object obj)
  {

    // This object?
    if(obj == this) return(true);

    // Sanity check
    if(obj == null) return(false);

    // Convert to a DefaultFileLink
    if(obj instanceof DefaultFileLink) {
      DefaultFileLink link = (DefaultFileLink)obj;
      // Equality is exact, case-sensitive string comparison of paths with no normalizing;
      // instances of subclasses can equal base links.
      return(path.equals(link.path));
    }

    // Done
    return(false);
  }


  /**
   *  Returns the hash code of the object.
   */
  public int hashCode()
  {
    // Uses the same field as equals, so equal links share a hash code.
    return(path.hashCode());
  }

}
