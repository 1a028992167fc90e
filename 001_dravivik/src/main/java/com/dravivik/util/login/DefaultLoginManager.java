package com.dravivik.util.login;

import com.dravivik.util.LoginManager;

import java.awt.Component;
import java.awt.GridLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * A login manager whose JAAS callback handlers ask for user name and password in a
 * Swing dialog. The user name is remembered per subject in the login registry.
 */
public class DefaultLoginManager implements LoginManager {

    private final LoginRegistry loginRegistry;
    private final LoginIconProvider loginIconProvider;
    private final String defaultDialogTitle;

    /** Creates a login manager without registry and icon, with the dialog title "Login". */
    public DefaultLoginManager() {
        this(null, null, "Login");
    }

    /**
     * Creates a login manager.
     * @param loginRegistry remembers user names, may be null
     * @param loginIconProvider supplies the dialog icon, may be null
     * @param defaultDialogTitle the dialog title when none is given
     */
    public DefaultLoginManager(LoginRegistry loginRegistry, LoginIconProvider loginIconProvider, String defaultDialogTitle) {
        this.loginRegistry = loginRegistry;
        this.loginIconProvider = loginIconProvider;
        this.defaultDialogTitle = defaultDialogTitle;
    }

    public CallbackHandler createCallbackHandler(String subject) {
        return createCallbackHandler(null, null, subject);
    }

    /**
     * Creates a handler that shows the login dialog over the given component.
     */
    public CallbackHandler createCallbackHandler(final String title, final Component component, final String subject) {
        return new CallbackHandler() {
            public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
                JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
                List fields = new ArrayList();
                for (int i = 0; i < callbacks.length; i++) {
                    JComponent field;
                    if (callbacks[i] instanceof NameCallback) {
                        NameCallback nc = (NameCallback) callbacks[i];
                        String name = loginRegistry == null ? null : loginRegistry.getUserName(subject);
                        field = new JTextField(name != null ? name : nc.getDefaultName(), 16);
                        panel.add(new JLabel(nc.getPrompt()));
                    } else if (callbacks[i] instanceof PasswordCallback) {
                        field = new JPasswordField(16);
                        panel.add(new JLabel(((PasswordCallback) callbacks[i]).getPrompt()));
                    } else if (callbacks[i] instanceof TextOutputCallback) {
                        field = new JLabel(((TextOutputCallback) callbacks[i]).getMessage());
                        panel.add(new JLabel());
                    } else {
                        throw new UnsupportedCallbackException(callbacks[i]);
                    }
                    panel.add(field);
                    fields.add(field);
                }
                int rc = JOptionPane.showConfirmDialog(component, panel, title != null ? title : defaultDialogTitle,
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,
                        loginIconProvider == null ? null : loginIconProvider.getLoginIcon(subject));
                if (rc != JOptionPane.OK_OPTION)
                    throw new IOException("Login cancelled: " + subject);
                for (int i = 0; i < callbacks.length; i++) {
                    if (callbacks[i] instanceof NameCallback) {
                        String name = ((JTextField) fields.get(i)).getText();
                        ((NameCallback) callbacks[i]).setName(name);
                        if (loginRegistry != null)
                            loginRegistry.setUserName(subject, name);
                    } else if (callbacks[i] instanceof PasswordCallback) {
                        ((PasswordCallback) callbacks[i]).setPassword(((JPasswordField) fields.get(i)).getPassword());
                    }
                }
            }
        };
    }
}
