/*
 * Builds an installer page that shows the installation directory and a menu of install, config and
 * cleanup buttons, then keeps the buttons' enabled state in step with the page context. The
 * constructor lays out a banner over a main panel, and the getters create each nested panel and
 * component the first time they are called, storing them in fields so each is built once. On
 * refresh the directory is copied from the context into a read-only text field, and
 * locationSelected then writes it back into the context, reads the problem text and installed
 * artifact count, and enables or disables the buttons. Browsing repeats locationSelected, and the
 * menu buttons hand control to the context to show other pages.
 */
package com.dravivik.infection.swing;

import com.dravivik.infection.install.InstallerPageContext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Installer location and menu.
 *
 */
public class InstallationLocationMenuPanel extends InstallerPagePanel {


    private static final long serialVersionUID = 2229403873778407383L;

    /**
     * Shared by every method here and passed to handleException, so failures from this page are
     * logged under this class's name.
     */
    private static final Logger logger = Logger.getLogger(InstallationLocationMenuPanel.class.getName());

	/**
	 * Loaded in initInstallationLocationPanel; if that load throws, the exception is handled there
	 * and this stays null, so problem text is later shown without an icon.
	 */
	private Icon iconProblem;

    private JPanel				jPanel16 = null;
    private JPanel				jPanel7 = null;
	private JPanel				jPanel8 = null;
	/**
	 * Created inside getJPanel8 rather than by its own getter, and locationSelected uses it
	 * directly, so getJPanel8 must already have run; the constructor ensures this by building
	 * getJPanel16 first.
	 */
	private JLabel				jLabelLocationProblem = null;
	private JButton				jButtonLocationBrowse = null;
	private JLabel				jLabel9 = null;
	private JLabel				jLabel10 = null;
	private JLabel				jLabel11 = null;
	private JButton				jButtonInstall = null;
	private JButton				jButtonConfig = null;
	private JButton				jButtonCleanup = null;
	private InstallerBanner		infectionBanner;
	/**
	 * Not editable, so its text changes only through refreshLocation or a directory picked with
	 * the browse button.
	 */
	private JTextField textFieldLocation;
	
    // +--- Constructors -----------------------------------------------+

    public InstallationLocationMenuPanel() {
    	
    	GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
    	gridBagConstraints24.gridx = 0;
    	gridBagConstraints24.fill = GridBagConstraints.HORIZONTAL;
    	gridBagConstraints24.insets = new Insets(0, 0, 4, 0);
    	gridBagConstraints24.gridy = 1;
    	
    	// Places the main panel in row 1 with weight 1 in both directions, so it takes all extra
    	// space below the banner.
    	GridBagConstraints gridBagConstraints66 = new GridBagConstraints();
    	gridBagConstraints66.gridx = 0;
    	gridBagConstraints66.weightx = 1.0D;
    	gridBagConstraints66.weighty = 1.0D;
    	gridBagConstraints66.fill = GridBagConstraints.BOTH;
    	gridBagConstraints66.insets = new Insets(4, 4, 4, 4);
    	gridBagConstraints66.gridy = 1;
    	
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(595, 452));
        
        // The banner sits in row 0 and fills only horizontally with no weight, so it keeps its
        // preferred height while the main panel grows.
        GridBagConstraints gbc_infectionBanner = new GridBagConstraints();
        gbc_infectionBanner.fill = GridBagConstraints.HORIZONTAL;
        gbc_infectionBanner.gridx = 0;
        gbc_infectionBanner.gridy = 0;
        this.add(getInfectionBanner(), gbc_infectionBanner);
        this.add(getJPanel16(), gridBagConstraints66);
        
