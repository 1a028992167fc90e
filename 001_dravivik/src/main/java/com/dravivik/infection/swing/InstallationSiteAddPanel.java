/*
 * Wizard page for adding an update site: the user types a URL or file path, or fills the field
 * from a file chooser or the clipboard, then presses Add or Cancel. Every child component is built
 * lazily by its getter on first call, so the constructor's calls to the banner, buttons and
 * URL-panel getters build the whole tree. Add, or Enter in the text field, runs actionConfirm,
 * which turns the text into an InfectionSite, registers it with the page context and moves to the
 * next page. Cancel moves back instead. Errors in the action methods go to handleException with
 * this class's logger.
 */
package com.dravivik.infection.swing;

import com.dravivik.infection.Infection;
import com.dravivik.infection.InfectionSite;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JFileChooser;

public class InstallationSiteAddPanel extends InstallerPagePanel {

	private static final long serialVersionUID = 851822591002092644L;
	
	/** Logger*/
	private final static Logger logger = Logger.getLogger(InstallationSiteAddPanel.class.getName());

	/**
	 * Created on the first call to getButtonsPanel and reused afterwards; holds the Add and Cancel
	 * buttons.
	 */
	private javax.swing.JPanel buttonsPanel = null;  //  @jve:decl-index=0:visual-constraint="630,175"

	private javax.swing.JPanel addUrlPanel = null;  //  @jve:decl-index=0:visual-constraint="455,163"

	private javax.swing.JLabel urlLabel = null;

	private javax.swing.JButton jButtonCancelAddSite = null;

	private javax.swing.JButton jButtonAddSite = null;

	/**
	 * The one place the site location is kept: browse and paste write into it, and actionConfirm
	 * reads it back.
	 */
	private javax.swing.JTextField jTextFieldAddURL = null;

	private javax.swing.JPanel browsePanel = null;

	private javax.swing.JButton jButtonBrowseSite = null;

	private javax.swing.JButton jButtonPasteSite = null;

	/**
	 * Constructor
	 */
	public InstallationSiteAddPanel() {
		
		// construct
		super();
		
        // grid bag constraints container
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.insets = new java.awt.Insets(0, 0, 4, 0);
		gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.gridy = 1;

        // grid bag constraints container
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
		// Row 1, below the banner: weights of 1.0 give the URL panel all the spare space, and the
		// NORTH anchor keeps it at the top when the page is taller than needed.
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints1.insets = new java.awt.Insets(4, 4, 4, 4);
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.weightx = 1.0D;
		gridBagConstraints1.weighty = 1.0D;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;

        // grid bag constraints container
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		// Row 2, the bottom row: the EAST anchor right-aligns the button pair.
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
		
		// configure self with layout   
		this.setLayout(new java.awt.GridBagLayout());
		this.setSize(new java.awt.Dimension(509, 344));
		
		// Row 0 puts the banner above the URL panel (row 1) and the buttons (row 2), whatever
		// order the components are added in.
		GridBagConstraints gbc_infectionBanner = new GridBagConstraints();
		gbc_infectionBanner.fill = GridBagConstraints.HORIZONTAL;
		gbc_infectionBanner.gridx = 0;
		gbc_infectionBanner.gridy = 0;
		this.add(getInfectionBanner(), gbc_infectionBanner);

		// add button panel to self
		this.add(getButtonsPanel(), gridBagConstraints);
		
		// add url entry panel to self
		this.add(getAddUrlPanel(), gridBagConstraints1);
	}
	
