/*
 * Swing panel for editing software update settings. It holds an auto update checkbox, a bordered
 * group with a frequency combo box and three prompt checkboxes, and a button that opens the
 * platform update manager. Components are created lazily by their getters and placed by
 * initialize; initSoftwareUpdatePreferencesPanel then fills the combo box and sets the enabled
 * state. The auto update checkbox drives checkEnable, so the frequency and prompt controls are
 * editable only while it is ticked. getUpdateFrequency and setUpdateFrequency translate between
 * combo box entries and periods in milliseconds.
 */
package com.dravivik.infection.prefs;

import com.dravivik.infection.platform.InfectionPlatform;
import com.dravivik.infection.platform.InfectionPreferencesConstants;
import com.dravivik.util.Platform;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * Software Update Preferences Panel.
 *
 */
public class SoftwareUpdatePreferencesPanel extends JPanel implements InfectionPreferencesConstants {


	private static final long serialVersionUID = 6614620276829869537L;

	/**
	 * Combo box entries; getUpdateFrequency compares the selection to these exact instances by
	 * identity, so the items must be added as these constants.
	 */
	private static final String FREQ_STARTUP = "Every startup";
	private static final String FREQ_DAILY = "Every day";
	private static final String FREQ_WEEKLY = "Every week";
	private static final String FREQ_MONTHLY = "Every month";

	/**
	 * Each component field stays null until its getter first runs; after that, the getter returns
	 * the same instance.
	 */
	private JCheckBox jCheckBoxAutoUpdateEnabled = null;

	private JButton jButtonSoftwareUpdate = null;

	private JPanel jPanel = null;

	private JCheckBox jCheckBoxPromptCheck = null;

	private JCheckBox jCheckBoxPromptDownload = null;

	private JCheckBox jCheckBoxPromptApply = null;

	private JLabel jLabel = null;

	private JComboBox jComboBoxFreq = null;

	private static final Logger logger = Logger.getLogger(SoftwareUpdatePreferencesPanel.class.getName());



	/**
	 * Creates the panel.
	 */
	public SoftwareUpdatePreferencesPanel() {
		super();
		// Items are added after the layout is built, and both steps finish in the constructor, so
		// a later setUpdateFrequency call from the page finds the entries in place.
		initialize();
		initSoftwareUpdatePreferencesPanel();
	}



