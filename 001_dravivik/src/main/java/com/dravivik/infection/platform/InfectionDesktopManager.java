/*
 * Forwards each DesktopManager action to the platform's java.awt.Desktop. Every action fetches
 * that Desktop through the overridable getDesktop on each call, and no state is kept between
 * calls.
 */
package com.dravivik.infection.platform;

import com.dravivik.util.DesktopManager;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;

/**
 * infection implementation of <code>DesktopManager</code>
 */
public class InfectionDesktopManager implements DesktopManager
{

  /*
   * (non-Javadoc)
   * @see com.dravivik.util.DesktopManager#isDesktopSupported()
   */
  public boolean isDesktopSupported() {
    // Check this before any other method, because Desktop.getDesktop throws
    // UnsupportedOperationException where desktop support is missing.
    return Desktop.isDesktopSupported();
  }

  /*
   * (non-Javadoc)
   * @see com.dravivik.util.DesktopManager#open(java.io.File)
   */
  public void open(File file) throws IOException {
    // Desktop reports a missing file with IllegalArgumentException and a missing associated
    // application with IOException, and both reach the caller unchanged.
    getDesktop().open(file);
  }

  /*
   * (non-Javadoc)
   * @see com.dravivik.util.DesktopManager#edit(java.io.File)
   */
  public void edit(File file) throws IOException {
    getDesktop().edit(file);
  }

  /*
   * (non-Javadoc)
   * @see com.dravivik.util.DesktopManager#print(java.io.File)
   */
  public void print(File file) throws IOException {
    getDesktop().print(file);
  }

  /*
   * (non-Javadoc)
   * @see com.dravivik.util.DesktopManager#browse(java.net.URI)
   */
  public void browse(URI uri) throws IOException {
    getDesktop().browse(uri);
  }

  /*
   * (non-Javadoc)
   * @see com.dravivik.util.DesktopManager#mail()
   */
  public void mail() throws IOException {
    getDesktop().mail();
  }

  /*
   * (non-Javadoc)
   * @see com.dravivik.util.DesktopManager#mail(java.net.URI)
   */
  public void mail(URI mailtoURI) throws IOException {
    getDesktop().mail(mailtoURI);
  }
  
  /**
   * @return current desktop
   */
  protected Desktop getDesktop() {
    // Not cached, so a subclass override takes effect for every action.
    return Desktop.getDesktop();
  }

}
