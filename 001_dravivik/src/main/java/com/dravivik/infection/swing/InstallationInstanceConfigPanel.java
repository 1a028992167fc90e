/*
 * Swing installer page that lets the user pick, create, edit, test, save and launch an instance
 * configuration file of an installation. The owning wizard hands in the installer, installation,
 * index and optional current runtime through the setters, then calls refresh, which fills the
 * instance combo box from the index. Selecting an entry resolves its path, loads it into the
 * shared InstanceCustomizer, and may offer artifact upgrades or the update page. The fields
 * instance and selectedInstanceItem hold the loaded configuration and the combo entry it came
 * from, and the save and start actions write and launch that loaded instance. Starting saves
 * first, then either launches a new runtime or restarts the running one on a background thread.
 */
package com.dravivik.infection.swing;

import com.dravivik.infection.Artifact;
import com.dravivik.infection.ArtifactDependency;
import com.dravivik.infection.Infection;
import com.dravivik.infection.InfectionAccess;
import com.dravivik.infection.InfectionIndex;
import com.dravivik.infection.InfectionInstallation;
import com.dravivik.infection.InfectionInstaller;
import com.dravivik.infection.InfectionInstance;
import com.dravivik.infection.InfectionRuntime;
import com.dravivik.infection.InfectionRuntimeFacade;
import com.dravivik.infection.InfectionUtil;
import com.dravivik.infection.old.ErrorDialog;
import com.dravivik.project.common.VersionComparator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileFilter;

public class InstallationInstanceConfigPanel extends InstallerPagePanel
{
	private static final long serialVersionUID = -607468889573781768L;

	private static final Logger logger = Logger
			.getLogger(InstallationInstanceConfigPanel.class.getName());

	/**
	 * Access to infection runtime.
	 */
	private InfectionRuntime access;

	/**
	 * Installer object
	 */
	private InfectionInstaller installer;

	/**
	 * Installation object
	 */
	private InfectionInstallation installation;

	/**
	 * Index of selected installation
	 */
	private InfectionIndex installationIndex;

	/**
	 * When true, handleInstanceSelected asks before applying artifact upgrades and applies them
	 * only on OK; when false, upgrades are applied without asking.
	 */
	private boolean promptUpgrade = true;

	/**
	 * When true, an applied upgrade is saved at once, but only if the customizer then reports no
	 * errors; otherwise the config page is shown instead.
	 */
	private boolean autoSaveConfig = false;

	/**
	 * Only read right after such an automatic save: if a runtime of this instance exists, the user
	 * is then asked whether to restart it.
	 */
	private boolean promptRestart = false;


	private JPanel jPanel6 = null;

	private JPanel jPanel15 = null;

	private JPanel jPanel28 = null;

	private JPanel jPanel14 = null;

	private JPanel jPanel13 = null;

	private JPanel jPanel10 = null;

	private JLabel jLabel6 = null;

	private JComboBox jComboBoxInstance = null;

	private JButton jButtonInstanceBrowse = null;

	private JButton jButtonInstanceNew = null;

	private InstanceCustomizer infectionInstanceCustomizer = null;

	private JButton jButtonInstanceStartup = null;

	private JCheckBox jCheckBoxKeepOpen = null;

	private JButton jButtonInstanceTest = null;

	private JButton jButtonInstanceSave = null;

	private JButton jButtonInstanceSaveAs = null;

	private JButton jButtonInstanceReset = null;

	private JButton jButton2 = null;

	private InstallerBanner infectionBanner;

	/**
	 * Entries are File objects, mostly paths as stored in the index or made relative to the index
	 * directory, so each one is resolved through the installer before it is loaded or saved.
	 */
	private DefaultComboBoxModel instanceComboModel;

	/**
	 * Configuration loaded from the selected entry; set to null only by actionInstanceReset, which
	 * forces the next selection handling to reload it from disk.
	 */
	private InfectionInstance instance;
	/**
	 * Combo entry the current instance was loaded from, compared by identity so repeated item
	 * events for the same entry do not reload it.
	 */
	private Object selectedInstanceItem;

	/**
	 * Icons swapped onto the start button by checkEnableStartup depending on whether the instance
	 * is already running.
	 */
	private Icon iconStart, iconRestart;

	/**
	 * Builds the page as a four-row grid: banner at row 0, the instance selector row at 1, the
	 * customizer at 2 (the only row with vertical weight, so it takes spare height) and the button
	 * bar at 3. initInstallationInstancePanel must run after getJPanel15, because it styles
	 * jLabel6 through the field directly and that label only exists once getJPanel15 has built it.
	 */
	public InstallationInstanceConfigPanel()
	{
		super();


		GridBagConstraints gbc_banner = new GridBagConstraints();
		gbc_banner.fill = GridBagConstraints.HORIZONTAL;
		gbc_banner.gridwidth = 2;
		gbc_banner.gridx = 0;
		gbc_banner.gridy = 0;
		gbc_banner.insets = new Insets(0, 0, 0, 0);


		GridBagConstraints gbc_jPanel28 = new GridBagConstraints();
		gbc_jPanel28.gridx = 0;
		gbc_jPanel28.weighty = 1.0D;
		gbc_jPanel28.weightx = 1.0D;
		gbc_jPanel28.fill = GridBagConstraints.BOTH;
		gbc_jPanel28.insets = new Insets(0, 4, 0, 4);
		gbc_jPanel28.gridy = 2;
		GridBagConstraints gbc_jPanel15 = new GridBagConstraints();
		gbc_jPanel15.gridx = 0;
		gbc_jPanel15.fill = GridBagConstraints.HORIZONTAL;
		gbc_jPanel15.insets = new Insets(4, 4, 5, 4);
		gbc_jPanel15.gridy = 1;
		GridBagConstraints gbc_jPanel6 = new GridBagConstraints();
		gbc_jPanel6.gridx = 0;
		gbc_jPanel6.fill = GridBagConstraints.BOTH;
		gbc_jPanel6.insets = new Insets(4, 4, 0, 4);
		gbc_jPanel6.gridy = 3;

		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(759, 532));


		GridBagConstraints gbc_infectionBanner = new GridBagConstraints();
		gbc_infectionBanner.fill = GridBagConstraints.HORIZONTAL;
		gbc_infectionBanner.gridx = 0;
		gbc_infectionBanner.gridy = 0;
		this.add(getInfectionBanner(), gbc_infectionBanner);
		this.add(getJPanel6(), gbc_jPanel6);
		this.add(getJPanel15(), gbc_jPanel15);
		this.add(getJPanel28(), gbc_jPanel28);


