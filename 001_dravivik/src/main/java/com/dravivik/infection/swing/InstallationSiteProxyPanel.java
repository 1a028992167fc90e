package com.dravivik.infection.swing;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Installer page that hosts ProxyConfigPanel. Apply writes the settings and moves to the next
 * page; Cancel moves back. The confirmed flag records which button was used last.
 */
public class InstallationSiteProxyPanel extends InstallerPagePanel {
	
	private static final long serialVersionUID = -4744269100004650588L;
	
	/** confirmation flag */
	private boolean confirmed;
	
	/** button panel */
	private javax.swing.JPanel buttonsPanel = null;  //  @jve:decl-index=0:visual-constraint="650,175"

	/** proxy panel */
	private javax.swing.JPanel proxyPanel = null;  //  @jve:decl-index=0:visual-constraint="455,163"

	private javax.swing.JButton jButtonCancelProxy = null;

	private javax.swing.JButton jButtonApplyProxy = null;

	private ProxyConfigPanel proxyConfigPanel = null;

	/**
	 * Constructor
	 */
	public InstallationSiteProxyPanel() {
		
		// construct
		super();
		
        // grid bag constraints container
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.insets = new java.awt.Insets(0, 0, 4, 0);
		gridBagConstraints2.gridy = 1;
        // grid bag constraints container
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.weightx = 1.0;
		// The proxy panel takes all spare space and stays anchored below the banner, while the
		// buttons keep row 2.
		gridBagConstraints3.weighty = 1.0;
		gridBagConstraints3.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints3.insets = new java.awt.Insets(4, 4, 5, 4);
		gridBagConstraints3.gridy = 1;

		// grid bag constraints container
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
		gridBagConstraints.gridy = 2;
		
		// configure self with layout   
		this.setLayout(new java.awt.GridBagLayout());
		// Only an initial size; the enclosing layout decides the final size.
		this.setSize(new java.awt.Dimension(494, 325));
		
		GridBagConstraints gbc_infectionBanner = new GridBagConstraints();
		gbc_infectionBanner.fill = GridBagConstraints.HORIZONTAL;
		gbc_infectionBanner.gridx = 0;
		gbc_infectionBanner.gridy = 0;
		this.add(getInfectionBanner(), gbc_infectionBanner);

		// add button panel to self
		this.add(getButtonsPanel(), gridBagConstraints);
		
		// add proxy panel to self
		this.add(getProxyPanel(), gridBagConstraints3);
	}

