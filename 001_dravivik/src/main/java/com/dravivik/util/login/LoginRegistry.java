package com.dravivik.util.login;

/**
 * Remembers the user name last used to log in to a subject.
 */
public interface LoginRegistry {

    /**
     * Returns the user name saved for a subject.
     * @param subject the login subject
     * @return the user name, or null
     */
    String getUserName(String subject);

    /**
     * Saves the user name of a subject.
     * @param subject the login subject
     * @param userName the user name
     */
    void setUserName(String subject, String userName);
}