		initInstallationInstancePanel();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	protected void initInstallationInstancePanel()
	{

		// An empty instance keeps the field non-null before any file is loaded; the fresh model
		// replaces the combo's default one so that refreshInstances can fill it later.
		instance = new InfectionInstance();
		instanceComboModel = new DefaultComboBoxModel();


		// If either icon fails to load, the exception is only logged and the field stays null, so
		// the start button is later shown without an icon rather than the page failing.
		try
		{
			iconStart = new ImageIcon(getClass().getResource(
					"/com/dravivik/infection/icons/startup.gif"));
			iconRestart = new ImageIcon(getClass().getResource(
					"/com/dravivik/infection/icons/restart.gif"));
		}
		catch (Exception e)
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
		}


		// Fallback font values, used only when the menu button reports no font.
		String fontName = "dialog";
		int normalFontSize = 14;

		Font font = getJButton2().getFont();
		if (font != null)
		{
			fontName = font.getName();
			normalFontSize = font.getSize();
		}

		// Integer arithmetic gives a third larger size: a 12-point font becomes 16, and a 14-point
		// font becomes 56 / 3 = 18.
		int largeFontSize = normalFontSize * 4 / 3;


		jLabel6.setFont(new Font(fontName, Font.BOLD, largeFontSize));
		getJButtonInstanceStartup().setFont(
				new Font(fontName, Font.BOLD, largeFontSize));


		// Each property change reported by the customizer re-evaluates whether Save and Start may
		// be enabled, so the buttons follow edits made inside the customizer.
		getInfectionInstanceCustomizer().addPropertyChangeListener(
				new PropertyChangeListener()
				{
					public void propertyChange(PropertyChangeEvent evt)
					{
						checkEnableStartup();
					}
				});


