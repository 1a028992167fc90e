/*
 * Shows an installer page that lists the artifacts offered by the selected update sites and lets
 * the user check which ones to download and install. refresh() rebuilds the table through
 * refreshArtifacts(), which merges every site index into one ArtifactModel, sorts it, and sets
 * each row's enabled and checked state from the upgrade set and the installed copies. Check
 * changes arrive on the table model's check model, where one listener relabels the Next button and
 * ArtifactSelectionListener cascades dependency selection through resolveDependency() before
 * updating the size summary label. The table model is created in the constructor and must exist
 * before any of these methods run; refreshArtifacts() also needs a page context that has an
 * installation directory.
 */
package com.dravivik.infection.swing;

import com.dravivik.infection.Artifact;
import com.dravivik.infection.ArtifactDependency;
import com.dravivik.infection.Infection;
import com.dravivik.infection.InfectionIndex;
import com.dravivik.infection.InfectionSite;
import com.dravivik.infection.install.ArtifactKey;
import com.dravivik.infection.install.ArtifactModel;
import com.dravivik.infection.install.InstallationArtifactTableModel;
import com.dravivik.infection.install.InstallerPageContext;
import com.dravivik.project.common.VersionComparator;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * this is the panel from the Installer, which contains the table to choose
 * artifacts from
 */
public class InstallationArtifactTablePanel extends InstallerPagePanel {
	private static final long serialVersionUID = -901831748552873299L;
	private static final Logger logger = Logger
			.getLogger(InstallationArtifactTablePanel.class.getName());

	/**
	 * One shared instance, so its adjusting flag stays in effect across nested events raised while
	 * it is still running.
	 */
	private final ArtifactSelectionListener artifactSelectionListener = new ArtifactSelectionListener();

	/**
	 * Holds all per-row state (the artifact, enabled, checked) that the other methods read and
	 * change; it is created in initInstallationArtifactsPanel() and nearly every method assumes it
	 * is non-null.
	 */
	private InstallationArtifactTableModel artifactTableModel;

	/**
	 * The component fields start null and are each built once by their getter, which also wires up
	 * their listeners.
	 */
	private JScrollPane jScrollPane2 = null;
	private JPanel jPanel4 = null;
	private JPanel jPanel9 = null;
	private InstallationArtifactTable artifactTable = null;
	private JButton jButtonArtifactsNext = null;
	private JButton jButton1 = null;
	private JLabel jLabelArtifactDownloadInfo = null;
	private JCheckBox jCheckBoxArtifactsLatest = null;
	private JButton jButtonArtifactDeselectAll = null;
	private JCheckBox jCheckBoxArtifactsResolve = null;
	private JCheckBox jCheckBoxArtifactsResolveOptional = null;
	private InstallerBanner infectionBanner;

	/**
	 * ListSelectionListener
	 */
	protected class ArtifactSelectionListener implements ListSelectionListener {

		/**
		 * Re-entrancy guard: resolveDependency() checks rows through the check model, which raises
		 * more selection events back into this listener, and while the flag is set those nested
		 * events are dropped so the cascade is driven only by the outer event.
		 */
		private boolean adjusting = false;

		/* (non-Javadoc)
		 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
		 */
		@Override
		public void valueChanged(ListSelectionEvent ev) {
			if (this.adjusting)
				return;
			// Events sent while a selection is still being adjusted are skipped; the final event
			// carries the settled range.
			if (ev.getValueIsAdjusting())
				return;
			try {
				this.adjusting = true;
				// The changed range can hold rows that were just unchecked as well as checked
				// ones, so the rows are counted before deciding whether to cascade.
				int first = ev.getFirstIndex();
				int last = ev.getLastIndex();
				int selCount = 0;
				for (int i = first; i <= last; i++) {
					if (artifactTableModel.isArtifactChecked(i)) {
						selCount++;
					}
				}
				// Cascading only starts when at least one row in the range is now checked; a pure
				// deselection skips straight to the info refresh.
				if (selCount > 0) {
					// select new artifact(s)

					// now cascade the resolve of dependencies for all selected
					// artifacts !
					boolean autoResolve = getJCheckBoxArtifactsResolve()
							.isSelected();
					boolean resolveOptional = getJCheckBoxArtifactsResolveOptional()
							.isSelected();

					// The checkbox is read here on each event, so toggling it changes later
					// cascades but does not touch rows that are already checked.
					if (autoResolve) {
						// add all selected artifacts to the queue
						ArrayList arts = new ArrayList();
						for (int i = first; i <= last; i++) {
							if (artifactTableModel.isArtifactChecked(i)) {
								Artifact art = artifactTableModel
										.getArtifactAt(i);
								if (art != null) {
									arts.add(art);
								}
							}
						}
						// process the queue
						while (!arts.isEmpty()) {
							// Breadth-first walk: resolveDependency() appends each artifact it
							// picks to arts, so dependencies of dependencies are handled in turn,
							// e.g. checking A that needs B that needs C queues A, then B, then C.
							Artifact fact = (Artifact) arts.remove(0);
							int deps = fact.getDependencyCount();
							for (int k = 0; k < deps; k++) {
								ArtifactDependency dep = fact
										.getDependencyAt(k);
								// Null dependencies are ignored, and optional ones are followed
								// only while the optional checkbox is selected.
								if (dep != null
										&& (resolveOptional || !dep
												.isOptional()))
									resolveDependency(dep, arts);
							}
						}
					}
				}
			} catch (Exception e) {
				// Failures are logged instead of being thrown back into the Swing event dispatch.
				logger.log(Level.SEVERE, e.getMessage(), e);
			} finally {
				// Cleared in finally so an exception cannot leave the listener muted for all later
				// events.
				this.adjusting = false;
			}
			// Runs after the guard is cleared, for every event that got past the two early
			// returns, deselections included.
			refreshSelectedArtifactInfo();
		}
	};

