/*
 * Lets the user choose between a direct connection and a manual HTTP proxy host and port, stored
 * as the JVM system properties http.proxyHost and http.proxyPort. The host and port fields are
 * enabled only while the manual radio button is selected. refreshCurrentSettings() loads the
 * properties into the controls, and applyProxySettings() writes the controls back. When direct is
 * chosen, both properties are set to empty strings. The constructor builds the layout first, then
 * groups the radio buttons and selects direct.
 */
package com.dravivik.infection.swing;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * A swing configuration panel used to apply {@link System#setProperty(String,String)} system
 * properties settings.
 */
public class ProxyConfigPanel extends JPanel
{

    /** serialVersionUID */
    private static final long serialVersionUID = 8826015339745652490L;

    private JPanel jPanel = null;

    private JRadioButton jRadioButtonProxyNone = null;

    private JRadioButton jRadioButtonProxyManual = null;

    private JPanel jPanel1 = null;

    private JLabel jLabel = null;

    private JLabel jLabel1 = null;

    private JTextField jTextFieldHttpProxyPort = null;

    private JTextField jTextFieldHttpProxy = null;

    /** Create a new instance of this panel */
    public ProxyConfigPanel()
    {
        super();
        initialize();
        // initialize() builds the components before initProxyConfigPanel() groups and selects the
        // radio buttons.
        initProxyConfigPanel();
    }

    /** Initialize the panel (part 1) */
    private void initialize()
    {
        // The single inner panel stretches horizontally. With weighty 0 it keeps its preferred
        // height and is centred vertically.
        GridBagConstraints layoutConstraints0 = new GridBagConstraints();
        layoutConstraints0.gridx = 0;
        layoutConstraints0.fill = GridBagConstraints.BOTH;
        layoutConstraints0.weightx = 1.0D;
        layoutConstraints0.gridy = 0;
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(364, 202));
        this.add(getJPanel(), layoutConstraints0);
    }

    /**
     * This method initializes jPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel()
    {
        if (jPanel == null)
        {
            // The two radio buttons sit in rows 1 and 2. The host/port row is in row 3, indented
            // 20 px under them, and takes all remaining space.
            GridBagConstraints layoutConstraints4 = new GridBagConstraints();
            layoutConstraints4.fill = GridBagConstraints.BOTH;
            layoutConstraints4.gridx = 1;
            layoutConstraints4.gridy = 3;
            layoutConstraints4.weightx = 1.0D;
            layoutConstraints4.weighty = 1.0D;
            layoutConstraints4.insets = new java.awt.Insets(0, 20, 0, 0);
            GridBagConstraints layoutConstraints2 = new GridBagConstraints();
            layoutConstraints2.anchor = GridBagConstraints.WEST;
            layoutConstraints2.gridy = 2;
            layoutConstraints2.weightx = 1.0D;
            layoutConstraints2.gridx = 1;
            GridBagConstraints layoutConstraints = new GridBagConstraints();
            layoutConstraints.anchor = GridBagConstraints.WEST;
            layoutConstraints.gridy = 1;
            layoutConstraints.gridx = 1;
            jPanel = new JPanel();
            jPanel.setLayout(new GridBagLayout());
            jPanel.add(getJRadioButtonProxyNone(), layoutConstraints);
            jPanel.add(getJRadioButtonProxyManual(), layoutConstraints2);
            jPanel.add(getJPanel1(), layoutConstraints4);
        }
        return jPanel;
    }

    /**
     * This method initializes jRadioButtonProxyNone
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getJRadioButtonProxyNone()
    {
        if (jRadioButtonProxyNone == null)
        {
            jRadioButtonProxyNone = new JRadioButton();
            jRadioButtonProxyNone.setText("Direct connection to the Internet");
        }
        return jRadioButtonProxyNone;
    }

    /**
     * This method initializes jRadioButtonProxyManual
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getJRadioButtonProxyManual()
    {
        if (jRadioButtonProxyManual == null)
        {
            jRadioButtonProxyManual = new JRadioButton();
            jRadioButtonProxyManual.setText("Manual proxy configuration:");

            // Recomputes the enabled state on every change of the manual button's model. Whenever
            // it becomes deselected through the button group, the host and port fields are
            // disabled.
            jRadioButtonProxyManual.addChangeListener(new javax.swing.event.ChangeListener()
            {
                public void stateChanged(javax.swing.event.ChangeEvent e)
                {
                    boolean enable = jRadioButtonProxyManual.isSelected();
                    getJTextFieldHttpProxy().setEnabled(enable);
                    getJTextFieldHttpProxyPort().setEnabled(enable);
                }
            });
        }
        return jRadioButtonProxyManual;
    }

    /**
     * This method initializes jPanel1
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel1()
    {
        if (jPanel1 == null)
        {
            // Host label in column 0, host field in column 1 taking the extra width, and port
            // label and field in columns 5 and 6. The empty columns between them take no space in
            // a GridBagLayout.
            GridBagConstraints layoutConstraints3 = new GridBagConstraints();
            layoutConstraints3.fill = GridBagConstraints.HORIZONTAL;
            layoutConstraints3.gridx = 1;
            layoutConstraints3.gridy = 0;
            layoutConstraints3.weightx = 1.0D;
            layoutConstraints3.insets = new Insets(4, 0, 4, 4);
            GridBagConstraints layoutConstraints1 = new GridBagConstraints();
            layoutConstraints1.fill = GridBagConstraints.HORIZONTAL;
            layoutConstraints1.gridx = 6;
            layoutConstraints1.gridy = 0;
            layoutConstraints1.weightx = 0.0D;
            layoutConstraints1.insets = new Insets(4, 0, 4, 4);
            GridBagConstraints layoutConstraints = new GridBagConstraints();
            layoutConstraints.insets = new Insets(4, 0, 4, 4);
            layoutConstraints.gridy = 0;
            layoutConstraints.gridx = 5;
            jLabel1 = new JLabel();
            jLabel1.setText("Port:");
            GridBagConstraints layoutConstraints5 = new GridBagConstraints();
            layoutConstraints5.insets = new Insets(4, 0, 4, 4);
            layoutConstraints5.gridy = 0;
            layoutConstraints5.gridx = 0;
            jLabel = new JLabel();
            jLabel.setText("HTTP Proxy:");
            jPanel1 = new JPanel();
            jPanel1.setLayout(new GridBagLayout());
            jPanel1.add(jLabel, layoutConstraints5);
            jPanel1.add(jLabel1, layoutConstraints);
            jPanel1.add(getJTextFieldHttpProxyPort(), layoutConstraints1);
            jPanel1.add(getJTextFieldHttpProxy(), layoutConstraints3);
        }
        return jPanel1;
    }

    /**
     * This method initializes jTextFieldHttpProxyPort
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getJTextFieldHttpProxyPort()
    {
        if (jTextFieldHttpProxyPort == null)
        {
            jTextFieldHttpProxyPort = new JTextField();
            // Five columns sets only the preferred width; the text itself is not limited.
            jTextFieldHttpProxyPort.setColumns(5);
        }
        return jTextFieldHttpProxyPort;
    }

    /**
     * This method initializes jTextFieldHttpProxy
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getJTextFieldHttpProxy()
    {
        if (jTextFieldHttpProxy == null)
        {
            jTextFieldHttpProxy = new JTextField();
            jTextFieldHttpProxy.setColumns(15);
        }
        return jTextFieldHttpProxy;
    }

    /** Initialize the panel (part 2) */
    protected void initProxyConfigPanel()
    {
        ButtonGroup proxyGroup = new ButtonGroup();
        // The group makes the two buttons mutually exclusive.
        proxyGroup.add(this.getJRadioButtonProxyNone());
        proxyGroup.add(this.getJRadioButtonProxyManual());

        // Selecting manual first and then direct makes the manual button's listener fire on
        // deselection, so the fields start disabled.
        this.getJRadioButtonProxyManual().setSelected(true);
        this.getJRadioButtonProxyNone().setSelected(true);
    }

    /**
     * True for a direct connection, false to use a proxy
     * 
     * @return boolean
     */
    public boolean isDirectConnection()
    {
        return this.getJRadioButtonProxyNone().isSelected();
    }

    /**
     * Determine if this panel uses a manual proxy configuration
     * 
     * @return boolean
     */
    public boolean isManualProxy()
    {
        return this.getJRadioButtonProxyManual().isSelected();
    }

    /**
     * Get the manual Http proxy setting
     * 
     * @return String host
     */
    public String getManualHttpProxyHost()
    {
        // Surrounding whitespace is removed; an empty field gives "".
        return this.getJTextFieldHttpProxy().getText().trim();
    }

    /**
     * Get the manual Http proxy port
     * 
     * @return int port
     */
    public int getManualHttpProxyPort()
    {
        // Throws NumberFormatException when the field is empty or not an integer. Example: " 8080
        // " gives 8080.
        return Integer.parseInt(this.getJTextFieldHttpProxyPort().getText().trim());
    }

    /**
     * Load current Internet settings from JVM system properties and refresh the GUI components
     * accordingly.
     * 
     * @see #getManualHttpProxyHost()
     * @see #getManualHttpProxyPort()
     * @see #getJRadioButtonProxyManual()
     * @see #getJRadioButtonProxyNone()
     */
    public void refreshCurrentSettings()
    {
        String host = java.lang.System.getProperty("http.proxyHost");
        // An empty host is treated like a missing one, so the empty value written by
        // applyProxySettings() for a direct connection reads back as direct.
        if (host != null && host.length() < 1)
            host = null;
        if (host == null)
        {
            // The host and port fields keep whatever text they had before.
            this.getJRadioButtonProxyNone().setSelected(true);
        }
        else
        {
            this.getJRadioButtonProxyManual().setSelected(true);
            this.getJTextFieldHttpProxy().setText(host);
            String port = java.lang.System.getProperty("http.proxyPort");
            if (port == null)
                port = "";
            this.getJTextFieldHttpProxyPort().setText(port);
        }
    }

    /**
     * Apply the current configuration stored in this configuration panel. This method does nothing
     * else than saving current settings into JVM system properties.
     * 
     * @see System#setProperty(String,String)
     */
    public void applyProxySettings()
    {
        // These empty defaults are what get written when direct is selected; the properties are
        // set to "" rather than removed.
        String host = "";
        String port = "";
        if (this.getJRadioButtonProxyManual().isSelected())
        {
            host = getManualHttpProxyHost();
            try
            {
                port = "" + getManualHttpProxyPort();
            }
            catch (NumberFormatException e)
            {
                // A blank or non-numeric port is written as an empty string instead of failing the
                // whole apply.
                port = "";
            }
        }

        java.lang.System.setProperty("http.proxyHost", host);
        java.lang.System.setProperty("http.proxyPort", port);
    }
}