	/**
	 * This method initializes ButtonsPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private javax.swing.JPanel getButtonsPanel() {
		// Lazy initialisation: only the first call builds the panel, so repeat calls return the
		// same instance.
		if (buttonsPanel == null) {
			
	        // grid bag constraints
	        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
			// Add gets gridx 0 and Cancel gets gridx 1, so Add shows on the left even though it is
			// added second. GridBagLayout places components by grid position, not by the order
			// they are added.
			gridBagConstraints4.insets = new java.awt.Insets(0, 0, 0, 5);
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridy = 0;

            // grid bag constraints 
            java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
			gridBagConstraints3.insets = new java.awt.Insets(4, 4, 4, 4);
			gridBagConstraints3.gridy = 0;
			gridBagConstraints3.gridx = 1;

			// construct
			buttonsPanel = new javax.swing.JPanel();
			
			// configure self with layout
			buttonsPanel.setLayout(new java.awt.GridBagLayout());

			// add cancel button to self
			buttonsPanel.add(getJButtonCancelAddSite(), gridBagConstraints3);
			
			// add add button to self
			buttonsPanel.add(getJButtonAddSite(), gridBagConstraints4);
		}
		return buttonsPanel;
	}

	/**
	 * This method initializes AddUrlPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private javax.swing.JPanel getAddUrlPanel() {
		if (addUrlPanel == null) {
			
			// grid bag constraints
	        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
			// Label in row 0, left-aligned above the text field.
			gridBagConstraints7.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.gridy = 0;
			gridBagConstraints7.insets = new java.awt.Insets(4, 4, 5, 4);
			
			// construct url label
			urlLabel = new javax.swing.JLabel();
			urlLabel.setText("URL or file path:");

			// construct panel
			addUrlPanel = new javax.swing.JPanel();
			
			// configure panel with layout and border
			addUrlPanel.setLayout(new java.awt.GridBagLayout());
			addUrlPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED));
			
			// add url label to panel 
			addUrlPanel.add(urlLabel, gridBagConstraints7);
			
	        // grid bag constraints
	        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
			// Text field in row 1: horizontal fill with weightx 1.0 makes it stretch to the panel
			// width, with no right inset.
			gridBagConstraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.gridy = 1;
			gridBagConstraints5.weightx = 1.0;
			gridBagConstraints5.insets = new java.awt.Insets(4, 4, 5, 0);
			gridBagConstraints5.gridx = 0;
			
			// add text entry to panel
			addUrlPanel.add(getJTextFieldAddURL(), gridBagConstraints5);
			
	        // grid bag constraints
	        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
			// Browse/paste row sits in row 2, right-aligned under the text field.
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.anchor = java.awt.GridBagConstraints.EAST;
			gridBagConstraints6.gridy = 2;
			
			// add browsing pane to panel
			addUrlPanel.add(getBrowsePanel(), gridBagConstraints6);
		}
		return addUrlPanel;
	}

	/**
	 * This method initializes jButtonCancelAddSite	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private javax.swing.JButton getJButtonCancelAddSite() {
		if (jButtonCancelAddSite == null) {
			
			// construct
			jButtonCancelAddSite = new javax.swing.JButton();
			
			// configure
			jButtonCancelAddSite.setEnabled(true);
			jButtonCancelAddSite.setMargin(new java.awt.Insets(2, 4, 2, 4));
			jButtonCancelAddSite.setText("Cancel");
			jButtonCancelAddSite.setToolTipText("");
			
			// add listener
			jButtonCancelAddSite.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Cancel adds nothing and delegates to actionBack, which returns to the
					// previous page.
					actionBack();
				}});
		}
		return jButtonCancelAddSite;
	}

	/**
	 * This method initializes jButtonAddSite	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private javax.swing.JButton getJButtonAddSite() {
		if (jButtonAddSite == null) {
			
			// construct
			jButtonAddSite = new javax.swing.JButton();
			
			// configure
			jButtonAddSite.setEnabled(true);
			jButtonAddSite.setMargin(new java.awt.Insets(2, 4, 2, 4));
			jButtonAddSite.setText("Add");
			jButtonAddSite.setToolTipText("Add update site");
			
			// add listener
			jButtonAddSite.addActionListener(new ActionListener() {

				/*
				 * (non-Javadoc)
				 * 
				 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
				 */
				public void actionPerformed(ActionEvent e) {
					// Also reached when Enter is pressed in the text field, because that field's
					// listener calls doClick on this button.
					actionConfirm();
				}

			});
		}
		return jButtonAddSite;
	}

	/**
	 * This method initializes jTextFieldAddURL	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private javax.swing.JTextField getJTextFieldAddURL() {
		// The field's action listener fires on Enter and clicks the Add button programmatically,
		// so Enter and the button both reach actionConfirm.
		if (jTextFieldAddURL == null) {
			
			// construct and set cols
			jTextFieldAddURL = new javax.swing.JTextField();
			// 40 columns sets only the preferred width; the horizontal fill in the URL panel can
			// widen it further.
			jTextFieldAddURL.setColumns(40);
			
			// add listener
			jTextFieldAddURL.addActionListener(new ActionListener() {

				/*
				 * (non-Javadoc)
				 * 
				 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
				 */
				public void actionPerformed(ActionEvent e) {
					
					// click add button
					getJButtonAddSite().doClick();
				}
		
			});
		}
		return jTextFieldAddURL;
	}

	/**
	 * This method initializes jButtonBrowsePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private javax.swing.JPanel getBrowsePanel() {
		if (browsePanel == null) {
			
	        // grid bag constraints
	        java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
			gridBagConstraints10.gridx = 0;
			// Paste takes gridx 0 and Browse takes gridx 1, so Paste shows to the left of Browse.
			gridBagConstraints10.insets = new java.awt.Insets(0, 0, 4, 5);
			gridBagConstraints10.gridy = 0;

	        // grid bag constraints
	        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
			gridBagConstraints8.insets = new java.awt.Insets(0, 4, 4, 4);
			gridBagConstraints8.gridy = 0;
			gridBagConstraints8.gridx = 1;
			
			// construct
			browsePanel = new javax.swing.JPanel();

			// configure
			browsePanel.setLayout(new java.awt.GridBagLayout());
			
			// add button to panel 
			browsePanel.add(getJButtonBrowseSite(), gridBagConstraints8);
			
			// add button to panel
			browsePanel.add(getJButtonPasteSite(), gridBagConstraints10);
		}
		return browsePanel;
	}

	/**
	 * This method initializes jButtonBrowseSite	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private javax.swing.JButton getJButtonBrowseSite() {
		if (jButtonBrowseSite == null) {
			
			// construct
			jButtonBrowseSite = new javax.swing.JButton();
			
			// configure
			jButtonBrowseSite.setEnabled(true);
			jButtonBrowseSite.setMargin(new java.awt.Insets(0, 0, 0, 0));
			jButtonBrowseSite.setText("Browse");
			// The leading slash makes getResource look the icon up from the classpath root rather
			// than relative to this class's package.
			jButtonBrowseSite.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dravivik/infection/icons/search.gif")));
			jButtonBrowseSite.setToolTipText("Browse file system...");

			// add listener
			jButtonBrowseSite.addActionListener(new ActionListener() {

				/*
				 * (non-Javadoc)
				 * 
				 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
				 */
				public void actionPerformed(ActionEvent e) {
					actionSiteBrowse();
				}
		
			});	
		}
		return jButtonBrowseSite;
	}

	/**
	 * This method initializes jButtonPasteSite	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private javax.swing.JButton getJButtonPasteSite() {
		if (jButtonPasteSite == null) {
			
			// construct
			jButtonPasteSite = new javax.swing.JButton();
			
			// configure
			jButtonPasteSite.setEnabled(true);
			jButtonPasteSite.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dravivik/infection/icons/paste_edit.gif")));
			jButtonPasteSite.setMargin(new java.awt.Insets(0, 0, 0, 0));
			jButtonPasteSite.setText("Paste");
			jButtonPasteSite.setToolTipText("Paste URL from clipboard..");

			// add listener
			jButtonPasteSite.addActionListener(new ActionListener() {

				/*
				 * (non-Javadoc)
				 * 
				 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
				 */
				public void actionPerformed(ActionEvent e) {
					actionSitePaste();
				}
		
			});	
		}
		return jButtonPasteSite;
	}

	private InstallerBanner infectionBanner;

	public InstallerBanner getInfectionBanner() {
		if (infectionBanner == null) {
			infectionBanner = new InstallerBanner();
			infectionBanner.setTitle("Add Update Site");
			infectionBanner.setForeground(Color.WHITE);
		}
		return infectionBanner;
	}
	
	/**
	 * Called by the page framework; each refresh applies the shared banner decoration again.
	 */
	@Override
	protected synchronized void refresh() {
		decorateBanner(getInfectionBanner());
	}
	
	/*
	 * Action methods.
	 * 
	 */
	
	protected void actionSiteBrowse() {
		// Any exception from building or showing the chooser is passed to handleException rather
		// than escaping the button listener.
		try {
	    	
	    	JFileChooser fileChooser = new JFileChooser();
	    	fileChooser.setDialogTitle("Browse update site (index.xml)");
	    	fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
	    	// Both files and directories can be chosen, so the user may pick the index file itself
	    	// or a folder that contains it.
	    	fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	    	fileChooser.setMultiSelectionEnabled(false);
	    	
	    	// With a null parent the dialog has no owner window. The call blocks until the user
	    	// approves or cancels.
	    	int result = fileChooser.showOpenDialog(null);
	    	// Cancel or an error in the dialog leaves the text field unchanged.
	    	if (result == JFileChooser.APPROVE_OPTION) {
	    		File file = fileChooser.getSelectedFile();
		    	if (file != null) {
		    		// The raw path goes into the field as it is; it becomes a site URL only later,
		    		// in actionConfirm.
		    		getJTextFieldAddURL().setText(file.getPath());
		    	}
	    	}
		} catch (Exception e) {
			handleException(e, logger);
		}
	}

	protected void actionSitePaste() {
		try {
			/*
			 * paste from clipboard
			 */
			String text = null;
			
			// Reading the system clipboard can throw in some environments; the catch below passes
			// that to handleException.
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			Transferable contents = clipboard.getContents(this);
			if (contents == null)
				return;
			
			// Plain text takes precedence. The file-list flavor is tried only when no string was
			// obtained.
			if (text == null && contents.isDataFlavorSupported (DataFlavor.stringFlavor) ) {
				text = (String)contents.getTransferData(DataFlavor.stringFlavor); 
			}
			if (text == null && contents.isDataFlavorSupported (DataFlavor.javaFileListFlavor) ) {
				// Only the first dropped or copied file is used and the rest are ignored; toString
				// of a File gives its path.
				List<?> list = (List<?>)contents.getTransferData(DataFlavor.javaFileListFlavor);
				if (list != null && !list.isEmpty())
					text = list.get(0).toString();
			}
			// If the clipboard has neither flavor, or an empty file list, the field keeps its
			// current text.
			if (text != null)
				getJTextFieldAddURL().setText(text);
			
		} catch (Exception e) {
			handleException(e, logger);
		}
	}

	/**
	 * This method is called when the user confirms the update site
	 */
	protected void actionConfirm() {
		
		// get url from text field
		String url = getJTextFieldAddURL().getText();
		// Trimming happens before the emptiness check, so "   " becomes "" (length 0) and the
		// method returns. No site is added and the page stays. "  site  " becomes "site" and
		// continues.
		url = url.trim();
		// The conversion by getAbsoluteSiteURL that follows runs outside the try block, so an
		// exception from it is not routed to handleException.
		if (url.length() < 1)
			return;
		
		// file?
		url = Infection.getAbsoluteSiteURL(url);
		
		try {
			
			// add update site
			InfectionSite newSite = new InfectionSite(url);
			// The same converted string is used as the constructor argument, the name and the path
			// of the new site.
			newSite.setName(url);
			// Every site added from this page is marked recursive.
			newSite.setRecursive(true);
			newSite.setPath(url);
			
			// The site is registered before navigation. If addUpdateSite throws, actionNext is
			// skipped and the user stays on this page with the text intact.
			getPageContext().addUpdateSite(newSite);
			
			// continue
			getPageContext().actionNext();
			
		} catch (Exception e) {
			handleException(e, logger);
		}
	}

	/**
	 * This method is called to navigate to the previous page
	 */
	protected void actionBack() {
		// Navigation errors are handled here, so the Cancel listener never sees an exception.
		try {
			getPageContext().actionBack();
		} catch (Exception e) {
			handleException(e, logger);
		}
	}

}  //  @jve:decl-index=0:visual-constraint="100,19"
