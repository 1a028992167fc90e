/*
 * Builds the Swing form that WorkbenchPreferencesPage reads and fills. It has a single "Window"
 * tab holding a Background group (Default and Custom radio buttons, a file field and a stretch
 * box), an Options group with three checkboxes, and an empty filler panel. Each child widget is
 * created lazily by its getter and cached in a field, so repeated calls return the same instance;
 * the public getters are the page's only way to reach the controls. The constructor lays
 * everything out first, then groups the radio buttons and sets the start state. An item listener
 * on the Custom button keeps the file field and stretch box enabled exactly while Custom is
 * selected.
 */
package com.dravivik.infection.prefs;

import com.dravivik.util.swing.FileField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class WorkbenchPreferencesPanel extends JPanel
{

	private static final long serialVersionUID = -4856346242037838747L;

	private JTabbedPane jTabbedPane = null;

	private JPanel jPanelPageWindow = null;

	private JPanel jPanelBackground = null;

	private JRadioButton jRadioButtonDefaultBackground = null;

	private JRadioButton jRadioButtonCustomBackground = null;

	private FileField fileFieldCustomBackground = null;

	private JCheckBox jCheckBoxStretch = null;
	
	/**
	 * Used only by handleException.
	 */
	private static final Logger logger = Logger
	.getLogger(WorkbenchPreferencesPanel.class.getName());

	private JCheckBox jCheckBoxWindowAnimation = null;

	private JPanel panelWindowOptions;

	private JCheckBox checkBoxAlwaysOnTop;

	/**
	 * Empty, transparent panel in the last row of the Window page that soaks up spare height.
	 */
	private JPanel panelFill;
	
	private JCheckBox chckbxAutoHideDetached;

	/**
	 * This is the default constructor
	 */
	public WorkbenchPreferencesPanel() {
		super();
		// Layout runs first; initWorkbenchPreferencesPanel then reaches the same cached widgets
		// through their getters to set their initial state.
		initialize();
		initWorkbenchPreferencesPanel();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// The tabbed pane sits alone in cell (0,0) with both weights at 1, so it fills the whole
		// panel in both directions.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridx = 0;
		this.setLayout(new GridBagLayout());
		// Initial size of 534 by 404; the tabbed pane itself prefers 300 by 300.
		this.setSize(new Dimension(534, 404));
		this.add(getJTabbedPane(), gridBagConstraints);
	}

	/**
	 * This method initializes jTabbedPane
	 * 
	 * @return javax.swing.JTabbedPane
	 */
	private JTabbedPane getJTabbedPane() {
		if (jTabbedPane == null) {
			jTabbedPane = new JTabbedPane();
			jTabbedPane.setPreferredSize(new Dimension(300, 300));
			// The tab's icon is loaded from a classpath resource, and the last argument is the
			// tab's tooltip.
			jTabbedPane
					.addTab(
							"Window",
							new ImageIcon(
									getClass()
											.getResource(
													"/com/dravivik/infection/platform/icons/lookAndFeel.gif")),
							getJPanelPageWindow(),
							"Workbench window preferences..");
		}
		return jTabbedPane;
	}

	/**
	 * This method initializes jPanelPageWindow
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelPageWindow() {
		if (jPanelPageWindow == null) {
			// Row 0 of the Window page holds the Background group: it stretches horizontally only
			// and is anchored to the top of its cell.
			GridBagConstraints gbcBackgroundPanel = new GridBagConstraints();
			gbcBackgroundPanel.gridx = 0;
			gbcBackgroundPanel.fill = GridBagConstraints.HORIZONTAL;
			gbcBackgroundPanel.weightx = 1.0;
			gbcBackgroundPanel.insets = new Insets(4, 4, 5, 4);
			gbcBackgroundPanel.weighty = 0.0D;
			gbcBackgroundPanel.anchor = GridBagConstraints.NORTH;
			gbcBackgroundPanel.gridy = 0;
			jPanelPageWindow = new JPanel();
			GridBagLayout gbl_jPanelPageWindow = new GridBagLayout();
			// All three rows carry zero layout weight, so spare height is decided by the component
			// constraints below.
			gbl_jPanelPageWindow.rowHeights = new int[]{0, 0, 0};
			gbl_jPanelPageWindow.columnWidths = new int[]{0};
			gbl_jPanelPageWindow.rowWeights = new double[]{0.0, 0.0, 0.0};
			gbl_jPanelPageWindow.columnWeights = new double[]{0.0};
			jPanelPageWindow.setLayout(gbl_jPanelPageWindow);
			jPanelPageWindow.add(getJPanelBackground(), gbcBackgroundPanel);
			// Row 1 holds the Options group, which fills its cell and spans the full width like
			// the Background group.
			GridBagConstraints gbc_panelWindowOptions = new GridBagConstraints();
			gbc_panelWindowOptions.insets = new Insets(4, 4, 5, 4);
			gbc_panelWindowOptions.weightx = 1.0;
			gbc_panelWindowOptions.fill = GridBagConstraints.BOTH;
			gbc_panelWindowOptions.gridx = 0;
			gbc_panelWindowOptions.gridy = 1;
			jPanelPageWindow.add(getPanelWindowOptions(), gbc_panelWindowOptions);
			
			// The filler in row 2 is the only component with weighty 1, so it takes all extra
			// height and keeps both groups packed at the top.
			GridBagConstraints gbc_panelFill = new GridBagConstraints();
			gbc_panelFill.weighty = 1.0;
			gbc_panelFill.fill = GridBagConstraints.BOTH;
			gbc_panelFill.gridx = 0;
			gbc_panelFill.gridy = 2;
			jPanelPageWindow.add(getPanel_1(), gbc_panelFill);
		}
		return jPanelPageWindow;
	}

	/**
	 * This method initializes jPanelBackground
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelBackground() {
		if (jPanelBackground == null) {
			// Background grid: row 0 holds Default spanning both columns. Row 1 holds Custom in
			// column 0 and the file field in column 1, and row 2 holds the stretch box,
			// right-aligned under the file field.
			GridBagConstraints gbcStretch = new GridBagConstraints();
			gbcStretch.gridx = 1;
			gbcStretch.anchor = GridBagConstraints.EAST;
			gbcStretch.insets = new Insets(0, 4, 4, 4);
			gbcStretch.gridy = 2;
			GridBagConstraints gbcFileField = new GridBagConstraints();
			gbcFileField.gridx = 1;
			gbcFileField.fill = GridBagConstraints.HORIZONTAL;
			gbcFileField.insets = new Insets(4, 4, 5, 4);
			gbcFileField.gridy = 1;
			GridBagConstraints gbcCustomRadio = new GridBagConstraints();
			gbcCustomRadio.gridx = 0;
			gbcCustomRadio.insets = new Insets(4, 4, 5, 5);
			gbcCustomRadio.anchor = GridBagConstraints.WEST;
			gbcCustomRadio.gridy = 1;
			GridBagConstraints gbcDefaultRadio = new GridBagConstraints();
			gbcDefaultRadio.gridx = 0;
			gbcDefaultRadio.weightx = 1.0;
			gbcDefaultRadio.fill = GridBagConstraints.NONE;
			gbcDefaultRadio.anchor = GridBagConstraints.WEST;
			gbcDefaultRadio.insets = new Insets(4, 4, 5, 4);
			gbcDefaultRadio.gridwidth = 2;
			gbcDefaultRadio.gridy = 0;
			jPanelBackground = new JPanel();
			// Lowered etched border titled "Background", with the title at the leading top edge.
			jPanelBackground
					.setBorder(new TitledBorder(new EtchedBorder(
							EtchedBorder.LOWERED, null, null), "Background",
							TitledBorder.LEADING,
							TitledBorder.TOP, null, null));
			jPanelBackground.setLayout(new GridBagLayout());
			// Transparent so the tab page shows through; most widgets here are made non-opaque for
			// the same look.
			jPanelBackground.setOpaque(false);
			jPanelBackground.add(getJRadioButtonDefaultBackground(),
					gbcDefaultRadio);
			jPanelBackground.add(getJRadioButtonCustomBackground(),
					gbcCustomRadio);
			jPanelBackground.add(getFileFieldCustomBackground(), gbcFileField);
			jPanelBackground.add(getJCheckBoxStretch(), gbcStretch);
		}
		return jPanelBackground;
	}

	/**
	 * This method initializes jRadioButtonDefaultBackground
	 * 
	 * @return javax.swing.JRadioButton
	 */
	public JRadioButton getJRadioButtonDefaultBackground() {
		if (jRadioButtonDefaultBackground == null) {
			jRadioButtonDefaultBackground = new JRadioButton();
			jRadioButtonDefaultBackground.setText("Default");
			jRadioButtonDefaultBackground.setMargin(new Insets(0, 0, 0, 0));
			jRadioButtonDefaultBackground
			.setToolTipText("Use default background (look and feel)");
			jRadioButtonDefaultBackground.setOpaque(false);
		}
		return jRadioButtonDefaultBackground;
	}

	/**
	 * This method initializes jRadioButtonCustomBackground
	 * 
	 * @return javax.swing.JRadioButton
	 */
	public JRadioButton getJRadioButtonCustomBackground() {
		if (jRadioButtonCustomBackground == null) {
			jRadioButtonCustomBackground = new JRadioButton();
			jRadioButtonCustomBackground.setOpaque(false);
			jRadioButtonCustomBackground.setMargin(new Insets(0, 0, 0, 0));
			jRadioButtonCustomBackground.setText("Custom:");
			jRadioButtonCustomBackground
			.setToolTipText("Use a custom background image");
			// Item events fire on both select and deselect. Because the buttons share a
			// ButtonGroup, choosing Default deselects Custom and so disables the dependent
			// controls too.
			jRadioButtonCustomBackground.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// The button's current state is read directly rather than from the event, so
					// the result is the same for either event type.
					boolean customEnabled = jRadioButtonCustomBackground
					.isSelected();
					WorkbenchPreferencesPanel.this
					.getFileFieldCustomBackground().setEnabled(
							customEnabled);
					WorkbenchPreferencesPanel.this.getJCheckBoxStretch()
					.setEnabled(customEnabled);
				}
			});
		}
		return jRadioButtonCustomBackground;
	}

	/**
	 * This method initializes workbench panel settings
	 *  
	 */
	protected void initWorkbenchPreferencesPanel() {
		// The group makes the two radio buttons mutually exclusive; it is not kept in a field.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(getJRadioButtonDefaultBackground());
		buttonGroup.add(getJRadioButtonCustomBackground());

		getJRadioButtonDefaultBackground().setSelected(true);

		// These must be disabled explicitly. Selecting Default leaves Custom unselected without a
		// state change, so the Custom listener does not fire here.
		getFileFieldCustomBackground().setEnabled(false);
		getJCheckBoxStretch().setEnabled(false);
	}

	/**
	 * This method initializes fileFieldCustomBackground
	 * 
	 * @return com.dravivik.util.swing.FileField
	 */
	public FileField getFileFieldCustomBackground() {
		if (fileFieldCustomBackground == null) {
			// The page reads and writes the chosen image path through getPath and setPath on this
			// field.
			fileFieldCustomBackground = new FileField();
			fileFieldCustomBackground.setOpaque(false);
		}
		return fileFieldCustomBackground;
	}

	/**
	 * This method initializes jCheckBoxStretch
	 * 
	 * @return javax.swing.JCheckBox
	 */
	public JCheckBox getJCheckBoxStretch() {
		if (jCheckBoxStretch == null) {
			jCheckBoxStretch = new JCheckBox();
			jCheckBoxStretch.setOpaque(false);
			jCheckBoxStretch.setToolTipText("stretch image to window size");
			jCheckBoxStretch.setMargin(new Insets(0, 0, 0, 0));
			// The box is disabled until Custom is selected; its state is stored under
			// background.stretch.
			jCheckBoxStretch.setText("stretch image");
		}
		return jCheckBoxStretch;
	}

	protected void handleException(Throwable e) {
		// Logs at SEVERE with the throwable's message and its full stack trace.
		logger.log(Level.SEVERE, e.getMessage(), e);
	}

	/**
	 * This method initializes jCheckBoxWindowAnimation
	 * 
	 * @return javax.swing.JCheckBox
	 */
	public JCheckBox getJCheckBoxWindowAnimation() {
		if (jCheckBoxWindowAnimation == null) {
			jCheckBoxWindowAnimation = new JCheckBox();
			// Its state is stored by the page under window.animation.
			jCheckBoxWindowAnimation.setText("Window animation");
			jCheckBoxWindowAnimation
					.setToolTipText("Animation when closing or minimizing views...");
			jCheckBoxWindowAnimation.setOpaque(false);
		}
		return jCheckBoxWindowAnimation;
	}
	/**
	 * Options group: the three checkboxes are stacked in rows 0 to 2 and left-aligned. The
	 * trailing Double.MIN_VALUE weights give an extra empty column and row a tiny weight, so
	 * leftover space goes there instead of spreading the checkboxes apart.
	 */
	private JPanel getPanelWindowOptions() {
		if (panelWindowOptions == null) {
			panelWindowOptions = new JPanel();
			panelWindowOptions
			.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), "Options", TitledBorder.LEADING, TitledBorder.TOP, null, null));
			panelWindowOptions.setOpaque(false);
			GridBagLayout gbl_panelWindowOptions = new GridBagLayout();
			gbl_panelWindowOptions.columnWidths = new int[]{0, 0};
			gbl_panelWindowOptions.rowHeights = new int[]{0, 0, 0, 0};
			gbl_panelWindowOptions.columnWeights = new double[]{0.0, Double.MIN_VALUE};
			gbl_panelWindowOptions.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
			panelWindowOptions.setLayout(gbl_panelWindowOptions);
			GridBagConstraints gbc_checkBoxAlwaysOnTop = new GridBagConstraints();
			gbc_checkBoxAlwaysOnTop.anchor = GridBagConstraints.WEST;
			// Only the first row gets a top inset of 4; later rows use 0 because the previous
			// row's bottom inset of 5 already separates them.
			gbc_checkBoxAlwaysOnTop.insets = new Insets(4, 4, 5, 4);
			gbc_checkBoxAlwaysOnTop.gridx = 0;
			gbc_checkBoxAlwaysOnTop.gridy = 0;
			panelWindowOptions.add(getCheckBoxAlwaysOnTop(), gbc_checkBoxAlwaysOnTop);
			GridBagConstraints gbc_chckbxAutoHideDetached = new GridBagConstraints();
			gbc_chckbxAutoHideDetached.insets = new Insets(0, 4, 5, 4);
			gbc_chckbxAutoHideDetached.anchor = GridBagConstraints.WEST;
			gbc_chckbxAutoHideDetached.gridx = 0;
			gbc_chckbxAutoHideDetached.gridy = 1;
			panelWindowOptions.add(getChckbxAutoHideDetached(), gbc_chckbxAutoHideDetached);
			GridBagConstraints gbc_jCheckBoxWindowAnimation = new GridBagConstraints();
			gbc_jCheckBoxWindowAnimation.anchor = GridBagConstraints.WEST;
			gbc_jCheckBoxWindowAnimation.insets = new Insets(0, 4, 5, 4);
			gbc_jCheckBoxWindowAnimation.gridx = 0;
			gbc_jCheckBoxWindowAnimation.gridy = 2;
			panelWindowOptions.add(getJCheckBoxWindowAnimation(), gbc_jCheckBoxWindowAnimation);
		}
		return panelWindowOptions;
	}
	public JCheckBox getCheckBoxAlwaysOnTop() {
		if (checkBoxAlwaysOnTop == null) {
			// Backs the window.alwaysOnTop preference that the page loads and saves.
			checkBoxAlwaysOnTop = new JCheckBox("Always on top");
			checkBoxAlwaysOnTop.setToolTipText("Window always on top ?");
			checkBoxAlwaysOnTop.setOpaque(false);
		}
		return checkBoxAlwaysOnTop;
	}
	/**
	 * Returns the cached filler panel, creating it on first call.
	 */
	private JPanel getPanel_1() {
		if (panelFill == null) {
			panelFill = new JPanel();
			panelFill.setOpaque(false);
		}
		return panelFill;
	}
	public JCheckBox getChckbxAutoHideDetached() {
		if (chckbxAutoHideDetached == null) {
			// Backs the window.audioHideDetachedViews preference, read and written by the page
			// under that exact key.
			chckbxAutoHideDetached = new JCheckBox("Auto-Hide detached views");
			chckbxAutoHideDetached.setToolTipText("Hide detached views when workbench window is not activated ?");
			chckbxAutoHideDetached.setOpaque(false);
		}
		return chckbxAutoHideDetached;
	}
}
