package com.dravivik.util;

import java.io.File;
import java.util.Iterator;

import javax.swing.Icon;

/**
 *  <P>Defines the type of a file that we can open. Providing this
 *  information can help customize the environment to make it more
 *  efficient or agile (multiple file open capabilities).</P>
 */

public class DefaultFileType
  implements FileType, IconConstants
{
  private String    name;                       // File type name

  private Icon      icon;                       // Icon for the file type

  /**
   * Extensions are matched as suffixes of the lower-cased file name, so they should be lower case,
   * e.g. ".java".
   */
  private String[]  fileExtensions;             // E.g., *.java
  private String[]  customizerClassNames;
  

  /**
   *  Constructs a new DefaultFileType class.
   */
  public DefaultFileType()
  {
  }


  /**
   *  Constructs a new DefaultFileType class.
   *
   *  @param name the file type name
   *  @param icon the icon to represent the file type
   *  @param fileExtensions an array of file extensions
   */
  public DefaultFileType(String name, Icon icon, String[] fileExtensions)
  {
    setName(name);
    // The icon is set last; a null icon leaves none set.
    setFileExtensions(fileExtensions);
    setDefaultIcon(icon);
  }


  // Gets the default 16 x 16 icon for this file type
  public Icon getDefaultIcon()
  {
    // Kind 1 is what getIconKind gives for icons up to 16 by 16.
    return(getIcon(1));
  }


  /**
   *  <P>Returns the Icon that represents the file type of any
   *  target file object.</P>
   *
   *  @param type one of the ICON types from the {@link IconConstants}
   *         interface
   */
  public Icon getIcon(int type)
  {
    // Only one icon is kept, and it is returned for every type.
    return(icon);
  }


  /**
   *  <P>Allows icons for this file type to be registered with
   *  the version of the target base class. If no icon matches
   *  the type then the entry can just be ignored.</P>
   *
   *  @param kind one of the ICON types from the {@link IconConstants}
   *         interface
   *  @param icon the icon matching the type
   */
  public void setIcon(int kind, Icon icon)
  {
    // The kind is not stored; each call replaces the icon set before it, whatever its kind.
    this.icon = icon;
  }


  /**
  *  Sets the default icon for this file type. The icon is registered
  *  under the icon kind that matches its size.
  */
  public void setDefaultIcon(Icon defaultIcon)
  {

    // Is icon missing?
    if(defaultIcon == null) return;

    // Make sure icons are defined for this target
    int w = defaultIcon.getIconWidth();
    int h = defaultIcon.getIconHeight();

    // What kind of icon are we?
    int iconKind = getIconKind(w, h);
    // Negative kinds are ignored; the getIconKind here never returns one.
    if(iconKind >= 0) setIcon(iconKind,defaultIcon);
  }


  /**
   *  Returns the Icon type based on a width and height.
   */
  protected int getIconKind(int w, int h)
  {

    // 16 X 16?
    if((w <= 16) && (h <= 16)) return(1);
    // 32 X 32?
    else if((w <= 32) && (h <= 32)) return(2);
    // 48 X 48?
    else if((w <= 48) && (h <= 48)) return(5);
    // 64 X 64?
    else if((w <= 64) && (h <= 64)) return(6);
    // Unknown
    else return(6);
  }


  /**
   *  <P>Gets or sets the file type<BR>
   *  Example: <I>My Bucket</I></P>
   */
  public String getName()
  {
    return(name);
  }


  public void setName(String name)
  {
    this.name = name;
  }


  /**
   *  <P>Returns the default file extension<BR>
   *  Example: <I>x</I></P>
   */
  public String getFileExtension()
  {

    // See if we have any file extensions
    if(fileExtensions == null) return(null);

    // Get the first extension
    return((fileExtensions.length > 0)? fileExtensions[0] : null);
  }


  /**
   *  <P>Returns the file extensions that make up this file type<BR>
   *  Example: <I>x, x.gz, x.bz2</I></P>
   */
  public String[] getFileExtensions()
  {
    return(fileExtensions);
  }


  public void setFileExtensions(String[] fileExtensions)
  {
    this.fileExtensions = fileExtensions;
  }


  // Allows an icon to be assigned dynamically to a FileObject rather than
  // just assigning icons based on the file object class

  public Icon getIcon(File file, int type)
  {
    return(getIcon(type));
  }


  public String toString()
  {
    return(super.toString() + "[name=" + name + "]");
  }


  /**
   *  Returns the class names used contain customizers for this file type.
   */
  public String[] getCustomizerClassNames()
  {
    return(customizerClassNames);
  }


  public void setCustomizerClassNames(String[] customizerClassNames)
  {
    this.customizerClassNames = customizerClassNames;
  }


  /**
   *  Returns whether the associated file matches this file type based on
   *  its extension.
   */
  public boolean matches(File file)
  {

    // See if we have any file
    if(file == null) return(false);

    // See if we have any file extensions
    if(fileExtensions == null) return(false);

    // Lower-case file name
    String name = file.getName().toLowerCase();

    // See if the file matches any extension
    for(int c = 0; c < fileExtensions.length; c++) {
      // The first matching suffix wins; "x.gz" matches "a.x.gz".
      if(name.endsWith(fileExtensions[c])) return(true);
    }

    // Didn't find the file
    return(false);
  }


  public String getFileName(File file)
  {
    // A null file gives null.
    return(file == null? null :
                         file.getName());
  }


  public Iterator getOpenWithActions(File file)
  {
    // Always null; callers must check for null, not an empty iterator.
    return(null);
  }

}
