/*
 * Installer page that shows the distribution license read-only, with an accept checkbox and a Next
 * button that is enabled only while the license is accepted. refresh loads the text from the page
 * context, falling back to "N/A" when the text is null or the call throws, and then checkEnable
 * copies the licenseAccepted field to the checkbox and button. While refresh runs, the refreshing
 * flag makes handleAcceptLicenseChanged ignore checkbox events; user toggles go through
 * setLicenseAccepted to checkEnable. actionNext checks acceptance again before handing control to
 * the context. Each component is built lazily, once, by its getter.
 */
package com.dravivik.infection.swing;

import com.dravivik.infection.install.InstallerPageContext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class InstallationLicenseAcceptPanel
    extends InstallerPagePanel
{
	private static final long serialVersionUID = 9137969351740815825L;
	private final static Logger logger = Logger.getLogger(InstallationLicenseAcceptPanel.class.getName());

	private boolean licenseAccepted;
	private boolean refreshing;

    private JPanel jPanelLicense = null;
    private JPanel jPanel2 = null;
    private JScrollPane jScrollPane1 = null;
    private JTextArea jTextAreaLicense = null;
    private JCheckBox jCheckBoxAcceptLicense = null;

	private InstallerBanner infectionBanner;
    private JButton buttonNext;

	/**
	 * The outer grid has a single cell with minimum sizes of 450 by 300, filled by the license
	 * panel; initialization runs after layout, so refresh finds every component already built.
	 */
	public InstallationLicenseAcceptPanel()
	{
		java.awt.GridBagLayout gridBagLayout = new java.awt.GridBagLayout();
		gridBagLayout.columnWidths = new int[]{450, 0};
		gridBagLayout.rowHeights = new int[]{300, 0};
		gridBagLayout.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		java.awt.GridBagConstraints gbc_jPanelLicense = new java.awt.GridBagConstraints();
		gbc_jPanelLicense.weighty = 1.0;
		gbc_jPanelLicense.weightx = 1.0;
		gbc_jPanelLicense.fill = java.awt.GridBagConstraints.BOTH;
		gbc_jPanelLicense.gridx = 0;
		gbc_jPanelLicense.gridy = 0;
		add(getJPanelLicense(), gbc_jPanelLicense);

		initLicenseAcceptPanel();
	}

    /**
     * This method initializes jPanelLicense	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJPanelLicense()
    {
        // Builds three rows: the banner across the top in row 0, the scrolling license text in row
        // 1, and the checkbox and Next panel in row 2.
        if (jPanelLicense == null) {
            java.awt.GridBagConstraints gridBagConstraints22 = new java.awt.GridBagConstraints();
            gridBagConstraints22.gridx = 0;
            gridBagConstraints22.gridwidth = 2;
            gridBagConstraints22.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints22.insets = new Insets(0, 0, 5, 0);
            gridBagConstraints22.gridy = 0;
            java.awt.GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
            gridBagConstraints6.fill = GridBagConstraints.BOTH;
            gridBagConstraints6.gridx = 0;
            gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints6.gridy = 2;
            java.awt.GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.fill = GridBagConstraints.BOTH;
            gridBagConstraints4.gridy = 1;
            gridBagConstraints4.weightx = 1.0;
            // Only the text row has weight, so all extra height and width go to the license text.
            gridBagConstraints4.weighty = 1.0;
            gridBagConstraints4.insets = new Insets(4, 4, 5, 4);
            gridBagConstraints4.gridx = 0;
            jPanelLicense = new JPanel();
            jPanelLicense.setLayout(new GridBagLayout());
            jPanelLicense.setSize(new Dimension(452, 304));
            java.awt.GridBagConstraints gbc_infectionBanner = new java.awt.GridBagConstraints();
            gbc_infectionBanner.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gbc_infectionBanner.gridx = 0;
            gbc_infectionBanner.gridy = 0;
            jPanelLicense.add(getInfectionBanner(), gbc_infectionBanner);
            jPanelLicense.add(getJScrollPane1(), gridBagConstraints4);
            jPanelLicense.add(getJPanel2(), gridBagConstraints6);
        }
        return jPanelLicense;
    }

    /**
     * This method initializes jScrollPane1	
     * 	
     * @return javax.swing.JScrollPane	
     */
    private JScrollPane getJScrollPane1()
    {
        if (jScrollPane1 == null) {
            jScrollPane1 = new JScrollPane();
            jScrollPane1.setViewportView(getJTextAreaLicense());
        }
        return jScrollPane1;
    }

    /**
     * This method initializes jTextAreaLicense	
     * 	
     * @return javax.swing.JTextArea	
     */
    private JTextArea getJTextAreaLicense()
    {
        if (jTextAreaLicense == null) {
            jTextAreaLicense = new JTextArea();
            // The text is read-only; it changes only through setText in refresh.
            jTextAreaLicense.setEditable(false);
        }
        return jTextAreaLicense;
    }

    /**
     * This method initializes jPanel2	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJPanel2()
    {
        if (jPanel2 == null) {
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.insets = new Insets(4, 4, 4, 4);
            gridBagConstraints3.gridx = 0;
            gridBagConstraints3.gridy = 0;
            jPanel2 = new JPanel();
            jPanel2.setLayout(new GridBagLayout());
            jPanel2.add(getJCheckBoxAcceptLicense(), gridBagConstraints3);
            java.awt.GridBagConstraints gbc_buttonNext = new java.awt.GridBagConstraints();
            gbc_buttonNext.insets = new java.awt.Insets(4, 4, 4, 4);
            // The weight pushes the Next button to the right edge, away from the checkbox in
            // column 0.
            gbc_buttonNext.weightx = 1.0;
            gbc_buttonNext.anchor = java.awt.GridBagConstraints.EAST;
            gbc_buttonNext.gridx = 1;
            gbc_buttonNext.gridy = 0;
            jPanel2.add(getButtonNext(), gbc_buttonNext);
        }
        return jPanel2;
    }

    /**
     * This method initializes jCheckBoxAcceptLicense	
     * 	
     * @return javax.swing.JCheckBox	
     */
    private JCheckBox getJCheckBoxAcceptLicense()
    {
        if (jCheckBoxAcceptLicense == null) {
            jCheckBoxAcceptLicense = new JCheckBox();
            jCheckBoxAcceptLicense.setText("I accept the terms of use");
            // Every state change is routed to handleAcceptLicenseChanged, which decides whether it
            // came from the user.
            jCheckBoxAcceptLicense.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e)
                {
                    handleAcceptLicenseChanged();
                }
            });
        }
        return jCheckBoxAcceptLicense;
    }

	private InstallerBanner getInfectionBanner()
	{
		if (infectionBanner == null) {
			infectionBanner = new InstallerBanner();
			infectionBanner.setTitle("License");
			infectionBanner.setForeground(Color.WHITE);
		}
		return infectionBanner;
	}

	protected void
    initLicenseAcceptPanel()
    {
		// The text area keeps its current font size and falls back to 14 when it has no font;
		// Monospaced keeps the columns of plain-text licenses aligned.
		int normalFontSize = 14;

		Font font = getJTextAreaLicense().getFont();
		if (font != null) {
			normalFontSize = font.getSize();
		}
		getJTextAreaLicense().setFont(new Font("Monospaced", Font.PLAIN, normalFontSize));

    	refresh();
    }

	/**
	 * @return the licenseAccepted
	 */
	protected final synchronized boolean
	isLicenseAccepted()
	{
		// Reads and writes of licenseAccepted all lock on this panel, the same lock that refresh
		// takes.
		return licenseAccepted;
	}

	/**
	 * @return the licenseAccepted
	 */
	final synchronized boolean 
	isLicenseAcceptedProtected()
	{
		return licenseAccepted;
	}

	/**
	 * @param licenseAccepted the licenseAccepted to set
	 */
	private final synchronized void
	setLicenseAccepted(boolean licenseAccepted)
	{
		// The early return on an unchanged value stops the loop in which checkEnable's setSelected
		// leads back into this method with the same value.
		if (this.licenseAccepted == licenseAccepted) return;
		this.licenseAccepted = licenseAccepted;
		checkEnable();
	}

    protected void
    checkEnable()
    {
    	// The field is the source of truth; the checkbox and the button are both set from it.
    	boolean licenseAccepted = isLicenseAccepted();
    	getJCheckBoxAcceptLicense().setSelected(licenseAccepted);
    	getButtonNext().setEnabled(licenseAccepted);
    }
    
    @Override
    protected synchronized void
    refresh()
    {
    	// The try/finally lowers the flag even if decorating the banner or reading the context
    	// throws.
    	try {
    		refreshing = true;

    		decorateBanner(getInfectionBanner());

    		InstallerPageContext context = getPageContext();
    		if (context != null) {
    			String licenseText = null;
    			try {
    				// A failure is passed to handleException and treated like a missing text, so
    				// the page still shows "N/A".
    				licenseText = context.getDistributionLicenseText();
    			}
    			catch (Exception e) {
    				this.handleException(e, logger);
    			}
    			// With no context, the previous text is left unchanged, but the checkbox and
    			// button are still synced below.
    			if (licenseText == null) {
    				licenseText = "N/A";
    			}
    			getJTextAreaLicense().setText(licenseText);
    			// Moving the caret to 0 scrolls the view back to the top after setText.
    			getJTextAreaLicense().setCaretPosition(0);
    		}
    	}
    	finally {
    		refreshing = false;
    	}
    	// This runs after the flag is lowered, but any checkbox event it fires carries the current
    	// value, and setLicenseAccepted ignores it.
    	checkEnable();
    }
    
    protected void
    handleAcceptLicenseChanged()
    {
    	// Ignores events raised while refresh is running, so they cannot change the accepted
    	// state.
    	if (refreshing) return;
    	boolean accepted = getJCheckBoxAcceptLicense().isSelected();
    	setLicenseAccepted(accepted);
    }

    /**
     * This method initializes buttonNext	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getButtonNext() {
        // The button starts enabled until checkEnable runs during construction.
        if (buttonNext == null) {
            buttonNext = new JButton();
            buttonNext.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    actionNext();
                }
            });
            buttonNext.setText("Next >");
            buttonNext.setMargin(new Insets(2, 4, 2, 4));
        }
        return buttonNext;
    }
    
    protected void
    actionNext()
    {
    	InstallerPageContext context = getPageContext();
    	// Without a context the click is ignored.
    	if (context == null) return;
    	// Acceptance is checked again here, so a click can only advance once the license has been
    	// accepted.
    	if (!isLicenseAcceptedProtected()) return;
    	context.actionNext();
    }
}
