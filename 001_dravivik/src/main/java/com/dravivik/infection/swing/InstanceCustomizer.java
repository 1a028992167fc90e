package com.dravivik.infection.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import com.dravivik.infection.Artifact;
import com.dravivik.infection.ArtifactDependency;
import com.dravivik.infection.InfectionIndex;
import com.dravivik.infection.InfectionInstallation;
import com.dravivik.infection.InfectionInstaller;
import com.dravivik.infection.InfectionInstance;
import com.dravivik.infection.JavaVM;
import com.dravivik.infection.JavaVMTester;
import com.dravivik.infection.install.InstallationArtifactTableModel;
import com.dravivik.infection.install.JavaRuntimeWizard;
import com.dravivik.project.common.VersionComparator;

/**
 * Editor of one infection instance, in tabs: the artifacts it uses (chosen from
 * the installed ones, with dependency checks), the Java VM and Java options (with
 * a test and the Java runtime wizard), the system properties and the logging.
 * Every change goes straight into the instance and fires the property change
 * "configuration".
 */
public class InstanceCustomizer extends JPanel
{
	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(InstanceCustomizer.class.getName());

	private InfectionInstallation installation;
	private InfectionInstaller installer;
	private InfectionIndex index;
	private InfectionInstance instance;
	private ArtifactDependency[] dependencies;

	private boolean refreshing;
	private boolean testRequired;
	private List errors = new ArrayList();

	private JTabbedPane tabbedPane;
	private JPanel artifactsPanel;
	private JPanel javaPanel;
	private InstallationArtifactTable artifactTable;
	private InstallationArtifactTableModel artifactTableModel;
	private JTextArea errorText;
	private JComboBox javaVMComboBox;
	private JTextField jvmOptionsField;
	private InstancePropertiesEditor propertiesEditor;
	private InstanceLoggingEditor loggingEditor;

	/**
	 * Creates the editor.
	 */
	public InstanceCustomizer()
	{
		setLayout(new BorderLayout());
		tabbedPane = new JTabbedPane();
		tabbedPane.addTab("Artifacts", getArtifactsPanel());
		tabbedPane.addTab("Java", getJavaPanel());
		propertiesEditor = new InstancePropertiesEditor();
		tabbedPane.addTab("Advanced", propertiesEditor);
		loggingEditor = new InstanceLoggingEditor();
		tabbedPane.addTab("Logging", loggingEditor);
		add(tabbedPane, BorderLayout.CENTER);
	}