        // Runs after the layout is built; it reads the browse button's font, and the getter would
        // create the button here if it did not already exist.
        this.initInstallationLocationPanel();
    }

    /**
     * Loads the problem icon and gives the three menu buttons a font one third larger than the
     * browse button's, with the install button in bold.
     */
    protected void initInstallationLocationPanel() {
    	
    	try {
    		
			iconProblem = new ImageIcon(getClass().getResource("/com/dravivik/infection/icons/picError.gif"));
			
		} catch (Exception e) {
			
			this.handleException(e, logger);
		}
    	
    	
    	// Fallback name and size, used only when the browse button reports no font.
    	String fontName = "dialog";
    	int normalFontSize = 14;
    	Font font = getJButtonLocationBrowse().getFont();
    	if (font != null) {
    		fontName = font.getName();
    		normalFontSize = font.getSize();
    	}
    	
    	// Multiplying before dividing keeps integer precision: a 14-point font gives 14*4/3 = 56/3
    	// = 18, while 14*(4/3) would give 14*1 = 14; a 12-point font gives 16.
    	int largeFontSize = normalFontSize * 4/3;
    	
    	getJButtonInstall().setFont(new Font(fontName, Font.BOLD, largeFontSize));
    	getJButtonConfig().setFont(new Font(fontName, Font.PLAIN, largeFontSize));
    	getJButtonCleanup().setFont(new Font(fontName, Font.PLAIN, largeFontSize));
    }

    /**
     * Stacks the directory section in row 0 and the menu section in row 1, both in grid column 1;
     * both rows have weighty 1, so extra height is shared between them.
     */
    private JPanel getJPanel16() {
    	
    	
        if (jPanel16 == null) {
        	
        	GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
        	gridBagConstraints21.anchor = GridBagConstraints.NORTH;
        	gridBagConstraints21.insets = new Insets(8, 8, 8, 8);
        	gridBagConstraints21.gridx = 1;
        	gridBagConstraints21.gridy = 1;
        	gridBagConstraints21.weighty = 1.0D;
        	gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
        	
        	GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
        	gridBagConstraints23.anchor = GridBagConstraints.CENTER;
        	gridBagConstraints23.insets = new Insets(4, 8, 4, 8);
        	gridBagConstraints23.gridx = 1;
        	gridBagConstraints23.gridy = 0;
        	gridBagConstraints23.weightx = 0.0D;
        	gridBagConstraints23.weighty = 1.0D;
        	gridBagConstraints23.fill = GridBagConstraints.HORIZONTAL;
        	
            jPanel16 = new JPanel();
            jPanel16.setLayout(new GridBagLayout());
            jPanel16.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
            jPanel16.add(getJPanel8(), gridBagConstraints23);
            jPanel16.add(getJPanel7(), gridBagConstraints21);
        }
        return jPanel16;
    }

	/**
	 * Lays out the text field in column 0, which takes all extra width through its column weight
	 * of 1.0, the browse button in column 1, and the problem label in row 1 spanning both columns.
	 * The label's initial text is replaced as soon as locationSelected runs.
	 */
	private JPanel getJPanel8() {
		if (jPanel8 == null) {
			
			GridBagConstraints gridBagConstraints106 = new GridBagConstraints();
			gridBagConstraints106.gridx = 0;
			gridBagConstraints106.insets = new Insets(4, 8, 4, 8);
			gridBagConstraints106.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints106.gridwidth = 2;
			gridBagConstraints106.gridy = 1;
			
			jLabelLocationProblem = new JLabel();
			jLabelLocationProblem.setText("Blabla...");
			
			GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
			gridBagConstraints26.gridx = 1;
			gridBagConstraints26.insets = new Insets(4, 4, 5, 8);
			gridBagConstraints26.gridy = 0;
			
			jPanel8 = new JPanel();
			GridBagLayout gbl_jPanel8 = new GridBagLayout();
			gbl_jPanel8.columnWeights = new double[]{1.0, 0.0};
			jPanel8.setLayout(gbl_jPanel8);
			jPanel8.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
					"Installation Directory", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null,
					null));
			
			GridBagConstraints gbc_textFieldLocation = new GridBagConstraints();
			gbc_textFieldLocation.insets = new Insets(4, 8, 5, 5);
			gbc_textFieldLocation.fill = GridBagConstraints.BOTH;
			gbc_textFieldLocation.gridx = 0;
			gbc_textFieldLocation.gridy = 0;
			jPanel8.add(getTextFieldLocation(), gbc_textFieldLocation);
			jPanel8.add(getJButtonLocationBrowse(), gridBagConstraints26);
			jPanel8.add(jLabelLocationProblem, gridBagConstraints106);
		}
		return jPanel8;
	}

	/**
	 * Builds the menu grid with one row per action: the button in column 1 fills its cell
	 * horizontally, and its description label in column 2 is anchored west with weightx 1, so
	 * labels absorb extra width and buttons keep a common width.
	 */
	private JPanel getJPanel7() {
        if (jPanel7 == null) {
        	
        	GridBagConstraints gridBagConstraints74 = new GridBagConstraints();
        	gridBagConstraints74.gridx = 2;
        	gridBagConstraints74.anchor = GridBagConstraints.WEST;
        	gridBagConstraints74.insets = new Insets(4, 0, 4, 4);
        	gridBagConstraints74.weightx = 1.0D;
        	gridBagConstraints74.gridy = 6;
        	
        	GridBagConstraints gridBagConstraints73 = new GridBagConstraints();
        	gridBagConstraints73.gridx = 1;
        	gridBagConstraints73.fill = GridBagConstraints.HORIZONTAL;
        	gridBagConstraints73.insets = new Insets(0, 8, 8, 8);
        	gridBagConstraints73.gridy = 6;
        	
        	GridBagConstraints gridBagConstraints69 = new GridBagConstraints();
        	gridBagConstraints69.gridx = 2;
        	gridBagConstraints69.anchor = GridBagConstraints.WEST;
        	gridBagConstraints69.insets = new Insets(4, 0, 4, 4);
        	gridBagConstraints69.weightx = 1.0D;
        	gridBagConstraints69.gridy = 2;
        	
            jLabel11 = new JLabel();
            jLabel11.setText("Remove unused versions...");
            
            GridBagConstraints gridBagConstraints68 = new GridBagConstraints();
            gridBagConstraints68.gridx = 2;
            gridBagConstraints68.anchor = GridBagConstraints.WEST;
            gridBagConstraints68.insets = new Insets(4, 0, 5, 4);
            gridBagConstraints68.weightx = 1.0D;
            gridBagConstraints68.gridy = 1;
            
            jLabel10 = new JLabel();
            jLabel10.setText("Configure the application...");
            
            GridBagConstraints gridBagConstraints67 = new GridBagConstraints();
            gridBagConstraints67.gridx = 2;
            gridBagConstraints67.anchor = GridBagConstraints.WEST;
            gridBagConstraints67.insets = new Insets(4, 0, 5, 4);
            gridBagConstraints67.weightx = 1.0D;
            gridBagConstraints67.gridy = 0;
            
            jLabel9 = new JLabel();
            jLabel9.setText("Install or update features...");
            
            GridBagConstraints gridBagConstraints47 = new GridBagConstraints();
            gridBagConstraints47.gridx = 1;
            gridBagConstraints47.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints47.insets = new Insets(0, 8, 8, 8);
            gridBagConstraints47.gridy = 2;
            
            GridBagConstraints gbc_jButtonConfig = new GridBagConstraints();
            gbc_jButtonConfig.gridx = 1;
            gbc_jButtonConfig.weightx = 0.0D;
            gbc_jButtonConfig.anchor = GridBagConstraints.CENTER;
            gbc_jButtonConfig.fill = GridBagConstraints.HORIZONTAL;
            gbc_jButtonConfig.insets = new Insets(0, 8, 8, 8);
            gbc_jButtonConfig.gridy = 1;
            
            GridBagConstraints gbc_jButtonInstall = new GridBagConstraints();
            gbc_jButtonInstall.insets = new Insets(8, 8, 8, 8);
            gbc_jButtonInstall.gridy = 0;
            gbc_jButtonInstall.weightx = 0.0D;
            gbc_jButtonInstall.anchor = GridBagConstraints.CENTER;
            gbc_jButtonInstall.fill = GridBagConstraints.HORIZONTAL;
            gbc_jButtonInstall.gridx = 1;
            
            jPanel7 = new JPanel();
            jPanel7.setLayout(new GridBagLayout());
            jPanel7.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
					"Installation Menu", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null,
					null));
            // Rows 0, 1 and 2 hold install, config and cleanup; the labels below go into the
            // matching rows of column 2.
            jPanel7.add(getJButtonInstall(), gbc_jButtonInstall);
            jPanel7.add(getJButtonConfig(), gbc_jButtonConfig);
            jPanel7.add(getJButtonCleanup(), gridBagConstraints47);
            jPanel7.add(jLabel9, gridBagConstraints67);
            jPanel7.add(jLabel10, gridBagConstraints68);
            jPanel7.add(jLabel11, gridBagConstraints69);
        }
        return jPanel7;
    }

    /**
     * Icon-only 25 by 25 button whose click opens the directory chooser through
     * actionLocationBrowse.
     */
    private JButton getJButtonLocationBrowse() {
        if (jButtonLocationBrowse == null) {
            jButtonLocationBrowse = new JButton();
            jButtonLocationBrowse.setText("");
            jButtonLocationBrowse.setMargin(new Insets(2, 2, 2, 2));
            jButtonLocationBrowse.setToolTipText("Browse directories..");
            jButtonLocationBrowse.setIcon(new ImageIcon(getClass().getResource("/com/dravivik/infection/icons/search.gif")));
            jButtonLocationBrowse.setPreferredSize(new Dimension(25, 25));
            jButtonLocationBrowse.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    actionLocationBrowse();
                }
            });
        }
        return jButtonLocationBrowse;
    }

    /**
     * Clicking calls actionInstall; whether the button is enabled is decided in locationSelected
     * from the installation problem text.
     */
    private JButton getJButtonInstall() {
        if (jButtonInstall == null) {
            jButtonInstall = new JButton();
            jButtonInstall.setIcon(new ImageIcon(getClass().getResource("/com/dravivik/infection/icons/install.gif")));
            jButtonInstall.setText("Install");
            jButtonInstall.setToolTipText("Install or update features..");
            jButtonInstall.setHorizontalAlignment(SwingConstants.LEFT);
            jButtonInstall.setMargin(new Insets(2, 4, 2, 4));
            jButtonInstall.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent ev) {
                    actionInstall();
                }
            });
        }
        return jButtonInstall;
    }

    /**
     * Clicking calls actionConfig; locationSelected enables it only when the installed artifact
     * count is above zero.
     */
    private JButton getJButtonConfig() {
        if (jButtonConfig == null) {
            jButtonConfig = new JButton();
            jButtonConfig.setEnabled(true);
            jButtonConfig.setMargin(new Insets(2, 4, 2, 4));
            jButtonConfig.setText("Config");
            jButtonConfig.setIcon(new ImageIcon(getClass().getResource("/com/dravivik/infection/icons/vjoblist16.gif")));
            jButtonConfig.setToolTipText("Manage configuration..");
            jButtonConfig.setHorizontalAlignment(SwingConstants.LEFT);
            jButtonConfig.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    actionConfig();
                }
            });
        }
        return jButtonConfig;
    }
    
    /**
     * Clicking calls actionCleanup; it follows the same enabling rule as the config button.
     */
    private JButton getJButtonCleanup() {
        if (jButtonCleanup == null) {
            
            jButtonCleanup = new JButton();
            jButtonCleanup.setToolTipText("Remove unused artifacts...");
            jButtonCleanup.setMargin(new Insets(2, 4, 2, 4));
            jButtonCleanup.setText("Cleanup");
            jButtonCleanup.setHorizontalAlignment(SwingConstants.LEFT);
            jButtonCleanup.setIcon(new ImageIcon(getClass().getResource("/com/dravivik/infection/icons/tool_brush.png")));
            jButtonCleanup.addActionListener(new java.awt.event.ActionListener() {
            	@Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    actionCleanup();
                }
            });
        }
        return jButtonCleanup;
    }
    /**
     * Created lazily with a fixed title and white text; refresh passes it to decorateBanner each
     * time the page is refreshed.
     */
    public InstallerBanner getInfectionBanner() {
		if (infectionBanner == null) {
			infectionBanner = new InstallerBanner();
			infectionBanner.setTitle("Installation");
			infectionBanner.setForeground(Color.WHITE);
		}
		return infectionBanner;
	}
    /**
     * Synchronized on the panel, so two refresh calls cannot run at once; the banner is decorated
     * before the location and buttons are recomputed.
     */
    @Override
    protected synchronized void refresh() {
    	this.decorateBanner(getInfectionBanner());
    	refreshLocation();
    }

    /**
     * Copies the context's directory into the text field, then always calls locationSelected, even
     * when there is no context, in which case the field's current text is used. Exceptions from
     * locationSelected go to handleException rather than escaping.
     */
    protected void refreshLocation() {
    	
        // refresh installation location
        InstallerPageContext context = this.getPageContext();
        if (context != null) {
    		//
            // set location
        	//
            File installDir = context.getInstallationDirectory();
            if (logger.isLoggable(Level.FINER)) {
            	logger.finer("Installation directory: " + installDir);
            }
            
            // getPath on a non-null File returns a path string, so text ends up empty only when
            // the context has no directory.
            String text = null; 
            if (installDir != null) {
            	text = installDir.getPath();
            }
            if (text == null) {
            	text = "";
            }
            this.getTextFieldLocation().setText(text);
    	}
        
        //
        // update all user interface components
        //
        try {
            this.locationSelected();
        } catch (Exception e) {
            this.handleException(e, logger);
        }
    }
    
    /**
     * Turns the field's text into a File, with an empty field giving null, stores it in the
     * context, and derives the button states and problem label from what the context reports.
     */
    protected void locationSelected() {
    	
    	//
    	// set location in context
    	//
    	File instHome = null;
		String text = getTextFieldLocation().getText();
		if (text != null && text.length() > 0) {
			instHome = new File(text);
		}
		
		String installProblem = null;
		// Minus one marks that no count was read; if the context is null or throws first, the
		// count stays at -1 and config and cleanup are disabled.
		int installedArtifactCount = -1;
    	InstallerPageContext context = this.getPageContext();
        if (context != null) {
        	try {
	        	// The problem text and artifact count are read only after the new directory has
	        	// been set, in this order.
	        	context.setInstallationDirectory(instHome);
	        	installProblem = context.getInstallationProblemText();
	        	installedArtifactCount = context.getInstalledArtifactCount();
	        	
            } catch (Exception e) {
            	// Logged directly at SEVERE instead of through handleException, so the method
            	// carries on and updates the buttons with whatever values were read before the
            	// failure.
            	logger.log(Level.SEVERE, e.getMessage(), e);
            }
        }
        
    	//
        // enable/disable button install
        //
        boolean enableInstall = installProblem == null;
        getJButtonInstall().setEnabled(enableInstall );

        //
        // enable/disable button config
        //
        boolean enableConfig = installedArtifactCount > 0;
        getJButtonConfig().setEnabled(enableConfig);
        
        //
        // enable/disable button cleanup
        //
        boolean enableCleanup = installedArtifactCount > 0;
        getJButtonCleanup().setEnabled(enableCleanup);

        //
        // check installation directory
        //
        Icon problemIcon = null;
        // Null problem text clears the label and its icon; any other text, even empty, is shown
        // with the error icon.
        if (installProblem == null) {
        	installProblem = "";
        	
        } else {
            problemIcon = iconProblem;
        }
        
        jLabelLocationProblem.setText(installProblem);
        jLabelLocationProblem.setIcon(problemIcon);
    }
    
    // +--- Action Listeners -------------------------------------------+

    protected void actionLocationBrowse() {
        // Configured as a save dialog limited to single directories; showSaveDialog with a null
        // parent has no owner window. Cancelling leaves both the field and the context unchanged.
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle("Installation Directory");
        fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);
        int rc = fileChooser.showSaveDialog(null);
        if (rc == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            if (file != null) {
            	this.getTextFieldLocation().setText(file.getPath());
                // Pushes the chosen directory into the context at once and recomputes the button
                // states, without a full refresh.
                this.locationSelected();
            }
        }
    }

    /**
     * Asks the context to show the update page; a null context raises an exception here, which the
     * catch hands to handleException.
     */
    protected void actionInstall() {
        try {
            InstallerPageContext context = this.getPageContext();
            context.showUpdatePage();
        } catch (Exception e) {
            this.handleException(e, logger);
        }
    }

    /**
     * Asks the context to show the configuration page, with any failure, including a null context,
     * passed to handleException.
     */
    protected void actionConfig() {
        try {
        	InstallerPageContext context = this.getPageContext();
            context.showConfigPage();
        } catch (Exception e) {
            this.handleException(e, logger);
        }
    }
    
    /**
     * Unlike install and config, this refreshes the page after showCleanupPage returns, so the
     * directory, the artifact count and the button states are read again.
     */
    protected void actionCleanup() {
        try {
        	InstallerPageContext context = this.getPageContext();
            context.showCleanupPage();
            this.refresh();
        } catch (Exception e) {
            this.handleException(e, logger);
        }
    }
	/**
	 * Thirty columns sets the field's preferred width; the grid column weight in getJPanel8 lets
	 * it widen further.
	 */
	private JTextField getTextFieldLocation() {
		if (textFieldLocation == null) {
			textFieldLocation = new JTextField();
			textFieldLocation.setEditable(false);
			textFieldLocation.setColumns(30);
		}
		return textFieldLocation;
	}
	
}
