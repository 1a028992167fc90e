/*
 * Lets a page receive the InstallerPageContext it works through.
 */
package com.dravivik.infection.install;

public interface InstallerPage
{
  void setPageContext(InstallerPageContext context);
}
