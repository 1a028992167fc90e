/*
 * Declares creation of login callback handlers for a subject, optionally with a title and parent
 * component.
 */
package com.dravivik.util;

import java.awt.Component;

import javax.security.auth.callback.CallbackHandler;

public interface LoginManager {
    CallbackHandler createCallbackHandler (String subject);

    CallbackHandler createCallbackHandler (String title, Component component, String subject);
}