	/**
	 * This is the default constructor
	 */
	public InstallationArtifactTablePanel() {
		// Grid layout in one column: row 0 holds the banner, row 1 the scrolling table (weights
		// 1.0 so it takes all spare space), row 2 the option controls and row 3 the Back/Install
		// buttons.
		GridBagConstraints gbcTableRow = new GridBagConstraints();
		gbcTableRow.gridx = 0;
		gbcTableRow.fill = GridBagConstraints.HORIZONTAL;
		gbcTableRow.insets = new Insets(0, 0, 4, 0);
		gbcTableRow.gridy = 1;
		GridBagConstraints gbcButtons = new GridBagConstraints();
		gbcButtons.anchor = GridBagConstraints.WEST;
		gbcButtons.insets = new Insets(0, 4, 5, 4);
		gbcButtons.gridx = 0;
		gbcButtons.gridy = 2;
		gbcButtons.weightx = 1.0;
		gbcButtons.fill = GridBagConstraints.HORIZONTAL;
		GridBagConstraints gbcNavPanel = new GridBagConstraints();
		gbcNavPanel.gridx = 0;
		gbcNavPanel.fill = GridBagConstraints.HORIZONTAL;
		gbcNavPanel.gridy = 3;
		GridBagConstraints gbcScroll = new GridBagConstraints();
		gbcScroll.fill = GridBagConstraints.BOTH;
		gbcScroll.gridx = 0;
		gbcScroll.gridy = 1;
		gbcScroll.weightx = 1.0;
		gbcScroll.weighty = 1.0;
		gbcScroll.insets = new Insets(4, 4, 5, 4);
		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(826, 465));
		
		GridBagConstraints gbc_infectionBanner = new GridBagConstraints();
		gbc_infectionBanner.fill = GridBagConstraints.HORIZONTAL;
		gbc_infectionBanner.gridx = 0;
		gbc_infectionBanner.gridy = 0;
		this.add(getInfectionBanner(),gbc_infectionBanner);