	/**
	 * This method initializes ButtonsPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private javax.swing.JPanel getButtonsPanel() {
		if (buttonsPanel == null) {
			
			// grid bag constraints
	        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
			// Apply is at gridx 0 and Cancel at gridx 1, so Apply appears left of Cancel even
			// though Cancel is added first.
			gridBagConstraints4.insets = new java.awt.Insets(0, 0, 0, 5);
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridy = 0;

	        // grid bag constraints
	        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
			gridBagConstraints5.insets = new java.awt.Insets(4, 4, 4, 4);
			gridBagConstraints5.gridy = 0;
			gridBagConstraints5.gridx = 1;

			// construct
			buttonsPanel = new javax.swing.JPanel();
			
			// configure self with layout
			buttonsPanel.setLayout(new java.awt.GridBagLayout());

			// add cancel button to self
			buttonsPanel.add(getJButtonCancelProxy(), gridBagConstraints5);
			
			// add apply button to self
			buttonsPanel.add(getJButtonApplyProxy(), gridBagConstraints4);
		}
		return buttonsPanel;
	}

	/**
	 * This method initializes ProxyPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private javax.swing.JPanel getProxyPanel() {
		if (proxyPanel == null) {
			
			// grid bag constraints
	        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			// The config panel fills its cell in both directions, and weightx 1.0 gives it the
			// full width of the bordered panel.
			gridBagConstraints7.fill = java.awt.GridBagConstraints.BOTH;
	        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
			gridBagConstraints6.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.gridy = 0;
			gridBagConstraints6.weightx = 1.0;
			gridBagConstraints6.insets = new java.awt.Insets(4, 0, 4, 4);
			gridBagConstraints6.gridx = 4;

			gridBagConstraints7.weightx = 1.0;
			gridBagConstraints7.gridy = 0;
			
			// construct panel
			proxyPanel = new javax.swing.JPanel();
			
			// configure panel with layout and border
			proxyPanel.setLayout(new java.awt.GridBagLayout());
			proxyPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED));
			
			// add proxy config panel to panel 
			proxyPanel.add(getProxyConfigPanel(), gridBagConstraints7);
		}
		return proxyPanel;
	}

	/**
	 * This method initializes jButtonCancelProxy	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private javax.swing.JButton getJButtonCancelProxy() {
		if (jButtonCancelProxy == null) {
			jButtonCancelProxy = new javax.swing.JButton();
			jButtonCancelProxy.setEnabled(true);
			jButtonCancelProxy.setMargin(new java.awt.Insets(2, 4, 2, 4));
			jButtonCancelProxy.setText("Cancel");
			jButtonCancelProxy.setToolTipText("Cancel dialog");
			jButtonCancelProxy.addActionListener(new ActionListener() {

				/*
				 * (non-Javadoc)
				 * 
				 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
				 */
				public void actionPerformed(ActionEvent e) {
					actionCancel();
				}

			});
		}
		return jButtonCancelProxy;
	}

	/**
	 * This method initializes jButtonApplyProxy	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private javax.swing.JButton getJButtonApplyProxy() {
		if (jButtonApplyProxy == null) {
			
			// construct
			jButtonApplyProxy = new javax.swing.JButton();
			
			// configure
			jButtonApplyProxy.setEnabled(true);
			jButtonApplyProxy.setMargin(new java.awt.Insets(2, 4, 2, 4));
			jButtonApplyProxy.setText("Apply");
			jButtonApplyProxy.setToolTipText("Apply proxy settings..");
			
			// add listener
			jButtonApplyProxy.addActionListener(new ActionListener() {

				/*
				 * (non-Javadoc)
				 * 
				 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
				 */
				public void actionPerformed(ActionEvent e) {
					actionConfirm();
				}

			});
		}
		return jButtonApplyProxy;
	}

	/**
	 * This method initializes proxyConfigPanel	
	 * 	
	 * @return com.dravivik.infection.swing.ProxyConfigPanel	
	 */
	private ProxyConfigPanel getProxyConfigPanel() {
		// Created once. refresh and actionConfirm both act on this single instance.
		if (proxyConfigPanel == null) {
			proxyConfigPanel = new ProxyConfigPanel();
		}
		return proxyConfigPanel;
	}

	private InstallerBanner infectionBanner;

	public InstallerBanner getInfectionBanner() {
		if (infectionBanner == null) {
			infectionBanner = new InstallerBanner();
			infectionBanner.setTitle("Proxy Configuration");
			infectionBanner.setForeground(Color.WHITE);
		}
		return infectionBanner;
	}

	/*
	 * Protected methods
	 * 
	 */
	
	@Override
	protected synchronized void refresh() {
		// Runs under the panel lock. Each refresh restyles the banner and then asks the config
		// panel for its current settings.
		decorateBanner(getInfectionBanner());
		
		// refresh config panel
		getProxyConfigPanel().refreshCurrentSettings();
	}
	
	/**
	 * This method is called by the apply button to accept the proxy settings 
	 */
	protected void actionConfirm() {
		
		// apply proxy settings
		getProxyConfigPanel().applyProxySettings();
		
		// switch
		setConfirmed(true);
		// The settings are applied and the flag set before navigating, so anything reading
		// isConfirmed during or after actionNext sees true. There is no catch here, so if applying
		// throws, the flag and page stay unchanged.
		getPageContext().actionNext();
	}

	/**
	 * This method is called by the cancel button to return to the previous page
	 */
	protected void actionCancel() {
		
		// switch
		setConfirmed(false);
		// The flag is cleared before navigating back, so a confirmation from an earlier visit is
		// not carried over.
		getPageContext().actionBack();
	}
	
	/**
	 * False until Apply is used. It then holds whichever button was pressed last.
	 */
	protected boolean isConfirmed() {
		return confirmed;
	}

	private void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}


}  //  @jve:decl-index=0:visual-constraint="100,19"
