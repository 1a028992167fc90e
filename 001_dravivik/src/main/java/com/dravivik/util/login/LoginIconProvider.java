package com.dravivik.util.login;

import javax.swing.Icon;

/**
 * Supplies the icon of the login dialog.
 */
public interface LoginIconProvider {

    /**
     * Returns the icon of the login dialog for a subject.
     * @param subject the login subject
     * @return the icon, or null
     */
    Icon getLoginIcon(String subject);
}
