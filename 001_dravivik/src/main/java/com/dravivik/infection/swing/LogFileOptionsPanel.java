/*
 * Binds a LogFileOptions object to a form so the user can edit its directory, file name prefix and
 * suffix, size limit, file count and two flags. setLogFileOptions pushes the object's values into
 * the fields through refresh, and every later edit in a text field or checkbox pushes all fields
 * back into the same object through apply. The shared refreshing flag keeps those two directions
 * apart, so that apply stays silent while refresh is writing fields. The size limit is stored in
 * bytes but shown in megabytes, and both the limit and the file count are kept at a floor of 1 MB
 * and 1 file.
 */
package com.dravivik.infection.swing;

import com.dravivik.infection.log.LogFileOptions;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel to edit {@link LogFileOptions}.
 */
public class LogFileOptionsPanel extends JPanel {

	private static final long serialVersionUID = -4533489589048493078L;
	
	/**
	 * Bytes per megabyte (2^20), used to convert between the MB value in the size field and the
	 * byte limit stored in the options, and also the smallest limit this panel will show or store.
	 */
	private final static int MB = 1048576;
	/**
	 * Object being edited, changed in place by apply; while it is null, edits are not stored
	 * anywhere.
	 */
	private LogFileOptions logFileOptions;
	/**
	 * Start folder for the browse dialog, used only when the options have no non-empty directory.
	 */
	private String defaultLogDirectory;
	
	/**
	 * True while refresh is filling the fields; listeners check it so each setText or setSelected
	 * does not call apply and write half-updated field values back into the options.
	 */
	private boolean refreshing;
	private JLabel lblDirectory;
	private JTextField textFieldDir;
	private JButton btnBrowsedir;
	private JPanel panel;
	private JLabel lblFilePrefix;
	private JLabel lblFileSuffix;
	private JTextField textFieldPrefix;
	private JTextField textFieldSuffix;
	private JLabel lblMaxSize;
	private JLabel lblMaxFiles;
	private JPanel panelMaxSize;
	private JPanel panelMaxFiles;
	private JTextField textFieldMaxSize;
	private JTextField textFieldMaxFiles;
	private JLabel lblMb;
	private JCheckBox chckbxAppend;
	private JCheckBox chckbxSynchronize;
	
	/**
	 * initialize must run first, because it creates every component through the lazy getters,
	 * while initLogFileOptionsPanel reads the text field members directly and would meet nulls
	 * otherwise.
	 */
	public LogFileOptionsPanel() {
		initialize();
		initLogFileOptionsPanel();
	}