	/**
	 * Initialize this panel.
	 */
	private void initialize() {
		// The outer grid is one column. The auto update checkbox is at row 0, anchored west, and
		// the bordered options group is at row 1, stretched horizontally. The button is at row 2,
		// whose weighty of 1 gives it the spare vertical space, with the button centered in it.
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.gridx = 0;
		gridBagConstraints11.insets = new Insets(4, 8, 4, 8);
		gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints11.gridy = 1;
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.anchor = GridBagConstraints.CENTER;
		gridBagConstraints1.insets = new Insets(4, 4, 4, 4);
		gridBagConstraints1.gridy = 2;
		GridBagConstraints gridBagConstraints11x = new GridBagConstraints();
		gridBagConstraints11x.gridx = 0;
		gridBagConstraints11x.insets = new Insets(4, 4, 4, 4);
		gridBagConstraints11x.weightx = 1.0;
		gridBagConstraints11x.anchor = GridBagConstraints.WEST;
		gridBagConstraints11x.gridy = 0;
		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(435, 305));
		this.add(getJCheckBoxAutoUpdateEnabled(), gridBagConstraints11x);
		this.add(getJButtonSoftwareUpdate(), gridBagConstraints1);
		this.add(getJPanel(), gridBagConstraints11);
	}



	/**
	 * This method returns the initialized checkbox for
	 * the automatic updates enabled or not flag.
	 *
	 * @return the checkbox for the enabled flag.
	 */
	public JCheckBox getJCheckBoxAutoUpdateEnabled() {
		if (jCheckBoxAutoUpdateEnabled == null) {
			jCheckBoxAutoUpdateEnabled = new JCheckBox();
			jCheckBoxAutoUpdateEnabled.setText("Automatically check for software updates");
			// Every check or uncheck re-runs checkEnable, so the dependent controls follow the new
			// state.
			jCheckBoxAutoUpdateEnabled.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					checkEnable();
				}
			});
		}
		return jCheckBoxAutoUpdateEnabled;
	}



	/**
	 * This method initializes the Software Update button.
	 *
	 * @return the initialized Software Update button.
	 */
	private JButton getJButtonSoftwareUpdate() {
		if (jButtonSoftwareUpdate == null) {
			jButtonSoftwareUpdate = new JButton();
			jButtonSoftwareUpdate.setText("Software Update");
			jButtonSoftwareUpdate.setMargin(new Insets(4, 4, 4, 4));
			jButtonSoftwareUpdate.setToolTipText("Check for software updates..");
			// The icon is loaded from the classpath through this class's resource lookup, using an
			// absolute path.
			jButtonSoftwareUpdate.setIcon(new ImageIcon(getClass().getResource("/com/dravivik/infection/platform/icons/install.gif")));
			jButtonSoftwareUpdate.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					actionSoftwareUpdate();
				}
			});
		}
		return jButtonSoftwareUpdate;
	}



	/**
	 * This method initializes jPanel.
	 *
	 * @return the jPanel.
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			// Inner grid: row 0 holds the label in column 0 and the combo box in column 1, which
			// stretches horizontally. Rows 1 to 3 hold the prompt checkboxes, each spanning both
			// columns and anchored west.
			GridBagConstraints gridBagConstraints71 = new GridBagConstraints();
			gridBagConstraints71.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints71.gridy = 0;
			gridBagConstraints71.weightx = 1.0;
			gridBagConstraints71.insets = new Insets(4, 4, 4, 4);
			gridBagConstraints71.gridx = 1;
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.gridx = 0;
			gridBagConstraints21.insets = new Insets(4, 4, 4, 4);
			gridBagConstraints21.anchor = GridBagConstraints.WEST;
			gridBagConstraints21.gridy = 0;
			// The label is created when the group is first built but has no lazy getter of its
			// own.
			jLabel = new JLabel();
			jLabel.setText("Frequency:");
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.insets = new Insets(0, 4, 4, 4);
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			gridBagConstraints3.gridwidth = 2;
			gridBagConstraints3.gridy = 3;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.insets = new Insets(0, 4, 4, 4);
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.gridwidth = 2;
			gridBagConstraints2.gridy = 2;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(4, 4, 4, 4);
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.gridwidth = 2;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			jPanel.add(getJCheckBoxPromptCheck(), gridBagConstraints);
			jPanel.add(getJCheckBoxPromptDownload(), gridBagConstraints2);
			jPanel.add(getJCheckBoxPromptApply(), gridBagConstraints3);
			jPanel.add(jLabel, gridBagConstraints21);
			jPanel.add(getJComboBoxFreq(), gridBagConstraints71);
		}
		return jPanel;
	}



	/**
	 * This method returns the initialized checkbox flag to enable prompt check.
	 *
	 * @return the checkbox.
	 */
	public JCheckBox getJCheckBoxPromptCheck() {
		if (jCheckBoxPromptCheck == null) {
			jCheckBoxPromptCheck = new JCheckBox();
			jCheckBoxPromptCheck.setText("Prompt before checking for updates");
			jCheckBoxPromptCheck.setMargin(new Insets(0, 0, 0, 0));
		}
		return jCheckBoxPromptCheck;
	}



	/**
	 * This method initializes the checkbox to enable prompt download.
	 *
	 * @return the checkbox.
	 */
	public JCheckBox getJCheckBoxPromptDownload() {
		if (jCheckBoxPromptDownload == null) {
			jCheckBoxPromptDownload = new JCheckBox();
			jCheckBoxPromptDownload.setMargin(new Insets(0, 0, 0, 0));
			jCheckBoxPromptDownload.setText("Prompt before downloading updates");
		}
		return jCheckBoxPromptDownload;
	}



	/**
	 * This method returns the initialized checkbox to enable prompt Apply.
	 *
	 * @return the checkbox.
	 */
	public JCheckBox getJCheckBoxPromptApply() {
		if (jCheckBoxPromptApply == null) {
			jCheckBoxPromptApply = new JCheckBox();
			jCheckBoxPromptApply.setText("Prompt before applying updates");
			jCheckBoxPromptApply.setMargin(new Insets(0, 0, 0, 0));
		}
		return jCheckBoxPromptApply;
	}



	protected JComboBox getJComboBoxFreq() {
		if (jComboBoxFreq == null) {
			jComboBoxFreq = new JComboBox();
			jComboBoxFreq.setOpaque(false);
		}
		return jComboBoxFreq;
	}



	/**
	 * @return Returns the updateFrequency.
	 */
	public long getUpdateFrequency() {
		Object item = getJComboBoxFreq().getSelectedItem();

		// No selection yields 0, which is distinct from the 1 used for every startup.
		if (item == null) {
			return 0L;
		}

		// The identity test works because the selected object is one of the FREQ constants added
		// in initSoftwareUpdatePreferencesPanel.
		if (item == FREQ_STARTUP) {
			return 1L;	// Every startup..
		} else if (item == FREQ_DAILY) {
			// A day is 24 × 60 × 60 × 1000 = 86,400,000 ms; a week is 7 days = 604,800,000 ms, and
			// a month is taken as 30 days = 2,592,000,000 ms.
			return 86400000L;
		} else if (item == FREQ_WEEKLY) {
			return 604800000L;
		} else if (item == FREQ_MONTHLY) {
			return 2592000000L;
		}

		// Any other item, such as a string that is not one of the constants, also gives 0.
		return 0L;
	}



	/**
	 * @param millis The updateFrequency to set.
	 */
	public void setUpdateFrequency(long millis) {
		// Inverse of getUpdateFrequency: only the four exact values select a named entry, e.g.
		// 604800000 selects "Every week".
		if (millis == 1) {
			getJComboBoxFreq().setSelectedItem(FREQ_STARTUP);
			return;
		}

		if (millis == 86400000L) {
			getJComboBoxFreq().setSelectedItem(FREQ_DAILY);
			return;
		}

		if (millis == 604800000L) {
			getJComboBoxFreq().setSelectedItem(FREQ_WEEKLY);
			return;
		}

		if (millis == 2592000000L) {
			getJComboBoxFreq().setSelectedItem(FREQ_MONTHLY);
			return;
		}

		// Any other value is passed as its decimal string. The combo box is not made editable
		// here, and Swing leaves the selection unchanged when a non-editable combo box is given an
		// item it does not contain.
		getJComboBoxFreq().setSelectedItem("" + millis);
	}



	// ============================
	// = Initializing actions =
	// ============================


	protected void initSoftwareUpdatePreferencesPanel() {
		// The order of addition is the display order.
		getJComboBoxFreq().addItem(FREQ_STARTUP);
		getJComboBoxFreq().addItem(FREQ_DAILY);
		getJComboBoxFreq().addItem(FREQ_WEEKLY);
		getJComboBoxFreq().addItem(FREQ_MONTHLY);
		// Sets the initial enabled state; the checkbox starts unticked, so the dependent controls
		// start disabled.
		checkEnable();
	}



	protected void checkEnable() {
		// The Software Update button is not included, so it stays usable whether or not auto
		// update is on.
		boolean enabled = getJCheckBoxAutoUpdateEnabled().isSelected();
		getJComboBoxFreq().setEnabled(enabled);
		getJCheckBoxPromptCheck().setEnabled(enabled);
		getJCheckBoxPromptDownload().setEnabled(enabled);
		getJCheckBoxPromptApply().setEnabled(enabled);
	}



	// =============================
	// = Action methods =
	// =============================


	protected void actionSoftwareUpdate() {
		try {
			Platform plat = Platform.getInstance();
			// On any other platform type the button does nothing.
			if (plat instanceof InfectionPlatform) {
				InfectionPlatform ip = (InfectionPlatform)plat;
				ip.openUpdateManager();
			}
		} catch (Exception e) {
			// Failures while opening the update manager go to handleException, which logs them at
			// SEVERE.
			handleException(e);
		}
	}



	protected void handleException(Throwable e) {
		logger.log(Level.SEVERE, e.getMessage(), e);
	}



}