		// The combo box already exists at this point (created via getJPanel15), so its item
		// listener is in place before any entry is added to this model.
		getJComboBoxInstance().setModel(instanceComboModel);

	}

	/**
	 * This method initializes jPanel6
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel6()
	{
		// Button bar: the navigation and save buttons sit at the left in column 0, the empty
		// jPanel10 in column 1 takes all spare width, and that pushes the start panel to the right
		// edge in column 2.
		if (jPanel6 == null)
		{
			GridBagConstraints gbc_jPanel10 = new GridBagConstraints();
			gbc_jPanel10.gridx = 1;
			gbc_jPanel10.weightx = 1.0D;
			gbc_jPanel10.anchor = GridBagConstraints.SOUTH;
			gbc_jPanel10.gridy = 0;
			GridBagConstraints gbc_jPanel13 = new GridBagConstraints();
			gbc_jPanel13.gridx = 0;
			gbc_jPanel13.weightx = 0.0D;
			gbc_jPanel13.anchor = GridBagConstraints.SOUTHWEST;
			gbc_jPanel13.gridy = 0;
			GridBagConstraints gbc_jPanel14 = new GridBagConstraints();
			gbc_jPanel14.anchor = GridBagConstraints.WEST;
			gbc_jPanel14.gridx = 2;
			// gridy -1 is GridBagConstraints.RELATIVE; since this is the first component added, it
			// lands in row 0 next to the other two.
			gbc_jPanel14.gridy = -1;
			gbc_jPanel14.insets = new Insets(0, 0, 0, 0);

			jPanel6 = new JPanel();
			jPanel6.setLayout(new GridBagLayout());
			jPanel6.add(getJPanel14(), gbc_jPanel14);
			jPanel6.add(getJPanel13(), gbc_jPanel13);
			jPanel6.add(getJPanel10(), gbc_jPanel10);
		}
		return jPanel6;
	}

	/**
	 * This method initializes jPanel15
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel15()
	{
		// Selector row: label in column 0, the combo box in column 1 stretching with all spare
		// width, then the browse and new buttons in columns 2 and 3. Each cell has a fixed gridx,
		// so the order of the add calls does not change the layout.
		if (jPanel15 == null)
		{
			GridBagConstraints gbc_jButtonInstanceNew = new GridBagConstraints();
			gbc_jButtonInstanceNew.gridx = 3;
			gbc_jButtonInstanceNew.insets = new Insets(0, 4, 0, 0);
			gbc_jButtonInstanceNew.gridy = 0;
			GridBagConstraints gbc_jLabel6 = new GridBagConstraints();
			gbc_jLabel6.insets = new Insets(0, 0, 0, 5);
			gbc_jLabel6.gridx = 0;
			gbc_jLabel6.gridy = 0;
			jLabel6 = new JLabel();
			jLabel6.setText("Instance:");
			GridBagConstraints gbc_jButtonInstanceBrowse = new GridBagConstraints();
			gbc_jButtonInstanceBrowse.gridx = 2;
			gbc_jButtonInstanceBrowse.insets = new Insets(0, 4, 0, 5);
			gbc_jButtonInstanceBrowse.gridy = 0;
			GridBagConstraints gbc_jComboBoxInstance = new GridBagConstraints();
			gbc_jComboBoxInstance.fill = GridBagConstraints.HORIZONTAL;
			gbc_jComboBoxInstance.gridy = 0;
			gbc_jComboBoxInstance.weightx = 1.0D;
			gbc_jComboBoxInstance.insets = new Insets(0, 8, 0, 5);
			gbc_jComboBoxInstance.gridx = 1;
			jPanel15 = new JPanel();
			jPanel15.setLayout(new GridBagLayout());
			jPanel15.add(getJComboBoxInstance(), gbc_jComboBoxInstance);
			jPanel15.add(getJButtonInstanceBrowse(), gbc_jButtonInstanceBrowse);
			jPanel15.add(jLabel6, gbc_jLabel6);
			jPanel15.add(getJButtonInstanceNew(), gbc_jButtonInstanceNew);
		}
		return jPanel15;
	}

	/**
	 * This method initializes jPanel28
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel28()
	{
		// Wraps the customizer in an etched border and lets it fill both directions, so it grows
		// with the page.
		if (jPanel28 == null)
		{
			GridBagConstraints gbc_infectionInstanceCustomizer = new GridBagConstraints();
			gbc_infectionInstanceCustomizer.fill = GridBagConstraints.BOTH;
			gbc_infectionInstanceCustomizer.gridx = -1;
			gbc_infectionInstanceCustomizer.gridy = -1;
			gbc_infectionInstanceCustomizer.weightx = 1.0D;
			gbc_infectionInstanceCustomizer.weighty = 1.0D;
			gbc_infectionInstanceCustomizer.insets = new Insets(0, 0, 1, 1);
			jPanel28 = new JPanel();
			jPanel28.setLayout(new GridBagLayout());
			jPanel28.setBorder(BorderFactory
					.createEtchedBorder(EtchedBorder.LOWERED));
			jPanel28.add(getInfectionInstanceCustomizer(),
					gbc_infectionInstanceCustomizer);
		}
		return jPanel28;
	}

	/**
	 * This method initializes jPanel14
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel14()
	{
		// Keep-open checkbox on the left, start button on the right; the panel is transparent so
		// the bar's background shows through.
		if (jPanel14 == null)
		{
			GridBagConstraints gbc_jCheckBoxKeepOpen = new GridBagConstraints();
			gbc_jCheckBoxKeepOpen.gridx = 0;
			gbc_jCheckBoxKeepOpen.insets = new Insets(4, 4, 4, 10);
			gbc_jCheckBoxKeepOpen.anchor = GridBagConstraints.SOUTH;
			gbc_jCheckBoxKeepOpen.gridy = 0;
			GridBagConstraints gbc_jButtonInstanceStartup = new GridBagConstraints();
			gbc_jButtonInstanceStartup.insets = new Insets(4, 4, 4, 0);
			gbc_jButtonInstanceStartup.gridy = 0;
			gbc_jButtonInstanceStartup.gridx = 1;
			jPanel14 = new JPanel();
			jPanel14.setLayout(new GridBagLayout());
			jPanel14.setOpaque(false);
			jPanel14.add(getJButtonInstanceStartup(),
					gbc_jButtonInstanceStartup);
			jPanel14.add(getJCheckBoxKeepOpen(), gbc_jCheckBoxKeepOpen);
		}
		return jPanel14;
	}

	/**
	 * This method initializes jPanel13
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel13()
	{
		// Menu button in column 0 with a 24-pixel gap after it, separating navigation from the
		// Test, Save, Save as and Reset buttons in columns 1 to 4.
		if (jPanel13 == null)
		{
			GridBagConstraints gbc_jButton2 = new GridBagConstraints();
			gbc_jButton2.gridx = 0;
			gbc_jButton2.insets = new Insets(4, 0, 4, 24);
			gbc_jButton2.gridy = 0;
			GridBagConstraints gbc_jButtonInstanceReset = new GridBagConstraints();
			gbc_jButtonInstanceReset.gridx = 4;
			gbc_jButtonInstanceReset.insets = new Insets(4, 0, 4, 4);
			gbc_jButtonInstanceReset.gridy = 0;
			GridBagConstraints gbc_jButtonInstanceSaveAs = new GridBagConstraints();
			gbc_jButtonInstanceSaveAs.gridx = 3;
			gbc_jButtonInstanceSaveAs.insets = new Insets(4, 0, 4, 5);
			gbc_jButtonInstanceSaveAs.gridy = 0;
			GridBagConstraints gbc_jButtonInstanceSave = new GridBagConstraints();
			gbc_jButtonInstanceSave.gridx = 2;
			gbc_jButtonInstanceSave.insets = new Insets(4, 0, 4, 5);
			gbc_jButtonInstanceSave.gridy = 0;
			GridBagConstraints gbc_jButtonInstanceTest = new GridBagConstraints();
			gbc_jButtonInstanceTest.gridx = 1;
			gbc_jButtonInstanceTest.insets = new Insets(4, 0, 4, 5);
			gbc_jButtonInstanceTest.gridy = 0;
			jPanel13 = new JPanel();
			jPanel13.setLayout(new GridBagLayout());
			jPanel13.setOpaque(false);
			jPanel13.add(getJButtonInstanceTest(), gbc_jButtonInstanceTest);
			jPanel13.add(getJButtonInstanceSave(), gbc_jButtonInstanceSave);
			jPanel13.add(getJButtonInstanceSaveAs(), gbc_jButtonInstanceSaveAs);
			jPanel13.add(getJButtonInstanceReset(), gbc_jButtonInstanceReset);
			jPanel13.add(getJButton2(), gbc_jButton2);
		}
		return jPanel13;
	}

	/**
	 * This method initializes jPanel10
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel10()
	{
		// Empty panel used only as the stretching spacer in the button bar.
		if (jPanel10 == null)
		{
			jPanel10 = new JPanel();
			jPanel10.setLayout(new GridBagLayout());
		}
		return jPanel10;
	}

	/**
	 * This method initializes jComboBoxInstance
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJComboBoxInstance()
	{
		if (jComboBoxInstance == null)
		{
			jComboBoxInstance = new JComboBox();
			jComboBoxInstance.setOpaque(false);
			// JComboBox sends item events for both the deselected and the newly selected entry, so
			// handleInstanceSelected runs twice per change; the identity check on
			// selectedInstanceItem makes the second call return without reloading.
			jComboBoxInstance.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					handleInstanceSelected();
				}
			});
		}
		return jComboBoxInstance;
	}

	/**
	 * This method initializes jButtonInstanceBrowse
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonInstanceBrowse()
	{
		if (jButtonInstanceBrowse == null)
		{
			jButtonInstanceBrowse = new JButton();
			jButtonInstanceBrowse.setText("");
			jButtonInstanceBrowse.setIcon(new ImageIcon(getClass()
					.getResource("/com/dravivik/infection/icons/search.gif")));
			jButtonInstanceBrowse.setToolTipText("Browse existing instance...");
			jButtonInstanceBrowse.setPreferredSize(new java.awt.Dimension(25,
					25));
			jButtonInstanceBrowse.setMargin(new java.awt.Insets(2, 2, 2, 2));
			jButtonInstanceBrowse.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					actionInstanceBrowse();
				}
			});
		}
		return jButtonInstanceBrowse;
	}

	/**
	 * This method initializes jButtonInstanceNew
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonInstanceNew()
	{
		if (jButtonInstanceNew == null)
		{
			jButtonInstanceNew = new JButton();
			jButtonInstanceNew.setToolTipText("Create new instance...");
			jButtonInstanceNew.setIcon(new ImageIcon(getClass()
					.getResource("/com/dravivik/infection/icons/source.gif")));
			jButtonInstanceNew.setMargin(new java.awt.Insets(2, 2, 2, 2));
			jButtonInstanceNew.setText("");
			jButtonInstanceNew.setPreferredSize(new java.awt.Dimension(25, 25));
			jButtonInstanceNew.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					actionInstanceNew();
				}
			});
		}
		return jButtonInstanceNew;
	}


	protected InstanceCustomizer getInfectionInstanceCustomizer()
	{
		if (infectionInstanceCustomizer == null)
		{
			infectionInstanceCustomizer = new InstanceCustomizer();
			infectionInstanceCustomizer.setOpaque(false);
		}
		return infectionInstanceCustomizer;
	}

	/**
	 * This method initializes jButtonInstanceStartup
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonInstanceStartup()
	{
		if (jButtonInstanceStartup == null)
		{
			jButtonInstanceStartup = new JButton();
			jButtonInstanceStartup.setMargin(new java.awt.Insets(2, 4, 2, 12));
			jButtonInstanceStartup.setEnabled(true);
			jButtonInstanceStartup.setToolTipText("Startup platform instance..");
			// Placeholder text; checkEnableStartup replaces it with Start or Restart and sets the
			// matching icon.
			jButtonInstanceStartup.setText(" Start");
			jButtonInstanceStartup.addActionListener(new ActionListener()
			{

				public void actionPerformed(ActionEvent e)
				{
					actionInstanceStartup();
				}
			});
		}
		return jButtonInstanceStartup;
	}

	/**
	 * This method initializes jCheckBoxKeepOpen
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getJCheckBoxKeepOpen()
	{
		if (jCheckBoxKeepOpen == null)
		{
			jCheckBoxKeepOpen = new JCheckBox();
			jCheckBoxKeepOpen.setText("Keep dialog");
			jCheckBoxKeepOpen.setOpaque(false);
			jCheckBoxKeepOpen.setToolTipText("Keep dialog open ?");
		}
		return jCheckBoxKeepOpen;
	}

	/**
	 * This method initializes jButtonInstanceTest
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonInstanceTest()
	{
		if (jButtonInstanceTest == null)
		{
			jButtonInstanceTest = new JButton();
			jButtonInstanceTest.setText("Test");
			jButtonInstanceTest.setToolTipText("Test instance configuration");
			jButtonInstanceTest.setMargin(new java.awt.Insets(2, 4, 2, 4));
			jButtonInstanceTest.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Passing true shows a confirmation dialog on success; saving passes false to
					// stay silent.
					actionInstanceTest(true);
				}
			});
		}
		return jButtonInstanceTest;
	}

	/**
	 * This method initializes jButtonInstanceSave
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonInstanceSave()
	{
		if (jButtonInstanceSave == null)
		{
			jButtonInstanceSave = new JButton();
			jButtonInstanceSave.setText("Save");
			jButtonInstanceSave
					.setToolTipText("Save instance configuration");
			jButtonInstanceSave.setMargin(new java.awt.Insets(2, 4, 2, 4));
			jButtonInstanceSave.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					actionInstanceSave();
				}
			});
		}
		return jButtonInstanceSave;
	}

	/**
	 * This method initializes jButtonInstanceSaveAs
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonInstanceSaveAs()
	{
		if (jButtonInstanceSaveAs == null)
		{
			jButtonInstanceSaveAs = new JButton();
			jButtonInstanceSaveAs.setText("Save as..");
			jButtonInstanceSaveAs
					.setToolTipText("Save instance configuration as ..");
			jButtonInstanceSaveAs.setMargin(new java.awt.Insets(2, 4, 2, 4));
			jButtonInstanceSaveAs.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					actionInstanceSaveAs();
				}
			});
		}
		return jButtonInstanceSaveAs;
	}

	/**
	 * This method initializes jButtonInstanceReset
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonInstanceReset()
	{
		if (jButtonInstanceReset == null)
		{
			jButtonInstanceReset = new JButton();
			jButtonInstanceReset.setText("Reset");
			jButtonInstanceReset
					.setToolTipText("Reload instance configuration from file");
			jButtonInstanceReset.setMargin(new java.awt.Insets(2, 4, 2, 4));
			jButtonInstanceReset.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					actionInstanceReset();
				}
			});
		}
		return jButtonInstanceReset;
	}

	/**
	 * This method initializes jButton2
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButton2()
	{
		if (jButton2 == null)
		{
			jButton2 = new JButton();
			jButton2.setToolTipText("Back to main menu..");
			jButton2.setText("< Menu");
			jButton2.setMargin(new java.awt.Insets(2, 4, 2, 4));
			jButton2.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					actionInstancePrev();
				}
			});
		}
		return jButton2;
	}

	/**
	 * This method initializes infectionBanner
	 * 
	 * @return com.dravivik.infection.swing.InstallerBanner
	 */
	public InstallerBanner getInfectionBanner()
	{
		// Created lazily so that both the constructor and refresh get the same banner instance.
		if (infectionBanner == null)
		{
			infectionBanner = new InstallerBanner();
			infectionBanner.setTitle("Configuration");
			infectionBanner.setForeground(Color.WHITE);
		}
		return infectionBanner;
	}

	/**
	 * Refresh page
	 * @see com.dravivik.infection.swing.InstallerPagePanel#refresh()
	 */
	protected void refresh()
	{
		// Redecorates the banner, then rebuilds the instance list, which in turn may trigger
		// loading of a configuration through the combo's item listener.
		decorateBanner(getInfectionBanner());
		refreshInstances();
	}

	/**
	 * Refresh list of instances
	 */
	protected void refreshInstances()
	{

		// Path of the configuration file of the runtime this installer runs in, if known; used
		// below to preselect the matching entry.
		String currentInstancePath = null;
		if (access != null)
		{
			// Only a facade runtime is looked up; any other runtime or a lookup failure leaves the
			// path null, so no entry is preselected.
			if (access instanceof InfectionRuntimeFacade)
			{
				try
				{
					Infection infection = Infection.getInstance();
					File configFile = infection.getInfectionAccess()
							.getInstanceConfigFile(access);
					if (configFile != null)
					{
						currentInstancePath = configFile.getPath();
					}
				}
				catch (Exception e)
				{
					handleException(e, logger);
				}
			}

		}


		// Emptying the model first means the first addElement below makes DefaultComboBoxModel
		// select that entry, which fires the item listener and loads it.
		instanceComboModel.removeAllElements();


		// Without an installer the list stays empty and nothing is loaded.
		if (installer != null)
		{
			File selectedInstanceFile = null;

			try
			{
				logger.info("Refresh instances...");

				// The index must be set before refresh; a null index throws here and the error
				// goes to handleException with the list left empty.
				InfectionIndex index = installationIndex;
				int num = index.getInstanceCount();
				logger.info("Number of instances: " + num);

				// If an entry fails to resolve, the exception ends the loop, so only the entries
				// before it are listed.
				for (int instanceIndex = 0; instanceIndex < num; instanceIndex++)
				{
					String path = index.getInstancePathAt(instanceIndex);
					File instanceFile = new File(path);
					logger.info(" - Instance: " + instanceFile);

					/*
					 * Add element to instance combo model.
					 */
					instanceComboModel.addElement(instanceFile);

					/*
					 * Check if instance matches access of current runtime
					 */
					File absoluteInstanceFile = installer
							.resolveInstanceConfigFile(installation, path);

					// Compares the resolved absolute path with the runtime's path, e.g. an index
					// entry instance2/instance.xml matches when it resolves to the same full path
					// as the running configuration. The unresolved File object is kept because
					// that exact object is in the model.
					if (absoluteInstanceFile.getPath().equals(
							currentInstancePath))
					{
						selectedInstanceFile = instanceFile;
					}
				}
			}
			catch (Exception e)
			{
				handleException(e, logger);
			}


			// No listed instances (or the listing failed early): offer a default entry
			// instance/instance.xml inside the installation directory, which is the parent of the
			// index directory, or the working directory when there is no parent.
			if (instanceComboModel.getSize() == 0)
			{
				File indexDir = installation.getIndexDirectory();
				File installDir = indexDir.getParentFile();
				if (installDir == null)
				{
					installDir = new File(".");
				}

				File instanceDir = new File(installDir, "instance");
				File instanceFile = new File(instanceDir, "instance.xml");

				// Stored relative to the index directory, like the entries read from the index, so
				// it is resolved the same way when selected.
				File relativeFile = InfectionUtil.getRelativeFile(
						instanceFile,
						indexDir);

				/*
				 * Add this entry into the JComboBox
				 */
				instanceComboModel.addElement(relativeFile);

				if (logger.isLoggable(Level.FINE))
				{
					logger.fine("Default instance: " + relativeFile);
				}
			}


			if (logger.isLoggable(Level.FINE))
			{
				logger.fine("Current instance: " + selectedInstanceFile);
			}

			// Switching from the auto-selected first entry to the running one fires the item
			// listener again and loads that configuration instead.
			if (selectedInstanceFile != null)
			{
				instanceComboModel.setSelectedItem(selectedInstanceFile);
			}
		}
	}

	/**
	 * Reads the file into a new instance and pushes it, with installation, installer, index and
	 * the distribution's dependencies, into the customizer. All setters run before refresh, which
	 * then works on the new state.
	 */
	protected void loadInstanceConfig(File file) throws Exception
	{
		logger.info("Load instance: " + file);
		instance = new InfectionInstance(file);

		Infection infection = Infection.getInstance();
		String distArtifactName = instance.getDistributionName();
		// When the file names no distribution, the distribution property "artifact" is used and
		// written back into the instance, so a later save stores it.
		if (distArtifactName == null)
		{
			/*
			 * Try property "artifact"
			 */
			distArtifactName = infection.getDistributionProperty("artifact");

			/*
			 * Set new distribution name in instance.
			 */
			instance.setDistributionName(distArtifactName);
		}

		ArtifactDependency[] deps = installer.getDistributionArtifactDependencies(distArtifactName);

		InstanceCustomizer custom = getInfectionInstanceCustomizer();
		custom.setInstallation(installation);
		custom.setInstaller(installer);
		custom.setIndex(installationIndex);
		custom.setInstance(instance);
		custom.setDependencies(deps);
		custom.refresh();
	}

	/**
	 * Runs on every selection change and on reset: loads the selected configuration, seeds new
	 * configurations, offers upgrades, updates the buttons and finally points the user to the
	 * update page if artifacts are missing. All failures go to handleException.
	 */
	protected void handleInstanceSelected()
	{
		try
		{
			Object item = getJComboBoxInstance().getSelectedItem();
			// An emptied model fires a selection of null; nothing is loaded then.
			if (item == null)
			{
				return;
			}

			// Skips a reload when the same entry object is reselected, unless reset cleared
			// instance.
			if (instance != null && selectedInstanceItem == item)
			{
				/*
				 * Selection did not change.
				 */
				return;
			}

			selectedInstanceItem = item;
			// Every entry added by this class is a File, so the cast holds for them.
			File configFile = (File) item;
			configFile = installer.resolveInstanceConfigFile(
					installation,
					configFile.getPath());

			// Loading first means the customizer already holds the new instance before it is
			// seeded or checked for upgrades below.
			this.loadInstanceConfig(configFile);

			/*
			 * We have no instance file in this
			 * distribution.
			 * Select all artifacts.
			 */
			if (configFile.exists() == false)
			{
				// The configuration file is not on disk yet: seed the instance with the
				// distribution's "jvmargs" property and select every artifact, so a new instance
				// starts complete.
				Infection infection = Infection.getInstance();
				String distJvmArgs = infection.getDistributionProperty("jvmargs");
				if (distJvmArgs != null)
				{
					// Blank or whitespace-only arguments are not added.
					distJvmArgs = distJvmArgs.trim();
					if (distJvmArgs.length() > 0)
					{
						instance.addJavaOption(distJvmArgs);
						this.getInfectionInstanceCustomizer().refreshJvmOptions();
					}
				}

				this.getInfectionInstanceCustomizer().selectAllArtifacts(true);
			}

			/*
			 * Check for artifact upgrades ?
			 */
			logger.info("Checking for new artifacts...");
			// Any returned artifacts count as upgrade candidates; null or empty means nothing to
			// offer.
			Artifact[] newArtifacts = this.getInfectionInstanceCustomizer().checkNewArtifacts();
			if (newArtifacts != null && newArtifacts.length > 0)
			{
				int num = newArtifacts.length;
				logger.fine("Number of new artifacts: " + num);

				// Keeps one artifact per name, the highest version. Example: a 1.0, a 1.2, a 1.1
				// in that order stores 1.0, replaces it with 1.2, then skips 1.1 because it does
				// not compare higher; an equal version is skipped too.
				HashMap latestVersions = new HashMap();
				for (int index = 0; index < num; index++)
				{
					Artifact art = newArtifacts[index];

					String artName = art.getName();
					Artifact latestArtifact = (Artifact) latestVersions.get(artName);
					if (latestArtifact != null)
					{
						String artVersion = art.getVersion();
						String latestVersion = latestArtifact.getVersion();
						if (VersionComparator.compareVersion(artVersion, latestVersion) > 0)
						{
							/*
							 * New version is higher than latest one.
							 */
						}
						else
						{
							continue;
						}
					}

					latestVersions.put(artName, art);
				}


				num = latestVersions.size();
				if (num > 0)
				{
					// Sorted by name so dependencies are resolved in alphabetical artifact order.
					TreeMap sortedArtifacts = new TreeMap();
					Iterator artifactIterator = latestVersions.values().iterator();
					while (artifactIterator.hasNext())
					{
						Artifact art = (Artifact) artifactIterator.next();
						String name = art.getName();
						sortedArtifacts.put(name, art);
					}

					boolean doUpgrade = true;

					if (this.promptUpgrade)
					{
						this.getInfectionInstanceCustomizer().showTabArtifacts();

						String title, message;
						int optionType, messageType, rc;
						Component parentComponent = null;

						title = "Upgrade instance ?";
						message = "New artifacts are available: " + num;
						message += "\n\nDo you want to upgrade the configuration ?";
						optionType = JOptionPane.OK_CANCEL_OPTION;
						messageType = JOptionPane.QUESTION_MESSAGE;

						// No parent component is given, so the dialog is not tied to this page's
						// window.
						rc = JOptionPane.showConfirmDialog(
								parentComponent,
								message,
								title,
								optionType,
								messageType);

						// Closing the dialog counts as declining, since only OK starts the
						// upgrade.
						doUpgrade = (rc == JOptionPane.OK_OPTION);
					}

					if (doUpgrade)
					{
						/*
						 * Resolve dependencies of all new artifacts.
						 */
						Iterator upgradeIterator = sortedArtifacts.values().iterator();
						// Each artifact is resolved with its own empty queue; autoDeselect is
						// passed as true to the customizer for every one.
						while (upgradeIterator.hasNext())
						{
							Artifact art = (Artifact) upgradeIterator.next();
							String name = art.getName();
							String version = art.getVersion();

							logger.finer("Resolve artifact: " + name + " (" + version + ")");
							ArtifactDependency dep = new ArtifactDependency(name, version);
							ArrayList queue = new ArrayList();

							boolean autoDeselect = true;
							this.getInfectionInstanceCustomizer().resolveDependency(
									dep,
									queue,
									autoDeselect);
						}

						// Without auto-save the upgrade stays unsaved in the customizer until the
						// user saves it.
						if (isAutoSaveConfig())
						{
							// Saves only when resolution left no errors; otherwise the user is
							// sent to the config page to fix them.
							int errorCount = this.getInfectionInstanceCustomizer().getErrorCount();
							if (errorCount <= 0)
							{
								/*
								 * Save new configuration 
								 */
								actionInstanceSave();

								/*
								 * Prompt for restart ?
								 */
								if (isPromptRestart())
								{
									Infection infection = Infection.getInstance();
									InfectionAccess access = infection.getInfectionAccess();
									// The local access hides the field of the same name; this one
									// is the Infection access used to find a runtime of the saved
									// instance. The restart question is asked only when such a
									// runtime exists.
									InfectionRuntime runtime = access.getRuntimeInstance(
											this.instance);

									if (runtime != null)
									{
										String title, message;
										int optionType, messageType, rc;

										title = "Restart ?";
										message = "New software updates were applied to the configuration.";
										message += "\nDo you want to restart the application now ?";
										optionType = JOptionPane.YES_NO_OPTION;
										messageType = JOptionPane.QUESTION_MESSAGE;

										rc = JOptionPane.showConfirmDialog(this,
												message,
												title,
												optionType,
												messageType);

										// Yes restarts through actionInstanceStartup and returns
										// at once, skipping the missing-artifact check below.
										if (rc == JOptionPane.YES_OPTION)
										{
											actionInstanceStartup();
											/*
											 * Leave when instance was restarted.
											 */
											return;
										}
									}
								}
							}
							else
							{
								/*
								 * Switch to CONFIG page to resolve error
								 */
								this.getPageContext().showConfigPage();
							}
						}
					}
				}
			}


			/*
			 * Check for missing artifacts and open update page if necessary.
			 */
			this.checkEnableStartup();

			// Runs after any upgrade, so the count reflects the updated selection.
			List missingArtifacts = this.getInfectionInstanceCustomizer().getMissingArtifacts();
			int missingArtifactCount = missingArtifacts.size();
			// Nothing missing: the page stays as it is.
			if (missingArtifactCount <= 0)
			{
				return;
			}

			if (logger.isLoggable(Level.FINE))
			{
				logger.fine("Missing artifacts: " + missingArtifactCount);
			}

			this.getInfectionInstanceCustomizer().showTabArtifacts();

			String title, message;
			int optionType, messageType, rc;

			title = "Configuration Problem";
			message = "Missing " + missingArtifactCount + " artifact(s).";
			message += "\n\nDo you want to open the installation dialog ?";
			optionType = JOptionPane.YES_NO_OPTION;
			messageType = JOptionPane.WARNING_MESSAGE;

			// Only Yes switches to the update page; No or closing the dialog leaves the user on
			// this page.
			rc = JOptionPane.showConfirmDialog(this,
					message,
					title,
					optionType,
					messageType);
			if (rc != JOptionPane.YES_OPTION)
			{
				return;
			}

			this.getPageContext().showUpdatePage();
		}
		catch (Exception e)
		{
			handleException(e, logger);
		}
	}

	/**
	 * Chooser filter that shows files named exactly instance.xml plus every directory, so the user
	 * can move through folders to reach one.
	 */
	public static class InstanceConfigFileFilter extends FileFilter
	{
		public InstanceConfigFileFilter()
		{

		}

		/**
		 * Generates a description for this filter.
		 * 
		 * @return a description for this filter
		 */
		public String getDescription()
		{
			return "Instance Config Files (instance.xml)";
		}

		/**
		 * Tests whether a file should be displayed.
		 * 
		 * @return True if this file should be displayed; false otherwise
		 */
		public boolean accept(File file)
		{
			if ("instance.xml".equals(file.getName()))
			{
				return true;
			}

			/*
			 * Instance Directories
			 */
			if (file.isDirectory())
			{
				// Directories stay visible for navigation and so an instance folder itself can be
				// picked.
				return true;
			}

			return false;
		}
	}

	/**
	 * Lets the user pick an existing configuration file or its folder and selects it in the combo
	 * box, which loads it through the item listener. Errors go to handleException.
	 */
	protected void actionInstanceBrowse()
	{
		try
		{
			JFileChooser fileChooser = new JFileChooser();

			fileChooser.setDialogTitle("Browse Instance");
			fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
			fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			fileChooser.setMultiSelectionEnabled(false);
			fileChooser.setFileFilter(new InstanceConfigFileFilter());
			// The chooser opens in the installation directory, the parent of the index directory,
			// when one exists.
			File indexDir = installation.getIndexDirectory();
			File installDir = (indexDir == null ? null : indexDir.getParentFile());
			File currentDir = installDir;
			if (currentDir != null)
			{
				fileChooser.setCurrentDirectory(currentDir);
			}

			int rc = fileChooser.showOpenDialog(this);
			if (rc != JFileChooser.APPROVE_OPTION)
			{
				return;
			}

			File file = fileChooser.getSelectedFile();
			if (file == null)
			{
				return;
			}

			// A chosen folder is replaced by its instance.xml when that file exists; otherwise the
			// folder itself is used as the entry.
			if (file.exists() && file.isDirectory())
			{
				File configFile = new File(file, "instance.xml");
				if (configFile.exists())
				{
					file = configFile;
				}
			}


			// Made relative to the index directory so it can equal an entry read from the index;
			// the combo model compares entries with equals, and File equality compares paths.
			file = InfectionUtil.getRelativeFile(file, indexDir);
			int index = this.instanceComboModel.getIndexOf(file);
			if (index >= 0)
			{
				this.getJComboBoxInstance().setSelectedIndex(index);
			}
			else
			{
				// Adding to a non-empty model does not change the selection, so the new entry is
				// selected explicitly to trigger loading.
				this.instanceComboModel.addElement(file);
				this.getJComboBoxInstance().setSelectedItem(file);
			}
		}
		catch (Exception e)
		{
			handleException(e, logger);
		}
	}

	/**
	 * Asks for a new instance folder and selects its future instance.xml in the combo box; this
	 * method writes nothing to disk, and the file is created only when the configuration is saved.
	 */
	protected void actionInstanceNew()
	{
		try
		{
			JFileChooser fileChooser = new JFileChooser();

			fileChooser.setDialogTitle("Create Instance");
			fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
			fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			fileChooser.setMultiSelectionEnabled(false);
			fileChooser.setFileFilter(new InstanceConfigFileFilter());
			File indexDir = installation.getIndexDirectory();
			File installDir = (indexDir == null ? null : indexDir.getParentFile());
			File currentDir = installDir;
			if (currentDir != null)
			{
				fileChooser.setCurrentDirectory(currentDir);
			}

			// Suggests the first free instanceN folder name in the installation directory.
			String availName = this.nextAvailableInstanceName();
			logger.fine("nextAvailableInstanceName: " + availName);
			if (availName != null)
			{
				fileChooser.setSelectedFile(new File(availName));
			}

			int rc = fileChooser.showSaveDialog(this);
			if (rc != JFileChooser.APPROVE_OPTION)
			{
				return;
			}

			File file = fileChooser.getSelectedFile();
			if (file == null)
			{
				return;
			}

			String instanceName = file.getName();
			// The chosen path is taken against the installation directory; an existing folder is
			// refused with an exception that handleException reports.
			File absoluteDir = InfectionUtil.getAbsoluteFile(file, installDir);
			if (absoluteDir.exists())
			{
				throw new Exception("The instance directory already exists: "
						+ absoluteDir);
			}
			// Same relative form as index entries, so the check below finds an already listed
			// entry.
			File relativeDir = InfectionUtil.getRelativeFile(absoluteDir, indexDir);

			if (logger.isLoggable(Level.FINE))
			{
				logger.fine("createInstance"
						+ ": name="
						+ instanceName
						+ ", relativeDir="
						+ relativeDir
						+ ", absoluteDir="
						+ absoluteDir);
			}


			/*
			 * Select dummy instance file.
			 */
			File relativeFile = new File(relativeDir, "instance.xml");

			// Because the folder was just found missing, selecting this entry normally leads
			// handleInstanceSelected into its branch for files not on disk, which seeds JVM
			// options and selects all artifacts.
			int existingIndex = this.instanceComboModel.getIndexOf(relativeFile);
			if (existingIndex >= 0)
			{
				this.getJComboBoxInstance().setSelectedIndex(existingIndex);
			}
			else
			{
				this.instanceComboModel.addElement(relativeFile);
				this.getJComboBoxInstance().setSelectedItem(relativeFile);
			}

		}
		catch (Exception e)
		{
			handleException(e, logger);
		}
	}

	/**
	 * Returns the name, not the path, of the first missing folder instance2 to instance1000 in the
	 * installation directory. Example: with instance2 present and instance3 absent it returns
	 * instance3. If all 999 exist it returns the bare prefix instance.
	 */
	protected String nextAvailableInstanceName()
	{
		File indexDir = installation.getIndexDirectory();
		File installDir = indexDir.getParentFile();

		String prefix = "instance";
		for (int suffix = 2; suffix <= 1000; suffix++)
		{
			File dir = new File(installDir, prefix + suffix);
			if (dir.exists() == false)
			{
				return dir.getName();
			}
		}

		return prefix;
	}


	/**
	 * Clearing instance defeats the identity check in handleInstanceSelected, so the current entry
	 * is reloaded from its file and all unsaved edits are dropped.
	 */
	protected void actionInstanceReset()
	{
		instance = null;
		this.handleInstanceSelected();
	}

	/**
	 * Saves the loaded instance to the file of the selected entry. Returns false when a required
	 * test fails or any step throws (the error is reported through handleException), true after a
	 * successful save; startup relies on this result.
	 */
	protected boolean actionInstanceSave()
	{
		try
		{
			InstanceCustomizer custom = this.getInfectionInstanceCustomizer();

			/*
			 * Test configuration ?
			 */
			if (custom.isTestRequired())
			{
				// The test runs silently here and shows only its failure dialog; a failed test
				// stops the save.
				boolean success = actionInstanceTest(false);
				if (success == false)
				{
					return false;
				}
			}


			// The selected entry, usually relative, is resolved to its absolute file before being
			// set on the instance, so the save writes to the file that was loaded or chosen.
			File instanceFile = (File) this.getJComboBoxInstance().getSelectedItem();
			instanceFile = installer.resolveInstanceConfigFile(installation, instanceFile.getPath());
			instance.setInstanceFile(instanceFile);

			saveInstanceConfig();

			return true;
		}
		catch (Exception e)
		{
			handleException(e, logger);
			return false;
		}
	}

	/**
	 * Saves the loaded instance under a file the user picks, then lists and selects it. Unlike
	 * Save it does not run the Java options test first.
	 */
	protected void actionInstanceSaveAs()
	{
		File origInstanceFile = (File) this.getJComboBoxInstance().getSelectedItem();

		JFileChooser fileChooser = new JFileChooser();

		fileChooser.setDialogTitle("Save instance as...");
		fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setMultiSelectionEnabled(false);
		File indexDir = installation.getIndexDirectory();
		File installDir = indexDir.getParentFile();
		File currentDir = installDir;
		if (currentDir != null)
		{
			fileChooser.setCurrentDirectory(currentDir);
		}

		// The chooser starts on the selected entry's file, which may be a path relative to the
		// index directory.
		fileChooser.setSelectedFile(origInstanceFile);

		// Cancelling leaves the instance, its file and the list unchanged.
		int rc = fileChooser.showSaveDialog(null);
		if (rc != JFileChooser.APPROVE_OPTION)
		{
			return;
		}

		try
		{
			File file = fileChooser.getSelectedFile();
			if (file == null)
			{
				return;
			}

			// Picking an existing folder silently cancels the save.
			if (file.exists() && file.isDirectory())
			{
				return;
			}

			// The chosen absolute file becomes the instance's file before saving, so later saves
			// of this instance go there too.
			instance.setInstanceFile(file);
			saveInstanceConfig();

			// Selecting the new entry is a change of entry object, so the item listener reloads
			// the configuration from the file just written.
			this.getJComboBoxInstance().addItem(file);
			this.getJComboBoxInstance().setSelectedItem(file);
		}
		catch (Exception e)
		{
			handleException(e, logger);
		}
	}

	/**
	 * Single write path used by both Save and Save as; the installer receives the installation and
	 * index together with the instance.
	 */
	private void saveInstanceConfig() throws Exception
	{
		installer.saveInstance(installation, installationIndex, instance);
	}

	/**
	 * Runs the customizer's Java options test and returns whether it passed; successMessage only
	 * controls the success dialog, while a failure dialog is always shown.
	 */
	protected boolean actionInstanceTest(boolean successMessage)
	{
		InstanceCustomizer custom = this.getInfectionInstanceCustomizer();

		try
		{
			// The test reports failure by throwing.
			custom.testJavaOptions();

			if (successMessage)
			{
				String title, message;
				int messageType;

				title = "Java Runtime Test Successful";
				message = "Java Options tested successfully.";
				messageType = JOptionPane.INFORMATION_MESSAGE;

				JOptionPane.showMessageDialog(custom,
						message,
						title,
						messageType);
			}

			return true;
		}
		catch (Throwable e)
		{
			// Catching Throwable also turns errors into the failure dialog and a false result
			// instead of ending the event handler.
			logger.log(Level.SEVERE, e.getMessage(), e);

			String title, message;
			int messageType;

			title = "Java Runtime Test Failed !";
			message = "Java Runtime test failed with the following error:\n\n"
					+ e.getMessage()
					+ "\n\n";
			message += "(The log file may contain more details.) \n";
			message += "Please correct the Java Runtime and Java Options settings!\n";
			messageType = JOptionPane.ERROR_MESSAGE;

			JOptionPane.showMessageDialog(custom,
					message,
					title,
					messageType);

			return false;
		}
	}


	/**
	 * Enable/disable startup button.
	 */
	protected void checkEnableStartup()
	{

		// Save and Start are enabled only for a loaded instance with at least one artifact and no
		// errors in the customizer.
		boolean enable = false;

		if (instance != null)
		{
			int num = instance.getArtifactCount();
			if (num > 0)
			{
				int errorCount = this.getInfectionInstanceCustomizer().getErrorCount();
				if (errorCount < 1)
				{
					enable = true;
				}
			}
		}


		// A runtime found for this instance switches the start button to Restart; a failed lookup
		// is logged and treated as not running.
		boolean instanceRunning = false;
		// check whether the instance is already running
		try
		{
			Infection infection = Infection.getInstance();
			InfectionAccess access = infection.getInfectionAccess();
			InfectionRuntime runtime = access.getRuntimeInstance(instance);
			if (runtime != null)
			{
				instanceRunning = true;
			}
		}
		catch (Exception e)
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
		}

		// Save and Start are always enabled or disabled together, since starting saves first.
		this.getJButtonInstanceSave().setEnabled(enable);
		this.getJButtonInstanceStartup().setEnabled(enable);

		// The keep-open choice only matters for a fresh start, so it is cleared and disabled while
		// the instance runs.
		if (instanceRunning)
		{
			this.getJButtonInstanceStartup().setIcon(iconRestart);
			this.getJButtonInstanceStartup().setText("Restart");

			this.getJCheckBoxKeepOpen().setEnabled(false);
			this.getJCheckBoxKeepOpen().setSelected(false);
		}
		else
		{
			this.getJButtonInstanceStartup().setIcon(iconStart);
			this.getJButtonInstanceStartup().setText("Start");

			this.getJCheckBoxKeepOpen().setEnabled(true);
		}

		this.validate();
		this.repaint();
	}

	/**
	 * Saves first, then starts a new runtime of the instance or restarts its running one; any
	 * error from the steps outside the inner handlers goes to handleException.
	 */
	protected void actionInstanceStartup()
	{
		try
		{
			// A failed test or save stops here, so a runtime is never started from an unsaved
			// configuration.
			if (actionInstanceSave() == false)
			{
				return;
			}

			/*
			 * Form startup properties Map
			 */
			final Map props = new HashMap();

			/*
			 * Look up a running runtime of this instance
			 */

			Infection infection = Infection.getInstance();
			final InfectionAccess access = infection.getInfectionAccess();

			// The local access hides the field of the same name; props stays an empty map and is
			// passed unchanged to start or restart.
			final InfectionRuntime runtime = access.getRuntimeInstance(instance);
			if (runtime == null)
			{
				logger.info("Starting instance runtime: " + instance);

				try
				{
					// Starting runs on the calling thread; on failure the error dialog is shown
					// and the page stays open.
					access.startInfectionRuntime(
							installation,
							installationIndex,
							this.instance,
							props);
				}
				catch (Throwable e)
				{
					logger.log(Level.SEVERE, e.getMessage(), e);
					ErrorDialog.showErrorDialog(e);
					return;
				}

				// After a successful start the page context is cancelled unless Keep dialog is
				// checked.
				if (this.getJCheckBoxKeepOpen().isSelected() == false)
				{
					this.getPageContext().actionCancel();
				}
			}
			else
			{
				logger.info("Restarting instance runtime: " + instance);

				// The restart runs on a separate thread named InfectionRestart, so this handler
				// returns at once; failures on that thread are logged and shown in the error
				// dialog.
				final Runnable target = new Runnable()
				{
					public void run()
					{
						try
						{
							access.restartInfectionRuntime(
									runtime,
									installation,
									installationIndex,
									instance,
									props);
						}
						catch (Throwable e)
						{
							logger.log(Level.SEVERE, e.getMessage(), e);
							ErrorDialog.showErrorDialog(e);
							return;
						}
					}
				};

				String title = "InfectionRestart";

				new Thread(target, title).start();
			}
		}
		catch (Throwable e)
		{
			handleException(e, logger);
		}
	}

	/**
	 * Hands navigation back to the page context, which decides the previous page.
	 */
	protected void actionInstancePrev()
	{
		this.getPageContext().actionBack();
	}

	protected InfectionRuntime getAccess()
	{
		return access;
	}

	/**
	 * Read only by refreshInstances, and only when it is an InfectionRuntimeFacade, to preselect
	 * the running instance.
	 */
	protected void setAccess(InfectionRuntime access)
	{
		this.access = access;
	}

	protected InfectionInstaller getInstaller()
	{
		return installer;
	}

	/**
	 * Must be set before refresh; without it the list stays empty, and selection, save and startup
	 * fail through handleException.
	 */
	protected void setInstaller(InfectionInstaller installer)
	{
		this.installer = installer;
	}

	protected InfectionInstallation getInstallation()
	{
		return installation;
	}

	protected void setInstallation(InfectionInstallation installation)
	{
		this.installation = installation;
	}

	protected InfectionIndex getInstallationIndex()
	{
		return installationIndex;
	}

	protected void setInstallationIndex(InfectionIndex installationIndex)
	{
		this.installationIndex = installationIndex;
	}

	protected boolean isPromptUpgrade()
	{
		return promptUpgrade;
	}

	/**
	 * See promptUpgrade; defaults to true.
	 */
	protected void setPromptUpgrade(boolean promptUpgrade)
	{
		this.promptUpgrade = promptUpgrade;
	}

	protected boolean isPromptRestart()
	{
		return promptRestart;
	}

	/**
	 * Only has an effect together with auto-save; defaults to false.
	 */
	protected void setPromptRestart(boolean promptRestart)
	{
		this.promptRestart = promptRestart;
	}

	protected boolean isAutoSaveConfig()
	{
		return autoSaveConfig;
	}

	/**
	 * Defaults to false, so upgrades stay unsaved until the user saves.
	 */
	protected void setAutoSaveConfig(boolean autoSaveConfig)
	{
		this.autoSaveConfig = autoSaveConfig;
	}


}