		this.add(getJScrollPane2(), gbcScroll);
		this.add(getJPanel4(), gbcNavPanel);
		this.add(getJPanel9(), gbcButtons);
		// Runs after the child components exist; it installs the model on the table and styles the
		// Install button.
		initInstallationArtifactsPanel();
	}

	protected void initInstallationArtifactsPanel() {
		// A fresh model with no rows; rows are only added by refreshArtifacts().
		artifactTableModel = new InstallationArtifactTableModel();
		getArtifactTable().setModel(artifactTableModel);
		// Any structural change to the model, such as rows added or cleared, re-evaluates the Next
		// button label.
		artifactTableModel.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent ev) {
				checkArtifactsSelected();
			}
		});

		// Two listeners share the check model: this one keeps the button label current, and the
		// next one cascades dependency selection.
		artifactTableModel.getCheckModel().addListSelectionListener(
				new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent e) {
						checkArtifactsSelected();
					}
				});

		artifactTableModel.getCheckModel().addListSelectionListener(
				this.artifactSelectionListener);

		// Fallback font used when the Back button reports no font.
		String fontName = "dialog";
		int normalFontSize = 14;
		Font font = this.getJButton1().getFont();
		if (font != null) {
			fontName = font.getName();
			normalFontSize = font.getSize();
		}
		// Integer arithmetic, so a 12-point font becomes 16 and a 14-point font becomes 56 / 3 =
		// 18.
		int largeFontSize = normalFontSize * 4 / 3;
		this.getJButtonArtifactsNext().setFont(
				new Font(fontName, Font.BOLD, largeFontSize));
	}

	/**
	 * This method initializes jScrollPane2
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane2() {
		if (jScrollPane2 == null) {
			jScrollPane2 = new JScrollPane();
			jScrollPane2.setViewportView(getArtifactTable());
		}
		return jScrollPane2;
	}

	/**
	 * This method initializes jPanel4
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel4() {
		if (jPanel4 == null) {
			GridBagConstraints gbcBack = new GridBagConstraints();
			gbcBack.gridx = 0;
			gbcBack.insets = new Insets(4, 4, 4, 4);
			gbcBack.anchor = GridBagConstraints.SOUTHWEST;
			gbcBack.gridy = 0;
			GridBagConstraints gbcNext = new GridBagConstraints();
			gbcNext.insets = new Insets(4, 4, 4, 4);
			// -1 is GridBagConstraints.RELATIVE; with weightx 1.0 and EAST anchoring, the Install
			// button takes the spare width and sits at the right edge, while Back stays in column
			// 0 on the left.
			gbcNext.gridy = -1;
			gbcNext.anchor = GridBagConstraints.EAST;
			gbcNext.weightx = 1.0;
			gbcNext.gridx = 1;
			jPanel4 = new JPanel();
			jPanel4.setLayout(new GridBagLayout());
			jPanel4.add(getJButtonArtifactsNext(), gbcNext);
			jPanel4.add(getJButton1(), gbcBack);
		}
		return jPanel4;
	}

	/**
	 * This method initializes jPanel9
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel9() {
		if (jPanel9 == null) {
			GridBagConstraints gbcInfoLabel = new GridBagConstraints();
			gbcInfoLabel.insets = new Insets(4, 4, 5, 5);
			gbcInfoLabel.gridx = 0;
			gbcInfoLabel.fill = GridBagConstraints.HORIZONTAL;
			gbcInfoLabel.anchor = GridBagConstraints.NORTH;
			gbcInfoLabel.gridy = 0;
			this.jLabelArtifactDownloadInfo = new JLabel();
			// Placeholder text, replaced whenever refreshSelectedArtifactInfo() runs.
			this.jLabelArtifactDownloadInfo.setText("JLabelInfo abcdefg");
			GridBagConstraints gbcResolveOptional = new GridBagConstraints();
			gbcResolveOptional.gridx = 2;
			gbcResolveOptional.anchor = GridBagConstraints.WEST;
			gbcResolveOptional.insets = new Insets(0, 0, 5, 8);
			gbcResolveOptional.gridy = 0;
			GridBagConstraints gbcResolve = new GridBagConstraints();
			gbcResolve.insets = new Insets(0, 0, 0, 5);
			gbcResolve.gridx = 1;
			gbcResolve.anchor = GridBagConstraints.WEST;
			gbcResolve.gridy = 1;
			GridBagConstraints gbcDeselectAll = new GridBagConstraints();
			gbcDeselectAll.gridx = 0;
			gbcDeselectAll.insets = new Insets(0, 4, 0, 5);
			gbcDeselectAll.weightx = 1.0;
			gbcDeselectAll.anchor = GridBagConstraints.WEST;
			gbcDeselectAll.gridy = 1;
			GridBagConstraints gbcLatest = new GridBagConstraints();
			gbcLatest.anchor = GridBagConstraints.WEST;
			gbcLatest.gridx = 1;
			gbcLatest.gridy = 0;
			gbcLatest.insets = new Insets(0, 0, 5, 8);
			jPanel9 = new JPanel();
			jPanel9.setLayout(new GridBagLayout());
			// Row 0 holds the info label, the latest-only box and the optional box; row 1 holds
			// Deselect All (weightx 1.0) and the resolve box.
			jPanel9.add(getJCheckBoxArtifactsLatest(), gbcLatest);
			jPanel9.add(getJButtonArtifactDeselectAll(), gbcDeselectAll);
			jPanel9.add(getJCheckBoxArtifactsResolve(), gbcResolve);
			jPanel9.add(getJCheckBoxArtifactsResolveOptional(),
					gbcResolveOptional);
			jPanel9.add(jLabelArtifactDownloadInfo, gbcInfoLabel);
		}
		return jPanel9;
	}

	/**
	 * This method initializes artifactTable
	 * 
	 * @return InstallationArtifactTable
	 */
	private InstallationArtifactTable getArtifactTable() {
		if (this.artifactTable == null) {
			this.artifactTable = new InstallationArtifactTable();
		}
		return this.artifactTable;
	}

	/**
	 * This method initializes jButtonArtifactsNext
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonArtifactsNext() {
		if (jButtonArtifactsNext == null) {
			jButtonArtifactsNext = new JButton();
			jButtonArtifactsNext.setIcon(new ImageIcon(
					getClass()
							.getResource(
									"/com/dravivik/infection/icons/install.gif")));
			// This initial label is replaced by checkArtifactsSelected() with "Install >" or "Next
			// >" as soon as the model reports a change.
			jButtonArtifactsNext.setText("Install");
			jButtonArtifactsNext
					.setToolTipText("Download and install the selected artifacts...");
			jButtonArtifactsNext.setMargin(new Insets(2, 4, 2, 4));
			// Clicking only delegates to the page context; the checked rows are read elsewhere,
			// through getSelectedDownloadArtifacts().
			jButtonArtifactsNext.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					actionArtifactsNext();
				}
			});
		}
		return jButtonArtifactsNext;
	}

	/**
	 * This method initializes jButton1
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButton1() {
		if (jButton1 == null) {
			jButton1 = new JButton();
			jButton1.setText("< Back");
			jButton1.setToolTipText("Back to previous page..");
			jButton1.setMargin(new Insets(2, 4, 2, 4));
			jButton1.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					actionArtifactsPrev();
				}
			});
		}
		return jButton1;
	}

	/**
	 * This method initializes jCheckBoxArtifactsLatest
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getJCheckBoxArtifactsLatest() {
		if (jCheckBoxArtifactsLatest == null) {
			jCheckBoxArtifactsLatest = new JCheckBox();
			jCheckBoxArtifactsLatest.setText("show latest version only");
			jCheckBoxArtifactsLatest
					.setToolTipText("show latest version only ?");
			// Starts selected, so older versions are hidden by default.
			jCheckBoxArtifactsLatest.setSelected(true);
			// Each toggle rebuilds the whole table, which discards the user's current checks and
			// reapplies the computed defaults.
			jCheckBoxArtifactsLatest.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					refreshArtifacts();
				}
			});
		}
		return jCheckBoxArtifactsLatest;
	}

	private JButton getJButtonArtifactDeselectAll() {
		if (jButtonArtifactDeselectAll == null) {
			jButtonArtifactDeselectAll = new JButton();
			jButtonArtifactDeselectAll
					.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			jButtonArtifactDeselectAll.setMargin(new Insets(0, 4, 0, 4));
			jButtonArtifactDeselectAll.setText("Deselect All");
			jButtonArtifactDeselectAll.setIcon(new ImageIcon(
					getClass()
							.getResource(
									"/com/dravivik/infection/icons/deselect_all.gif")));
			jButtonArtifactDeselectAll.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Deselection goes through setArtifactSelected(), so disabled (installed) rows
					// keep their state.
					deselectAllArtifacts();
				}
			});
		}
		return jButtonArtifactDeselectAll;
	}

	private JCheckBox getJCheckBoxArtifactsResolve() {
		if (jCheckBoxArtifactsResolve == null) {
			jCheckBoxArtifactsResolve = new JCheckBox();
			jCheckBoxArtifactsResolve.setText("resolve dependencies");
			jCheckBoxArtifactsResolve.setMargin(new Insets(0, 2, 2, 2));
			jCheckBoxArtifactsResolve.setToolTipText("resolve dependencies ?");
			// Has no listener; its value is read only by the selection listener at the moment a
			// check arrives.
			jCheckBoxArtifactsResolve.setSelected(true);
		}
		return jCheckBoxArtifactsResolve;
	}

	private JCheckBox getJCheckBoxArtifactsResolveOptional() {
		if (jCheckBoxArtifactsResolveOptional == null) {
			jCheckBoxArtifactsResolveOptional = new JCheckBox();
			jCheckBoxArtifactsResolveOptional.setSelected(true);
			jCheckBoxArtifactsResolveOptional
					.setText("resolve optional features");
			jCheckBoxArtifactsResolveOptional
					.setToolTipText("resolve optional dependencies ?");
			jCheckBoxArtifactsResolveOptional.setMargin(new Insets(0, 2, 2, 2));
		}
		return jCheckBoxArtifactsResolveOptional;
	}

	public InstallerBanner getInfectionBanner() {
		// Created lazily with a fixed title; refresh() decorates it each time the page is shown.
		if (infectionBanner == null) {
			infectionBanner = new InstallerBanner();
			infectionBanner.setTitle("Artifacts");
			infectionBanner.setForeground(Color.WHITE);
		}
		return infectionBanner;
	}

	/* (non-Javadoc)
	 * @see com.dravivik.infection.swing.InstallerPagePanel#refresh()
	 */
	@Override
	protected synchronized void refresh() {
		// The banner is decorated before the rows are rebuilt.
		this.decorateBanner(this.getInfectionBanner());
		this.refreshArtifacts();
	}

	protected void refreshArtifacts() {
		// Read before the table is cleared and reused for every key below.
		boolean latestOnly = getJCheckBoxArtifactsLatest().isSelected();
		// Clearing comes first, so a missing context or installation directory leaves an empty
		// table rather than stale rows.
		artifactTableModel.removeAllArtifacts();

		InstallerPageContext context = getPageContext();
		if (context == null)
			return;

		if (context.getInstallationDirectory() == null)
			return;

		InfectionSite[] sites = context.getSelectedUpdateSitesRecursive();
		// A null site array is treated as zero sites.
		int numSites = (sites == null ? 0 : sites.length);
		if (logger.isLoggable(Level.FINE)) {
			logger
					.fine("Number of selected update-sites (recursive): "
							+ numSites);
		}
		// One model gathers the artifacts of every site that has an index; sites without an index
		// add nothing.
		ArtifactModel availArtifactModel = new ArtifactModel();
		for (int i = 0; i < numSites; i++) {
			InfectionSite site = sites[i];
			InfectionIndex siteIndex = site.getIndex();
			if (siteIndex != null) {
				context.enumerateAvailableArtifacts(siteIndex,
						availArtifactModel);
			}
		}
		int availArtifactCount = availArtifactModel.getArtifactCount();
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Number of available artifacts: " + availArtifactCount);
		}

		ArtifactModel upgradeArtifactModel = null;
		try {
			upgradeArtifactModel = context
					.computeUpgradeArtifacts(availArtifactModel);
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		int upgradeArtifactCount = (upgradeArtifactModel == null ? 0
				: upgradeArtifactModel.getArtifactCount());
		if (logger.isLoggable(Level.FINE)) {
			logger
					.fine("Number of upgrade artifacts: "
							+ upgradeArtifactCount);
		}

		boolean ascendingVersion = true;
		// Sorts each key's versions in ascending order; the latest-only filter below keeps the
		// last entry per key, and resolveDependency() relies on older versions coming first.
		availArtifactModel.sortArtifactsByVersion(ascendingVersion);
		ArtifactKey[] artifactKeys = availArtifactModel
				.enumerateArtifactKeys();
		int numArtifactKeys = (artifactKeys == null ? 0 : artifactKeys.length);
		if (numArtifactKeys > 0) {
			// sort by name, version
			Arrays.sort(artifactKeys);
		}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Number of available artifact keys: "
					+ numArtifactKeys);
		}

		for (int i = 0; i < numArtifactKeys; i++) {
			ArtifactKey artifactKey = artifactKeys[i];
			Artifact[] availArtifacts = availArtifactModel
					.findArtifactsForKey(artifactKey);
			if (availArtifacts == null)
				continue;
			int numArtifacts = availArtifacts.length;
			if (numArtifacts < 1)
				continue;
			for (int k = 0; k < numArtifacts; k++) {
				Artifact artifact = availArtifacts[k];
				if (artifact == null)
					continue;
				String version = artifact.getVersion();
				// exclude installed artifacts
				boolean enabled = true;
				boolean selected = false;
				if (upgradeArtifactModel != null) {
					Artifact[] upgradeArtifacts = upgradeArtifactModel
							.findArtifactsForVersion(artifactKey, version);
					// A version found in the upgrade model starts checked.
					if (upgradeArtifacts != null
							&& upgradeArtifacts.length > 0) {
						// upgrade artifacts: select them
						selected = true;
					}
				}
				// A preselected upgrade is kept even when it is not the newest; e.g. with versions
				// 1.0, 1.1 and 2.0 and 1.1 an upgrade, rows 1.1 and 2.0 are shown.
				if (!selected && latestOnly) {
					// just the latest version
					if (k < numArtifacts - 1) {
						continue;
					}
				}
				// Cleared first so only an installed copy can give the row an install time.
				artifact.setInstallTime(0L);
				String factName = artifact.getName();
				Artifact existing = context.getInstalledArtifact(factName,
						version);
				if (existing != null) {
					artifact.setInstallTime(existing.getInstallTime());
					// A verified installed copy makes the row disabled and unchecked, and
					// isArtifactInstalled() reads a disabled row as installed; if verification
					// throws, the row stays enabled and is checked so it is downloaded again.
					try {
						context.verifyInstalledArtifact(artifact);
						enabled = false;
						selected = false;
					} catch(Exception e) {
						// not verified => redownload
						selected = true;
					}
				}
				// The current row count is the index the next added row gets, captured before the
				// add.
				int row = artifactTableModel.getRowCount();
				artifactTableModel.addArtifact(artifact);
				artifactTableModel.enableArtifact(row, enabled);
				artifactTableModel.selectArtifact(row, selected, false);
				if (selected) {
					logger.info("refreshArtifacts: key=" + artifactKey
							+ ", select artifact=" + artifact);
				}
			}
		}
	}

	/**
	 * @param artifacts
	 * set of Artifact
	 */
	protected void resolveArtifacts(Set artifacts) {
		// Only the given set's direct dependencies are resolved here: artifacts picked by
		// resolveDependency() go into queue, which this loop never reads, so their own
		// dependencies are not followed.
		LinkedList todo = new LinkedList();
		todo.addAll(artifacts);
		LinkedList queue = new LinkedList();
		while (!todo.isEmpty()) {
			Artifact art = (Artifact) todo.removeFirst();
			int depCount = art.getDependencyCount();
			for (int i = 0; i < depCount; i++) {
				ArtifactDependency dep = art.getDependencyAt(i);
				// Optional dependencies are followed only while the optional checkbox is selected.
				if (dep != null
						&& (!dep.isOptional() || this
								.getJCheckBoxArtifactsResolveOptional()
								.isSelected()))
					resolveDependency(dep, queue);
			}
		}
	}
	
	/**
	 * @param dep
	 * @param queue
	 */
	protected void resolveDependency(ArtifactDependency dep, Collection queue) {
		// Finds the first row, in table order, that satisfies the dependency, and at most checks
		// one row and queues one artifact.
		String depName = dep.getArtifact();
		String depVersion = dep.getVersion();
		int selectIndex = -1;
		Artifact selectArt = null;
		// Rows are scanned in table order, which within one name is ascending version.
		int num = this.artifactTableModel.getRowCount();
		for (int c = 0; c < num; c++) {
			Artifact art = this.artifactTableModel.getArtifactAt(c);
			if (art == null)
				continue;
			String artName = art.getName();
			if (artName == null || !artName.equals(depName))
				continue;
			// match artifact search
			String artVer = art.getVersion();
			// With no required version the first row with a matching name is taken; with one, rows
			// lacking a version are skipped.
			if (depVersion != null) {
				if (artVer == null)
					continue;
				if (artVer.equals(depVersion))
					;
				else {
					// check version: replace if greater
					if (VersionComparator.compareVersion(artVer, depVersion) > 0) {
						if (!this.artifactTableModel.isArtifactChecked(c)) {
							selectIndex = c;
							selectArt = art;
						} else {
							selectIndex = -1;
						}
						break;
					}
					// don't select ?
					continue;
				}
			}
			// artVer == depVersion: select this
			if (!this.artifactTableModel.isArtifactChecked(c)
					&& this.artifactTableModel.isArtifactEnabled(c)) {
				// check iff there are newer artifacts selected
				boolean newerSelected = false;
				for (int k = 0; k < num; k++) {
					Artifact x = artifactTableModel.getArtifactAt(k);
					if (x == null || k == c)
						continue;
					String xName = x.getName();
					if (!artName.equals(xName))
						continue;
					// xName == artName !
					String xVer = x.getVersion();
					// Other rows of the same name that are no newer, or lack a version, get
					// unchecked; this happens as the scan goes, so rows unchecked before a newer
					// one is found stay unchecked.
					if (artVer == null || xVer == null
							|| VersionComparator.compareVersion(xVer, artVer) <= 0) {
						// upgrade installed or selected artifacts
						this.artifactTableModel.selectArtifact(k, false, false);
					} else {
						// xVer > artVer
						if (this.isArtifactInstalled(k)
								|| this.isArtifactSelected(k)) {
							// A newer row that is installed or checked already covers the
							// dependency, so this row is not picked.
							newerSelected = true;
							break;
						}
					}
				}
				if (!newerSelected) {
					selectIndex = c;
					selectArt = art;
				}
			}
			// The first row that reaches this point ends the search, whether or not it was picked.
			break;
		}
		if (selectIndex >= 0) {
			// A picked row is checked only if it is enabled, but it is queued either way so its
			// own dependencies are still resolved.
			if (this.artifactTableModel.isArtifactEnabled(selectIndex)) {
				this.artifactTableModel.selectArtifact(selectIndex, true, false);
			}
			queue.add(selectArt);
		}
	}
	
	/**
	 * Goes through setArtifactSelected(), so disabled rows and rows already checked are left
	 * alone.
	 */
	protected void selectAllArtifacts() {
		int num = artifactTableModel.getRowCount();
		for (int c = 0; c < num; c++) {
			setArtifactSelected(c, true);
		}
		// The table is repainted once, after all rows are updated.
		getArtifactTable().repaint();
	}

	protected void deselectAllArtifacts() {
		int num = artifactTableModel.getRowCount();
		for (int c = 0; c < num; c++) {
			setArtifactSelected(c, false);
		}
		getArtifactTable().repaint();
	}

	protected boolean isArtifactSelected(int row) {
		return artifactTableModel.isArtifactChecked(row);
	}
	/**
	 * Relies on refreshArtifacts() disabling only rows whose installed copy verified.
	 */
	protected boolean isArtifactInstalled(int row) {
		return !artifactTableModel.isArtifactEnabled(row);
	}

	protected void setArtifactSelected(int row, boolean selected) {
		// No-op on disabled rows and on rows already in the requested state, so unchanged rows
		// raise no events.
		if (artifactTableModel.isArtifactEnabled(row)
				&& (isArtifactSelected(row) != selected)) {
			artifactTableModel.selectArtifact(row, selected, false);
		}
	}
	
	protected void checkArtifactsSelected() {
		int selCount = getArtifactSelectionCount();
		// "Install >" when any row is checked, "Next >" when none are.
		String text = (selCount > 0 ? "Install >" : "Next >");
		// The text is set only when it differs from the current one.
		if (!text.equals(getJButtonArtifactsNext().getText())) {
			getJButtonArtifactsNext().setText(text);
		}
	}
	protected int getArtifactSelectionCount() {
		int sel = 0;
		int num = artifactTableModel.getRowCount();
		for (int i = 0; i < num; i++) {
			if (artifactTableModel.isArtifactChecked(i)) {
				sel++;
			}
		}
		return sel;
	}
	/**
	 * Checked rows in table order, rows without an artifact dropped; with nothing checked the
	 * result is an empty array, not null.
	 */
	protected Artifact[] getSelectedDownloadArtifacts() {
		List list = new LinkedList();
		int num = artifactTableModel.getRowCount();
		for (int i = 0; i < num; i++) {
			if (!artifactTableModel.isArtifactChecked(i))		continue;
			Artifact art = artifactTableModel.getArtifactAt(i);
			if (art != null) {
				list.add(art);
			}
		}
		return (Artifact[])list.toArray(new Artifact[list.size()]);
	}
	
	protected void refreshSelectedArtifactInfo() {
		int selCount = 0;
		long totalSize = 0L;
		boolean totalSizeExact = true;
		int count = artifactTableModel.getRowCount();
		for (int i = 0; i < count; i++) {
			if (!artifactTableModel.isArtifactChecked(i))	continue;
			// selected !
			selCount++;
			Artifact art = artifactTableModel.getArtifactAt(i);
			if (art == null) continue;
			int artLen = art.getLength();
			// A negative length marks an unknown size, which makes the shown total a lower bound.
			if (artLen >= 0) {
				totalSize += artLen;
			} else {
				totalSizeExact = false;
			}
		}
		String info = "Selected artifacts: " + selCount;
		// The size appears only when the total is positive; e.g. lengths 2048 and -1 give
		// "Selected artifacts: 2  (>~ 2 kB)".
		if (totalSize > 0) {
			String sizeStr = this.getSizeString(totalSize);
			if (totalSizeExact) {
				info += "  (" + sizeStr + ")";
			} else if (totalSize > 0) {
				info += "  (>~ " + sizeStr + ")";
			}
		}
		// The label already exists because the constructor built jPanel9.
		this.jLabelArtifactDownloadInfo.setText(info);
	}	
	protected String getSizeString(long size) {
		// Negative sizes print "N/A" and values under 1024 print as bytes.
		if (size < 0)	return "N/A";
		if (size < 1024) {
			return "" + size + " bytes";
		}
		// Rounds up to whole kB: 1024 gives 1 kB and 1500 gives (1499 / 1024) + 1 = 2 kB.
		long kb = ((size - 1) / 1024) + 1;
		if (kb < 1024) {
			return "" + kb + " kB";
		}
		// Computed from the rounded kB and kept to two decimals: 3000000 bytes is 2930 kB, 2930 /
		// 1024 = 2.861..., which prints as 2.86 MB.
		double mb = kb / 1024.0;
		mb = (Math.round(mb*100.0)) / 100.0;
		return "" + mb + " MB";
	}

	protected void actionArtifactsPrev() {
		// Without a page context the Back button does nothing.
		InstallerPageContext context = getPageContext();
		if (context == null)
			return;
		context.actionBack();
	}

	protected void actionArtifactsNext() {
		// Without a page context the Install button does nothing.
		InstallerPageContext context = getPageContext();
		if (context == null)
			return;
		context.actionNext();
	}

	/**
	 * 
	 * @throws Exception
	 */
	void actionShowArtifacts() throws Exception {
		logger.info("OLD stuff !!");
		
		Infection infection = null;
		try {
			infection = Infection.getInstance();
		} catch (Exception e) {
			// A failure to get the Infection instance is rethrown as an unchecked Error.
			throw new Error(e);
		}
		// Re-enables Install, rebuilds the rows and sets the same model on the table again.
		getJButtonArtifactsNext().setEnabled(true);
		refreshArtifacts();

		getArtifactTable().setModel(artifactTableModel);

		// Each dependency of the distribution artifact is resolved with a throwaway list, so only
		// the directly matching rows are checked and their own dependencies are not followed.
		String distName = getPageContext().getDistributionArtifactName();
		ArtifactDependency[] platformDep = getPageContext()
				.getDistributionArtifactDependencies(distName);
		if (platformDep != null) {
			for (int i = 0; i < platformDep.length; i++) {
				ArtifactDependency dep = platformDep[i];
				ArrayList temp = new ArrayList();
				resolveDependency(dep, temp);
			}
		}

		// resolve dependencies
		int unusedIndex = 0;

		InfectionIndex installationIndex = null;
		if (installationIndex != null) {
			InfectionIndex index = installationIndex;
			HashMap installedArtifacts = new HashMap();
			int installedCount = index.getArtifactCount();
			for (int c = 0; c < installedCount; c++) {
				Artifact installedArt = index.getArtifactAt(c);
				String factName = installedArt.getName();
				String factVersion = installedArt.getVersion();
				Artifact f = (Artifact) installedArtifacts.get(factName);
				String fVersion;
				if (f == null
						|| (fVersion = f.getVersion()) == null
						|| fVersion.compareTo(factVersion) < 0) {
					installedArtifacts.put(factName, installedArt);
				}
			}

			int availCount = artifactTableModel.getRowCount();
			for (int c = 0; c < availCount; c++) {
				if (this.isArtifactSelected(c)) {
					Artifact availArt = artifactTableModel.getArtifactAt(c);
					String factName = availArt.getName();
					String factVersion = availArt.getVersion();
					Artifact f = (Artifact) installedArtifacts.get(factName);
					String fVersion;
					if (f == null
							|| (fVersion = f.getVersion()) == null
							|| fVersion.compareTo(factVersion) < 0) {
						installedArtifacts.put(factName, availArt);
					}
				}
			}
			for (int c = 0; c < availCount; c++) {
				Artifact availArt = artifactTableModel.getArtifactAt(c);
				String factName = availArt.getName();
				String factVersion = availArt.getVersion();
				Artifact installedArt = (Artifact) installedArtifacts
						.get(factName);
				if (installedArt != null) {
					String installedVersion = installedArt.getVersion();
					if (installedVersion == null
							|| factVersion == null
							|| installedVersion.compareTo(factVersion) < 0) {
						if (artifactTableModel.isArtifactEnabled(c)) {
							for (int k = 0; k < availCount; k++) {
								Artifact x = artifactTableModel
										.getArtifactAt(k);
								if (x == null || k == c)
									continue;
								String xName = x.getName();
								if (!factName.equals(xName))
									continue;
								artifactTableModel.selectArtifact(k, false,
										false);
							}
							artifactTableModel.selectArtifact(c, true, false);
						}
					}
				}
			}
			Iterator i = installedArtifacts.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry me = (Map.Entry) i.next();
				Artifact fact = (Artifact) me.getValue();
				if (fact == null)
					continue;
				int depCount = fact.getDependencyCount();
				for (int j = 0; j < depCount; j++) {
					ArtifactDependency dep = fact.getDependencyAt(j);
					if (dep == null
							|| (dep.isOptional() && !getJCheckBoxArtifactsResolveOptional()
									.isSelected())) {
						continue;
					}
					String depName = dep.getArtifact();
					if (depName == null)
						continue;
					String depVer = dep.getVersion();

					Artifact art = index.getArtifact(depName, depVer);
					if (art == null) {
						int numArt = index.getArtifactCount();
						for (int k = 0; k < numArt; k++) {
							Artifact art2 = index.getArtifactAt(k);
							if (!depName.equals(art2.getName()))
								continue;
							// match artifact search
							if (depVer == null) {
								art = art2;
								break;
							} else {
								String art2Ver = art2.getVersion();
								if (art2Ver == null
										|| art2Ver.compareTo(depVer) < 0) {
									continue;
								}
								art = art2;
								break;
							}
						}
					}
					if (art != null)
						continue; // dependency resolved !
					// try to install dependency
					// parse artifact table for artifact
					for (int k = 0; k < availCount; k++) {
						Artifact availArt = artifactTableModel
								.getArtifactAt(k);
						if (!depName.equals(availArt.getName()))
							continue;
						if (!artifactTableModel.isArtifactEnabled(k))
							continue;
						String factVersion = availArt.getVersion();
						// select if dependency version is not greater
						if (factVersion == null ? depVer == null
								: (depVer == null || factVersion
										.compareTo(depVer) >= 0)) {
							artifactTableModel.selectArtifact(k, true, false);
						}
					}
				} // dep loop
			}
		}
		// The summary label is updated once, after all selection changes.
		refreshSelectedArtifactInfo();
		return;
	}

}