	/**
	 * Seven rows with labels anchored west in column 0 and editors in column 1; the two checkboxes
	 * span both columns, and only the directory row has weightx 1, so column 1 takes the extra
	 * width.
	 */
	private void initialize() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{0, 0};
		gridBagLayout.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
		gridBagLayout.columnWeights = new double[]{0.0, 0.0};
		setLayout(gridBagLayout);
		setSize(new Dimension(538, 207));
		GridBagConstraints gbc_lblDirectory = new GridBagConstraints();
		gbc_lblDirectory.anchor = GridBagConstraints.WEST;
		gbc_lblDirectory.insets = new Insets(0, 0, 5, 5);
		gbc_lblDirectory.gridx = 0;
		gbc_lblDirectory.gridy = 0;
		add(getLblDirectory(), gbc_lblDirectory);
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.weightx = 1.0;
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 1;
		gbc_panel.gridy = 0;
		add(getPanel(), gbc_panel);
		GridBagConstraints gbc_lblFilePrefix = new GridBagConstraints();
		gbc_lblFilePrefix.anchor = GridBagConstraints.WEST;
		gbc_lblFilePrefix.insets = new Insets(0, 0, 5, 5);
		gbc_lblFilePrefix.gridx = 0;
		gbc_lblFilePrefix.gridy = 1;
		add(getLblFilePrefix(), gbc_lblFilePrefix);
		GridBagConstraints gbc_textFieldPrefix = new GridBagConstraints();
		gbc_textFieldPrefix.insets = new Insets(0, 0, 5, 0);
		gbc_textFieldPrefix.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldPrefix.gridx = 1;
		gbc_textFieldPrefix.gridy = 1;
		add(getTextFieldPrefix(), gbc_textFieldPrefix);
		GridBagConstraints gbc_lblFileSuffix = new GridBagConstraints();
		gbc_lblFileSuffix.anchor = GridBagConstraints.WEST;
		gbc_lblFileSuffix.insets = new Insets(0, 0, 5, 5);
		gbc_lblFileSuffix.gridx = 0;
		gbc_lblFileSuffix.gridy = 2;
		add(getLblFileSuffix(), gbc_lblFileSuffix);
		GridBagConstraints gbc_textFieldSuffix = new GridBagConstraints();
		gbc_textFieldSuffix.insets = new Insets(0, 0, 5, 0);
		gbc_textFieldSuffix.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldSuffix.gridx = 1;
		gbc_textFieldSuffix.gridy = 2;
		add(getTextFieldSuffix(), gbc_textFieldSuffix);
		GridBagConstraints gbc_lblMaxSize = new GridBagConstraints();
		gbc_lblMaxSize.anchor = GridBagConstraints.WEST;
		gbc_lblMaxSize.insets = new Insets(0, 0, 5, 5);
		gbc_lblMaxSize.gridx = 0;
		gbc_lblMaxSize.gridy = 3;
		add(getLblMaxSize(), gbc_lblMaxSize);
		GridBagConstraints gbc_panelMaxSize = new GridBagConstraints();
		gbc_panelMaxSize.insets = new Insets(0, 0, 5, 0);
		gbc_panelMaxSize.fill = GridBagConstraints.BOTH;
		gbc_panelMaxSize.gridx = 1;
		gbc_panelMaxSize.gridy = 3;
		add(getPanelMaxSize(), gbc_panelMaxSize);
		GridBagConstraints gbc_lblMaxFiles = new GridBagConstraints();
		gbc_lblMaxFiles.anchor = GridBagConstraints.WEST;
		gbc_lblMaxFiles.insets = new Insets(0, 0, 5, 5);
		gbc_lblMaxFiles.gridx = 0;
		gbc_lblMaxFiles.gridy = 4;
		add(getLblMaxFiles(), gbc_lblMaxFiles);
		GridBagConstraints gbc_panelMaxFiles = new GridBagConstraints();
		gbc_panelMaxFiles.insets = new Insets(0, 0, 5, 0);
		gbc_panelMaxFiles.fill = GridBagConstraints.BOTH;
		gbc_panelMaxFiles.gridx = 1;
		gbc_panelMaxFiles.gridy = 4;
		add(getPanelMaxFiles(), gbc_panelMaxFiles);
		GridBagConstraints gbc_chckbxAppend = new GridBagConstraints();
		gbc_chckbxAppend.anchor = GridBagConstraints.WEST;
		gbc_chckbxAppend.gridwidth = 2;
		gbc_chckbxAppend.gridx = 0;
		gbc_chckbxAppend.gridy = 5;
		add(getChckbxAppend(), gbc_chckbxAppend);
		GridBagConstraints gbc_chckbxSynchronize = new GridBagConstraints();
		gbc_chckbxSynchronize.anchor = GridBagConstraints.WEST;
		gbc_chckbxSynchronize.gridwidth = 2;
		gbc_chckbxSynchronize.insets = new Insets(0, 0, 0, 5);
		gbc_chckbxSynchronize.gridx = 0;
		gbc_chckbxSynchronize.gridy = 6;
		add(getChckbxSynchronize(), gbc_chckbxSynchronize);
	}

	/**
	 * One listener object is shared by all five text documents; any insert, remove or attribute
	 * change runs apply, which rereads every field, not just the one that changed.
	 */
	protected void initLogFileOptionsPanel() {
		DocumentListener listener = new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				if(!refreshing) apply();				
			}
			@Override
			public void insertUpdate(DocumentEvent e) {
				if(!refreshing) apply();				
			}
			@Override
			public void changedUpdate(DocumentEvent e) {
				if(!refreshing) apply();				
			}
		};
		textFieldDir.getDocument().addDocumentListener(listener);
		textFieldPrefix.getDocument().addDocumentListener(listener);
		textFieldSuffix.getDocument().addDocumentListener(listener);
		textFieldMaxSize.getDocument().addDocumentListener(listener);
		textFieldMaxFiles.getDocument().addDocumentListener(listener);
	}


	/**
	 * Returns the same instance that was passed in, carrying any edits apply has made to it.
	 */
	public LogFileOptions getLogFileOptions() {
		return logFileOptions;
	}

	/**
	 * @return the defaultLogDirectory
	 */
	public String getDefaultLogDirectory() {
		return defaultLogDirectory;
	}

	/**
	 * @param defaultLogDirectory the defaultLogDirectory to set
	 */
	public void setDefaultLogDirectory(String defaultLogDirectory) {
		this.defaultLogDirectory = defaultLogDirectory;
	}

	/**
	 * Keeps the reference and fills the fields from it; with null the fields get the defaults:
	 * empty texts, 1 MB, 1 file, and both checkboxes cleared.
	 */
	public void setLogFileOptions(LogFileOptions logFileOptions) {
		this.logFileOptions = logFileOptions;
		refresh();
	}
	
	private JLabel getLblDirectory() {
		if(lblDirectory == null) {
			lblDirectory = new JLabel("Directory:");
		}
		return lblDirectory;
	}
	private JTextField getTextFieldDir() {
		if(textFieldDir == null) {
			textFieldDir = new JTextField();
			textFieldDir.setToolTipText("Target log directory");
			textFieldDir.setOpaque(false);
			textFieldDir.setColumns(10);
		}
		return textFieldDir;
	}
	
	/**
	 * Button with an icon from the classpath and no text; a click runs actionBrowseDir.
	 */
	private JButton getBtnBrowsedir() {
		if(btnBrowsedir == null) {
			btnBrowsedir = new JButton("");
			btnBrowsedir.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionBrowseDir();
				}
			});
			btnBrowsedir.setMargin(new Insets(0, 0, 0, 0));
			btnBrowsedir.setToolTipText("Browse...");
			btnBrowsedir.setIcon(new ImageIcon(LogFileOptionsPanel.class.getResource("/com/dravivik/infection/icons/search.gif")));
		}
		return btnBrowsedir;
	}
	
	/**
	 * Holds the directory text field, which stretches, and the browse button beside it.
	 */
	private JPanel getPanel() {
		if(panel == null) {
			panel = new JPanel();
			GridBagLayout gbl_panel = new GridBagLayout();
			gbl_panel.columnWidths = new int[]{0, 0, 0};
			gbl_panel.rowHeights = new int[]{0, 0};
			gbl_panel.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
			gbl_panel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
			panel.setLayout(gbl_panel);
			GridBagConstraints gbc_textFieldDir = new GridBagConstraints();
			gbc_textFieldDir.weightx = 1.0;
			gbc_textFieldDir.fill = GridBagConstraints.BOTH;
			gbc_textFieldDir.insets = new Insets(0, 0, 0, 5);
			gbc_textFieldDir.gridx = 0;
			gbc_textFieldDir.gridy = 0;
			panel.add(getTextFieldDir(), gbc_textFieldDir);
			GridBagConstraints gbc_btnBrowsedir = new GridBagConstraints();
			gbc_btnBrowsedir.gridx = 1;
			gbc_btnBrowsedir.gridy = 0;
			panel.add(getBtnBrowsedir(), gbc_btnBrowsedir);
		}
		return panel;
	}
	private JLabel getLblFilePrefix() {
		if(lblFilePrefix == null) {
			lblFilePrefix = new JLabel("File Prefix:");
		}
		return lblFilePrefix;
	}
	private JLabel getLblFileSuffix() {
		if(lblFileSuffix == null) {
			lblFileSuffix = new JLabel("File Suffix:");
		}
		return lblFileSuffix;
	}
	private JTextField getTextFieldPrefix() {
		if(textFieldPrefix == null) {
			textFieldPrefix = new JTextField();
			textFieldPrefix.setToolTipText("Log file name prefix");
			textFieldPrefix.setOpaque(false);
			textFieldPrefix.setColumns(10);
		}
		return textFieldPrefix;
	}
	private JTextField getTextFieldSuffix() {
		if(textFieldSuffix == null) {
			textFieldSuffix = new JTextField();
			textFieldSuffix.setToolTipText("Log file name suffix");
			textFieldSuffix.setOpaque(false);
			textFieldSuffix.setColumns(10);
		}
		return textFieldSuffix;
	}
	private JLabel getLblMaxSize() {
		if(lblMaxSize == null) {
			lblMaxSize = new JLabel("Max. Size:");
		}
		return lblMaxSize;
	}
	private JLabel getLblMaxFiles() {
		if(lblMaxFiles == null) {
			lblMaxFiles = new JLabel("Max. Files:");
		}
		return lblMaxFiles;
	}
	/**
	 * Puts the size field next to a fixed MB label, so the number typed is read as megabytes.
	 */
	private JPanel getPanelMaxSize() {
		if(panelMaxSize == null) {
			panelMaxSize = new JPanel();
			GridBagLayout gbl_panelMaxSize = new GridBagLayout();
			gbl_panelMaxSize.columnWidths = new int[]{0, 0, 0};
			gbl_panelMaxSize.rowHeights = new int[]{0, 0};
			gbl_panelMaxSize.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
			gbl_panelMaxSize.rowWeights = new double[]{0.0, Double.MIN_VALUE};
			panelMaxSize.setLayout(gbl_panelMaxSize);
			GridBagConstraints gbc_textFieldMaxSize = new GridBagConstraints();
			gbc_textFieldMaxSize.insets = new Insets(0, 0, 0, 5);
			gbc_textFieldMaxSize.gridx = 0;
			gbc_textFieldMaxSize.gridy = 0;
			panelMaxSize.add(getTextFieldMaxSize(), gbc_textFieldMaxSize);
			GridBagConstraints gbc_lblMb = new GridBagConstraints();
			gbc_lblMb.gridx = 1;
			gbc_lblMb.gridy = 0;
			panelMaxSize.add(getLblMb(), gbc_lblMb);
		}
		return panelMaxSize;
	}
	/**
	 * Wraps the file count field in its own grid so it keeps its preferred width instead of
	 * filling column 1.
	 */
	private JPanel getPanelMaxFiles() {
		if(panelMaxFiles == null) {
			panelMaxFiles = new JPanel();
			GridBagLayout gbl_panelMaxFiles = new GridBagLayout();
			gbl_panelMaxFiles.columnWidths = new int[]{0, 0};
			gbl_panelMaxFiles.rowHeights = new int[]{0, 0};
			gbl_panelMaxFiles.columnWeights = new double[]{0.0, Double.MIN_VALUE};
			gbl_panelMaxFiles.rowWeights = new double[]{0.0, Double.MIN_VALUE};
			panelMaxFiles.setLayout(gbl_panelMaxFiles);
			GridBagConstraints gbc_textFieldMaxFiles = new GridBagConstraints();
			gbc_textFieldMaxFiles.gridx = 0;
			gbc_textFieldMaxFiles.gridy = 0;
			panelMaxFiles.add(getTextFieldMaxFiles(), gbc_textFieldMaxFiles);
		}
		return panelMaxFiles;
	}
	private JTextField getTextFieldMaxSize() {
		if(textFieldMaxSize == null) {
			textFieldMaxSize = new JTextField();
			// Starts at 1, the same minimum that refresh and apply enforce.
			textFieldMaxSize.setText("1");
			textFieldMaxSize.setHorizontalAlignment(SwingConstants.RIGHT);
			textFieldMaxSize.setToolTipText("Maximum log file size in MB");
			textFieldMaxSize.setOpaque(false);
			textFieldMaxSize.setColumns(12);
		}
		return textFieldMaxSize;
	}
	private JTextField getTextFieldMaxFiles() {
		if(textFieldMaxFiles == null) {
			textFieldMaxFiles = new JTextField();
			textFieldMaxFiles.setHorizontalAlignment(SwingConstants.RIGHT);
			textFieldMaxFiles.setText("1");
			textFieldMaxFiles.setToolTipText("Maximum number of log files to keep");
			textFieldMaxFiles.setOpaque(false);
			textFieldMaxFiles.setColumns(12);
		}
		return textFieldMaxFiles;
	}
	private JLabel getLblMb() {
		if(lblMb == null) {
			lblMb = new JLabel("MB");
		}
		return lblMb;
	}
	
	/**
	 * The dialog starts at the options directory if it is non-empty, else at defaultLogDirectory,
	 * else at the chooser's own default; cancelling or returning no file leaves both the field and
	 * the options unchanged.
	 */
	protected void actionBrowseDir() {
		String currentDir = defaultLogDirectory;
		if(logFileOptions != null) {
			String dir = logFileOptions.getDirectory();
			if(dir != null && dir.length() > 0) {
				currentDir = dir;
			}
		}
		File oldDir = null;
		if(currentDir != null)
			oldDir = new File(currentDir);
		final JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Select Log Directory");
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if(oldDir != null) {
			chooser.setSelectedFile(oldDir);
		}
		int rc = chooser.showDialog(this, "Select");
		if(rc != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();
		if(file == null) {
			return;
		}
		// Only the field is set here; its document listener then calls apply, which stores the
		// path in the options.
		getTextFieldDir().setText(file.getPath());
	}
	
	/**
	 * Copies the options into the fields, reading all values into locals before any field is
	 * touched; when the options are null, the initial local values act as the defaults.
	 */
	protected void refresh() {
		try {
			refreshing = true;
			String dir = null;
			String prefix = null;
			String suffix = null;
			int limit = 0;
			int count = 0;
			boolean append = false;
			boolean async = true;
			if(logFileOptions != null) {
				dir = logFileOptions.getDirectory();
				prefix = logFileOptions.getNamePrefix();
				suffix = logFileOptions.getNameSuffix();
				limit = logFileOptions.getLimit();
				count = logFileOptions.getCount();
				append = logFileOptions.isAppend();
				async = logFileOptions.isAsync();
			}
			if(dir == null) dir = "";
			textFieldDir.setText(dir);
			if(prefix == null) prefix = "";
			textFieldPrefix.setText(prefix);
			if(suffix == null) suffix = "";
			textFieldSuffix.setText(suffix);
			// Limits under 1 MB, including 0, are shown as 1; e.g. 1572864 bytes gives 1.5 and
			// shows "1.5", while 2097152 gives 2.0 and shows "2" after the ".0" is cut. The raised
			// value is not written back here, because apply is suppressed during refresh.
			if(limit < MB) limit = MB;
			double limitMB = (double)limit / (double)MB;
			String limitStr = String.valueOf(limitMB);
			if(limitStr.endsWith(".0")) {
				limitStr = limitStr.substring(0, limitStr.length()-2);
			}
			textFieldMaxSize.setText(limitStr);
			// A count below 1 is shown as 1 without changing the stored count.
			if(count < 1) count = 1;
			textFieldMaxFiles.setText(String.valueOf(count));
			chckbxAppend.setSelected(append);
			// The checkbox shows the inverse of async, so async true leaves Synchronize unchecked.
			chckbxSynchronize.setSelected(!async);
		} finally {			
			// Reset in finally so an exception thrown while filling the fields cannot leave the
			// listeners disabled.
			refreshing = false;
		}
	}
	
	/**
	 * Does nothing without an options object; text values are trimmed, and an empty or unparsable
	 * number leaves the previously stored limit or count unchanged.
	 */
	protected void apply() {
		if(logFileOptions == null) return;
		logFileOptions.setDirectory(textFieldDir.getText().trim());
		logFileOptions.setNamePrefix(textFieldPrefix.getText().trim());
		logFileOptions.setNameSuffix(textFieldSuffix.getText().trim());
		logFileOptions.setAppend(chckbxAppend.isSelected());
		// Synchronize checked means async false, matching the inversion in refresh.
		logFileOptions.setAsync(!chckbxSynchronize.isSelected());
		String maxSize = textFieldMaxSize.getText().trim();
		if(maxSize.length() > 0) {
			try {
				double value = Double.parseDouble(maxSize);
				// Megabytes are converted to bytes and the fraction is truncated by the cast, then
				// clamped to the 1 MB to Integer.MAX_VALUE range; e.g. "2.5" gives 2621440, "0.5"
				// gives 524288 and is raised to 1048576, and "5000" gives 5242880000 and is capped
				// at 2147483647.
				long limit = (long)(value * (double)MB);
				if(limit > Integer.MAX_VALUE) limit = Integer.MAX_VALUE;
				if(limit < MB) limit = MB;
				logFileOptions.setLimit((int)limit);
			} catch (NumberFormatException e) {
				// Ignore
			}
		}
		
		String maxFiles = textFieldMaxFiles.getText().trim();
		if(maxFiles.length() > 0) {
			try {
				// Parsed as long so a value past int range such as "3000000000" is clamped instead
				// of rejected; text beyond long range, or a decimal such as "1.5", throws and is
				// ignored.
				long value = Long.parseLong(maxFiles);
				if(value > Integer.MAX_VALUE) value = Integer.MAX_VALUE;
				if(value < 1) value = 1;
				logFileOptions.setCount((int)value);
			} catch (NumberFormatException e) {
				// Ignore
			}
		}
	}
	
	/**
	 * The item listener runs apply on every toggle unless refresh is setting the state.
	 */
	private JCheckBox getChckbxAppend() {
		if(chckbxAppend == null) {
			chckbxAppend = new JCheckBox("Append");
			chckbxAppend.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if(!refreshing) apply();
				}
			});
			chckbxAppend.setToolTipText("Append to existin log file ?");
		}
		return chckbxAppend;
	}
	/**
	 * Toggling this checkbox sets async to its inverse through apply, unless refresh is running.
	 */
	private JCheckBox getChckbxSynchronize() {
		if(chckbxSynchronize == null) {
			chckbxSynchronize = new JCheckBox("Synchronize");
			chckbxSynchronize.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if(!refreshing) apply();
				}
			});
			chckbxSynchronize.setToolTipText("Synchronized logging ?");
		}
		return chckbxSynchronize;
	}
}