	private JPanel getArtifactsPanel()
	{
		if (artifactsPanel == null)
		{
			artifactsPanel = new JPanel(new BorderLayout());
			artifactTable = new InstallationArtifactTable();
			artifactTableModel = (InstallationArtifactTableModel) artifactTable.getModel();
			artifactTableModel.addTableModelListener(new TableModelListener()
			{
				public void tableChanged(TableModelEvent e)
				{
					if (!refreshing)
					{
						applyArtifactSelection();
					}
				}
			});
			JScrollPane scroll = new JScrollPane(artifactTable);
			scroll.setPreferredSize(new Dimension(400, 150));
			artifactsPanel.add(scroll, BorderLayout.CENTER);

			JPanel south = new JPanel(new BorderLayout());
			errorText = new JTextArea(3, 40);
			errorText.setEditable(false);
			errorText.setOpaque(false);
			south.add(new JScrollPane(errorText), BorderLayout.CENTER);
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttons.add(createButton("Select All", new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					selectAllArtifacts(true);
				}
			}));
			buttons.add(createButton("Deselect All", new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					selectAllArtifacts(false);
				}
			}));
			buttons.add(createButton("Resolve", new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					resolveDistributionDependencies();
				}
			}));
			south.add(buttons, BorderLayout.SOUTH);
			artifactsPanel.add(south, BorderLayout.SOUTH);
		}
		return artifactsPanel;
	}

	private JPanel getJavaPanel()
	{
		if (javaPanel == null)
		{
			javaPanel = new JPanel(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.insets = new Insets(4, 4, 4, 4);
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridx = 0;
			gbc.gridy = 0;
			javaPanel.add(new JLabel("Java VM:"), gbc);
			gbc.gridy = 1;
			javaPanel.add(new JLabel("Java options:"), gbc);

			javaVMComboBox = new JComboBox();
			javaVMComboBox.setEditable(true);
			javaVMComboBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					applyJavaVM();
				}
			});
			jvmOptionsField = new JTextField(30);
			jvmOptionsField.getDocument().addDocumentListener(new DocumentListener()
			{
				public void insertUpdate(DocumentEvent e)
				{
					applyJvmOptions();
				}

				public void removeUpdate(DocumentEvent e)
				{
					applyJvmOptions();
				}

				public void changedUpdate(DocumentEvent e)
				{
					applyJvmOptions();
				}
			});
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.weightx = 1.0D;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			javaPanel.add(javaVMComboBox, gbc);
			gbc.gridy = 1;
			javaPanel.add(jvmOptionsField, gbc);

			gbc.gridx = 2;
			gbc.weightx = 0.0D;
			javaPanel.add(createButton("Wizard..", new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					clickShowJavaOptionsWizard();
				}
			}), gbc);

			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.gridwidth = 3;
			gbc.weighty = 1.0D;
			javaPanel.add(new JPanel(), gbc);
		}
		return javaPanel;
	}

	private JButton createButton(String text, ActionListener listener)
	{
		JButton button = new JButton(text);
		button.addActionListener(listener);
		return button;
	}

	/**
	 * Sets the installation.
	 */
	public void setInstallation(InfectionInstallation installation)
	{
		this.installation = installation;
	}

	/**
	 * Sets the installer.
	 */
	public void setInstaller(InfectionInstaller installer)
	{
		this.installer = installer;
	}

	/**
	 * Sets the index of the installation.
	 */
	public void setIndex(InfectionIndex index)
	{
		this.index = index;
	}

	/**
	 * Sets the instance to edit.
	 */
	public void setInstance(InfectionInstance instance)
	{
		this.instance = instance;
	}

	/**
	 * Sets the dependencies of the distribution that the instance must fulfil.
	 */
	public void setDependencies(ArtifactDependency[] dependencies)
	{
		this.dependencies = dependencies;
	}

	/**
	 * Shows the instance: its artifacts among the installed ones, its Java VM
	 * (the running one if it has none), Java options, properties and logging.
	 */
	public void refresh()
	{
		try
		{
			refreshing = true;
			artifactTableModel.removeAllArtifacts();
			javaVMComboBox.removeAllItems();
			if (instance != null && index != null)
			{
				List artifacts = new ArrayList();
				int num = index.getArtifactCount();
				for (int i = 0; i < num; i++)
				{
					artifacts.add(index.getArtifactAt(i));
				}
				List missing = getMissingArtifacts();
				artifacts.addAll(missing);
				artifacts = InstallationArtifactTable.createArtifactList(artifacts);
				for (int row = 0; row < artifacts.size(); row++)
				{
					Artifact art = (Artifact) artifacts.get(row);
					artifactTableModel.addArtifact(art);
					artifactTableModel.enableArtifact(row, true);
					artifactTableModel.setArtifactMissing(row, missing.contains(art));
					artifactTableModel.selectArtifact(row, isUsed(art), false);
				}

				if (instance.getJavaVM() == null || instance.getJavaVM().getExecutable() == null)
				{
					instance.setJavaVM(JavaVM.getRunningJavaVM());
				}
				javaVMComboBox.addItem(instance.getJavaVM().getExecutable());
				num = index.getJavaVMCount();
				for (int i = 0; i < num; i++)
				{
					addJavaVMItem(index.getJavaVMAt(i).getExecutable());
				}
				addJavaVMItem(JavaVM.getRunningJavaVM().getExecutable());
				javaVMComboBox.setSelectedIndex(0);
			}
			testRequired = false;
		}
		finally
		{
			refreshing = false;
		}
		refreshJvmOptions();
		propertiesEditor.setInstance(instance);
		loggingEditor.setInstallation(installation);
		loggingEditor.setIndex(index);
		loggingEditor.setInstance(instance);
		loggingEditor.refreshAsync();
		checkErrors();
	}

	private void addJavaVMItem(String executable)
	{
		for (int i = 0; i < javaVMComboBox.getItemCount(); i++)
		{
			if (javaVMComboBox.getItemAt(i).equals(executable))
			{
				return;
			}
		}
		javaVMComboBox.addItem(executable);
	}

	/**
	 * Shows the instance's Java options in the options field.
	 */
	public void refreshJvmOptions()
	{
		StringBuffer sb = new StringBuffer();
		if (instance != null)
		{
			for (int i = 0; i < instance.getJavaOptionCount(); i++)
			{
				if (sb.length() > 0)
				{
					sb.append(' ');
				}
				sb.append(instance.getJavaOptionAt(i));
			}
		}
		try
		{
			refreshing = true;
			jvmOptionsField.setText(sb.toString());
		}
		finally
		{
			refreshing = false;
		}
	}

	private void applyJavaVM()
	{
		if (refreshing || instance == null)
		{
			return;
		}
		Object item = javaVMComboBox.getSelectedItem();
		String executable = (item == null) ? "" : item.toString().trim();
		JavaVM jvm = instance.getJavaVM();
		if (executable.length() < 1 || (jvm != null && executable.equals(jvm.getExecutable())))
		{
			return;
		}
		jvm = new JavaVM();
		jvm.setExecutable(executable);
		instance.setJavaVM(jvm);
		testRequired = true;
		fireConfigurationChanged();
	}

	private void applyJvmOptions()
	{
		if (refreshing || instance == null)
		{
			return;
		}
		instance.clearJavaOptions();
		StringTokenizer tok = new StringTokenizer(jvmOptionsField.getText());
		while (tok.hasMoreTokens())
		{
			instance.addJavaOption(tok.nextToken());
		}
		testRequired = true;
		fireConfigurationChanged();
	}

	private void fireConfigurationChanged()
	{
		firePropertyChange("configuration", null, instance);
	}

	/**
	 * Returns whether the instance uses the artifact (same name and version).
	 */
	private boolean isUsed(Artifact art)
	{
		for (int i = 0; i < instance.getArtifactCount(); i++)
		{
			Artifact a = instance.getArtifactAt(i);
			if (a.getName().equals(art.getName()) && String.valueOf(a.getVersion()).equals(String.valueOf(art.getVersion())))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Makes the checked rows the artifacts of the instance and checks again.
	 */
	private void applyArtifactSelection()
	{
		if (instance == null)
		{
			return;
		}
		instance.clearArtifacts();
		for (int row = 0; row < artifactTableModel.getRowCount(); row++)
		{
			if (artifactTableModel.isArtifactChecked(row))
			{
				Artifact art = artifactTableModel.getArtifactAt(row);
				Artifact used = new Artifact();
				used.setName(art.getName());
				used.setVersion(art.getVersion());
				instance.addArtifact(used);
			}
		}
		checkErrors();
		fireConfigurationChanged();
	}

	/**
	 * Selects the latest installed version of each artifact (deselecting the
	 * others), or deselects all artifacts.
	 */
	public void selectAllArtifacts(boolean select)
	{
		Map latest = new HashMap();
		for (int row = 0; row < artifactTableModel.getRowCount(); row++)
		{
			Artifact art = artifactTableModel.getArtifactAt(row);
			Integer best = (Integer) latest.get(art.getName());
			if (artifactTableModel.isArtifactMissing(row))
			{
				continue;
			}
			if (best == null || compareVersions(art, artifactTableModel.getArtifactAt(best.intValue())) > 0)
			{
				latest.put(art.getName(), new Integer(row));
			}
		}
		try
		{
			refreshing = true;
			for (int row = 0; row < artifactTableModel.getRowCount(); row++)
			{
				Artifact art = artifactTableModel.getArtifactAt(row);
				Integer best = (Integer) latest.get(art.getName());
				boolean sel = select && best != null && best.intValue() == row;
				artifactTableModel.selectArtifact(row, sel, false);
			}
		}
		finally
		{
			refreshing = false;
		}
		applyArtifactSelection();
		artifactTable.repaint();
	}

	private static int compareVersions(Artifact a, Artifact b)
	{
		return VersionComparator.compareVersion(a.getVersion(), b.getVersion());
	}

	/**
	 * Returns the installed artifacts that are newer than the version the
	 * instance uses of the same artifact.
	 */
	public Artifact[] checkNewArtifacts()
	{
		List list = new ArrayList();
		if (instance != null && index != null)
		{
			for (int i = 0; i < index.getArtifactCount(); i++)
			{
				Artifact art = index.getArtifactAt(i);
				for (int k = 0; k < instance.getArtifactCount(); k++)
				{
					Artifact used = instance.getArtifactAt(k);
					if (art.getName().equals(used.getName()) && compareVersions(art, used) > 0)
					{
						list.add(art);
						break;
					}
				}
			}
		}
		return (Artifact[]) list.toArray(new Artifact[list.size()]);
	}

	/**
	 * Selects the highest installed version that the dependency accepts and,
	 * recursively, the artifacts its dependencies need. Selected artifacts are
	 * added to the queue, which also stops the recursion.
	 * 
	 * @param dep The dependency
	 * @param queue The artifacts selected so far
	 * @param autoDeselect Whether other versions of the artifact are deselected
	 */
	public void resolveDependency(ArtifactDependency dep, List queue, boolean autoDeselect)
	{
		int bestRow = -1;
		for (int row = 0; row < artifactTableModel.getRowCount(); row++)
		{
			Artifact art = artifactTableModel.getArtifactAt(row);
			if (artifactTableModel.isArtifactMissing(row) || !dep.acceptArtifact(art))
			{
				continue;
			}
			if (bestRow < 0 || compareVersions(art, artifactTableModel.getArtifactAt(bestRow)) > 0)
			{
				bestRow = row;
			}
		}
		if (bestRow < 0)
		{
			return;
		}
		Artifact best = artifactTableModel.getArtifactAt(bestRow);
		if (queue.contains(best))
		{
			return;
		}
		queue.add(best);
		try
		{
			refreshing = true;
			for (int row = 0; autoDeselect && row < artifactTableModel.getRowCount(); row++)
			{
				if (row != bestRow && best.getName().equals(artifactTableModel.getArtifactAt(row).getName()))
				{
					artifactTableModel.selectArtifact(row, false, false);
				}
			}
			artifactTableModel.selectArtifact(bestRow, true, false);
		}
		finally
		{
			refreshing = false;
		}
		for (int i = 0; i < best.getDependencyCount(); i++)
		{
			resolveDependency(best.getDependencyAt(i), queue, autoDeselect);
		}
		applyArtifactSelection();
		artifactTable.repaint();
	}

	private void resolveDistributionDependencies()
	{
		List queue = new ArrayList();
		for (int i = 0; dependencies != null && i < dependencies.length; i++)
		{
			resolveDependency(dependencies[i], queue, true);
		}
	}

	/**
	 * Returns the artifacts of the instance that are not installed.
	 * 
	 * @return The missing artifacts (Artifact)
	 */
	public List getMissingArtifacts()
	{
		List list = new ArrayList();
		if (instance != null && index != null)
		{
			for (int i = 0; i < instance.getArtifactCount(); i++)
			{
				Artifact art = instance.getArtifactAt(i);
				if (index.getArtifact(art.getName(), art.getVersion()) == null)
				{
					list.add(art);
				}
			}
		}
		return list;
	}

	/**
	 * Collects the problems of the configuration: missing artifacts, two
	 * versions of one artifact, and dependencies (of the distribution and of
	 * the used artifacts) that no used artifact fulfils.
	 */
	private void checkErrors()
	{
		errors.clear();
		if (instance != null && index != null)
		{
			List used = new ArrayList();
			Map names = new HashMap();
			for (int i = 0; i < instance.getArtifactCount(); i++)
			{
				Artifact art = instance.getArtifactAt(i);
				Artifact installed = index.getArtifact(art.getName(), art.getVersion());
				if (installed == null)
				{
					errors.add("Missing artifact: " + art.getName() + " " + art.getVersion());
					continue;
				}
				used.add(installed);
				if (names.put(art.getName(), art) != null)
				{
					errors.add("More than one version of artifact: " + art.getName());
				}
			}
			List deps = new ArrayList();
			for (int i = 0; dependencies != null && i < dependencies.length; i++)
			{
				deps.add(dependencies[i]);
			}
			for (int i = 0; i < used.size(); i++)
			{
				Artifact art = (Artifact) used.get(i);
				for (int k = 0; k < art.getDependencyCount(); k++)
				{
					deps.add(art.getDependencyAt(k));
				}
			}
			for (int i = 0; i < deps.size(); i++)
			{
				ArtifactDependency dep = (ArtifactDependency) deps.get(i);
				if (dep.isOptional() || isFulfilled(dep, used))
				{
					continue;
				}
				String version = (dep.getVersion() == null) ? "" : " " + dep.getVersion();
				errors.add("Unresolved dependency: " + dep.getArtifact() + version);
			}
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < errors.size(); i++)
		{
			sb.append(errors.get(i)).append('\n');
		}
		errorText.setText(sb.toString());
	}

	private boolean isFulfilled(ArtifactDependency dep, List artifacts)
	{
		for (int i = 0; i < artifacts.size(); i++)
		{
			if (dep.acceptArtifact((Artifact) artifacts.get(i)))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the number of configuration problems.
	 */
	public int getErrorCount()
	{
		return errors.size();
	}

	/**
	 * Returns whether the Java VM or the Java options changed since the last test.
	 */
	public boolean isTestRequired()
	{
		return testRequired;
	}

	/**
	 * Tests the instance's Java VM with its Java options.
	 * 
	 * @return The tested Java VM
	 * @throws Exception if the test fails
	 */
	public JavaVM testJavaOptions() throws Exception
	{
		List options = new ArrayList();
		for (int i = 0; i < instance.getJavaOptionCount(); i++)
		{
			options.add(instance.getJavaOptionAt(i));
		}
		JavaVM jvm = testJavaOptions((String[]) options.toArray(new String[options.size()]));
		testRequired = false;
		return jvm;
	}

	/**
	 * Runs a test program in the instance's Java VM with the given Java options.
	 * The instance takes over the Java VM found (title and version).
	 * 
	 * @param options The Java options to test
	 * @return The tested Java VM
	 * @throws Exception if the test fails
	 */
	public JavaVM testJavaOptions(String[] options) throws Exception
	{
		JavaVM jvm = instance.getJavaVM();
		if (jvm == null)
		{
			jvm = JavaVM.getRunningJavaVM();
		}
		JavaVM tested = new JavaVMTester().testJavaVM(jvm.getExecutable(), options);
		instance.setJavaVM(tested);
		return tested;
	}

	/**
	 * Returns the Java options as shown in the options field.
	 */
	public String getJvmOptions()
	{
		return jvmOptionsField.getText();
	}

	/**
	 * Opens the Java runtime wizard: it tests the Java VM, computes recommended
	 * Java options and, on "Apply", puts them into the options field.
	 */
	public void clickShowJavaOptionsWizard()
	{
		showTab(getJavaPanel());
		Window owner = SwingUtilities.getWindowAncestor(this);
		final JDialog dialog = new JDialog(owner, "Java Runtime Wizard");
		final JTextPane resultPane = new JTextPane();
		resultPane.setEditable(false);
		final JButton applyButton = new JButton("Apply");
		applyButton.setEnabled(false);
		final JButton closeButton = new JButton("Close");
		final String[][] result = new String[1][];
		applyButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jvmOptionsField.setText(new JavaRuntimeWizard().formatJvmOptions(result[0]));
				dialog.dispose();
			}
		});
		closeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dialog.dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(applyButton);
		buttons.add(closeButton);
		JScrollPane scroll = new JScrollPane(resultPane);
		scroll.setPreferredSize(new Dimension(560, 360));
		dialog.getContentPane().add(scroll, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);

		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					JavaRuntimeWizard wizard = new JavaRuntimeWizard();
					wizard.initJavaRuntimeWizard();
					final String[] options = wizard.computeOptimizedJvmOptions(InstanceCustomizer.this, resultPane);
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							result[0] = options;
							applyButton.setEnabled(options != null);
						}
					});
				}
				catch (Throwable e)
				{
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
			}
		}, "JavaRuntimeWizard").start();
	}

	private void showTab(java.awt.Component tab)
	{
		tabbedPane.setSelectedComponent(tab);
	}

	/**
	 * Shows the artifacts tab.
	 */
	public void showTabArtifacts()
	{
		showTab(getArtifactsPanel());
	}

	/**
	 * Shows the advanced tab (system properties).
	 */
	public void showTabAdvanced()
	{
		showTab(propertiesEditor);
	}
}
