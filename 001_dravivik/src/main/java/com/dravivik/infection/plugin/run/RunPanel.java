/*
 * Swing editor for a list of run configurations: a split pane shows the configurations on the left
 * with New and Delete buttons, and on the right a name field, a RunConfigPanel for the selected
 * entry, and Apply and Run buttons. The list model is filled from an optional RunConfigManager and
 * sorted by title, and each add, delete, apply or run is passed on to that manager when one is
 * set. Selecting a list entry drives the right side: the name field and the RunConfigPanel are
 * reloaded, and the action buttons are enabled or disabled. Components are built lazily by their
 * getters, and the constructor creates the list model before any refresh can run.
 */
package com.dravivik.infection.plugin.run;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.ClassRegistry;
import com.dravivik.util.PreferencesRegistry;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RunPanel extends JPanel {

    private static final long serialVersionUID = 906728282771568325L;
    private BeansToolkit beansToolkit;
    private ClassRegistry classRegistry;
    private PreferencesRegistry preferencesRegistry;
    /**
     * Source and sink of configurations. It may be null, and each use below checks for that, so
     * without a manager the list edits stay local to this panel.
     */
    private RunConfigManager runConfigManager;
    /**
     * Holds the RunConfig objects in display order; indices from jListConfig.getSelectedIndex are
     * used directly as indices into this model.
     */
    private DefaultListModel listModel;
    private JSplitPane jSplitPane = null;
    private JScrollPane jScrollPane1 = null;
    private JList jListConfig = null;
    private JPanel jPanelLeft = null;
    private JPanel jPanelRight = null;
    private JLabel jLabel = null;
    private JLabel jLabel1 = null;
    private JTextField jTextFieldName = null;
    private RunConfigPanel runConfigPanel = null;
    private JButton jButtonRun = null;
    private JPanel jPanel = null;
    private JButton jButtonNew = null;
    private JButton jButtonDelete = null;
    private JButton jButtonApply = null;
    private static final Logger logger =
            Logger.getLogger(RunPanel.class.getName());

    /**
     * Orders configurations by title with String.compareTo, which compares char values and is
     * therefore case-sensitive: "Zeta" sorts before "alpha" because 'Z' (90) is below 'a' (97). A
     * null title sorts before any non-null one, and two null titles compare equal.
     */
    protected class RunConfigComparator implements Comparator {

        public int compare(Object first, Object second) {
            RunConfig firstConfig = (RunConfig) first;
            RunConfig secondConfig = (RunConfig) second;
            String aName = firstConfig.getTitle();
            String bName = secondConfig.getTitle();
            if (aName == null)
                return (bName == null) ? 0 : -1;
            else if (bName == null)
                return 1;
            else
                return aName.compareTo(bName);
        }
    }

    /**
     * initialize must run first so the lazily built list and buttons exist; initRunPanel then
     * installs the model and disables the buttons. No manager is set yet, so the first refresh
     * leaves the list empty until setRunConfigManager is called.
     */
    public RunPanel() {
        super();
        initialize();
        initRunPanel();
    }

    /**
     * The split pane is the only child and, with fill BOTH and weight 1 on both axes, takes all
     * the space the panel is given.
     */
    private void initialize() {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.gridx = 0;
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(479, 287));
        this.add(getJSplitPane(), gridBagConstraints);
    }

    /**
     * Building the split pane builds both sides through their getters, so this one call creates
     * the whole component tree.
     */
    private JSplitPane getJSplitPane() {
        if (jSplitPane == null) {
            jSplitPane = new JSplitPane();
            jSplitPane.setLeftComponent(getJPanelLeft());
            jSplitPane.setRightComponent(getJPanelRight());
        }
        return jSplitPane;
    }

    private JScrollPane getJScrollPane1() {
        if (jScrollPane1 == null) {
            jScrollPane1 = new JScrollPane();
            jScrollPane1.setOpaque(false);
            jScrollPane1.setViewportView(getJListConfig());
        }
        return jScrollPane1;
    }

    /**
     * Single selection keeps the selection to one index, which every action method reads with
     * getSelectedIndex. On each selection change the editor is reloaded first, then the buttons
     * are enabled or disabled.
     */
    private JList getJListConfig() {
        if (jListConfig == null) {
            jListConfig = new JList();
            jListConfig.setOpaque(false);
            jListConfig.setSelectionMode(
                    ListSelectionModel.SINGLE_SELECTION);
            jListConfig.addListSelectionListener(
                    new ListSelectionListener() {
                        public void valueChanged(ListSelectionEvent e) {
                            refreshRunConfig();
                            checkEnable();
                        }
                    });
        }
        return jListConfig;
    }

    public BeansToolkit getBeansToolkit() { return beansToolkit; }

    /**
     * Forwarded at once because only the RunConfigPanel uses the toolkit; this panel just stores
     * it. getRunConfigPanel returns the instance already in the layout.
     */
    public void setBeansToolkit(BeansToolkit beansToolkit) {
        this.beansToolkit = beansToolkit;
        getRunConfigPanel().setBeansToolkit(beansToolkit);
    }

    public ClassRegistry getClassRegistry() { return classRegistry; }

    public void setClassRegistry(ClassRegistry classRegistry) {
        this.classRegistry = classRegistry;
        getRunConfigPanel().setClassRegistry(classRegistry);
    }

    /**
     * One column of three rows: the caption at row 0, the scrolling list at row 1 taking all extra
     * space through its weights, and the New/Delete button row at row 2 anchored to the left.
     */
    private JPanel getJPanelLeft() {
        if (jPanelLeft == null) {
            GridBagConstraints gridBagConstraints10 =
                    new GridBagConstraints();
            gridBagConstraints10.gridx = 0;
            gridBagConstraints10.anchor = GridBagConstraints.WEST;
            gridBagConstraints10.gridy = 2;
            GridBagConstraints gridBagConstraints5 =
                    new GridBagConstraints();
            gridBagConstraints5.gridx = 0;
            gridBagConstraints5.insets = new Insets(4, 4, 4, 4);
            gridBagConstraints5.anchor = GridBagConstraints.WEST;
            gridBagConstraints5.gridy = 0;
            jLabel = new JLabel();
            jLabel.setText("Configurations:");
            jLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
            GridBagConstraints gridBagConstraints4 =
                    new GridBagConstraints();
            gridBagConstraints4.fill = GridBagConstraints.BOTH;
            gridBagConstraints4.weighty = 1.0;
            gridBagConstraints4.gridy = 1;
            gridBagConstraints4.insets = new Insets(0, 4, 0, 4);
            gridBagConstraints4.weightx = 1.0;
            jPanelLeft = new JPanel();
            jPanelLeft.setLayout(new GridBagLayout());
            jPanelLeft.setOpaque(true);
            jPanelLeft.add(getJScrollPane1(), gridBagConstraints4);
            jPanelLeft.add(jLabel, gridBagConstraints5);
            jPanelLeft.add(getJPanel(), gridBagConstraints10);
        }
        return jPanelLeft;
    }

    /**
     * Three-column grid: row 0 holds the Name caption in column 0 and the name field stretched
     * across columns 1 and 2; row 1 gives the RunConfigPanel all three columns and all extra
     * space; row 2 centres Apply over columns 0 and 1 and pushes Run to the right edge of column
     * 2.
     */
    private JPanel getJPanelRight() {
        if (jPanelRight == null) {
            GridBagConstraints gridBagConstraints52 =
                    new GridBagConstraints();
            gridBagConstraints52.gridx = 0;
            gridBagConstraints52.insets = new Insets(4, 4, 4, 4);
            gridBagConstraints52.gridwidth = 2;
            gridBagConstraints52.gridy = 2;
            GridBagConstraints gridBagConstraints51 =
                    new GridBagConstraints();
            gridBagConstraints51.gridx = 2;
            gridBagConstraints51.insets = new Insets(4, 4, 4, 4);
            gridBagConstraints51.anchor = GridBagConstraints.EAST;
            gridBagConstraints51.gridy = 2;
            GridBagConstraints gridBagConstraints3 =
                    new GridBagConstraints();
            gridBagConstraints3.gridx = 0;
            gridBagConstraints3.fill = GridBagConstraints.BOTH;
            gridBagConstraints3.gridwidth = 3;
            gridBagConstraints3.weightx = 1.0;
            gridBagConstraints3.weighty = 1.0;
            gridBagConstraints3.insets = new Insets(0, 4, 0, 4);
            gridBagConstraints3.gridy = 1;
            GridBagConstraints gridBagConstraints11 =
                    new GridBagConstraints();
            gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints11.gridy = 0;
            gridBagConstraints11.weightx = 1.0;
            gridBagConstraints11.insets = new Insets(4, 0, 4, 4);
            gridBagConstraints11.gridwidth = 2;
            gridBagConstraints11.gridx = 1;
            GridBagConstraints gridBagConstraints2 =
                    new GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.insets = new Insets(4, 4, 4, 4);
            gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints2.gridy = 0;
            jLabel1 = new JLabel();
            jLabel1.setFont(new Font("Dialog", Font.PLAIN, 12));
            jLabel1.setText("Name:");
            jPanelRight = new JPanel();
            jPanelRight.setLayout(new GridBagLayout());
            jPanelRight.add(jLabel1, gridBagConstraints2);
            jPanelRight.add(getJTextFieldName(), gridBagConstraints11);
            jPanelRight.add(getRunConfigPanel(), gridBagConstraints3);
            jPanelRight.add(getJButtonRun(), gridBagConstraints51);
            jPanelRight.add(getJButtonApply(), gridBagConstraints52);
        }
        return jPanelRight;
    }

    private JTextField getJTextFieldName() {
        if (jTextFieldName == null) {
            jTextFieldName = new JTextField();
            jTextFieldName.setOpaque(false);
        }
        return jTextFieldName;
    }

    /**
     * Single instance shared by the layout, the setters and the actions, so settings forwarded
     * through setBeansToolkit and setClassRegistry reach the panel that is displayed.
     */
    private RunConfigPanel getRunConfigPanel() {
        if (runConfigPanel == null) {
            runConfigPanel = new RunConfigPanel();
        }
        return runConfigPanel;
    }

    private JButton getJButtonRun() {
        if (jButtonRun == null) {
            jButtonRun = new JButton();
            jButtonRun.setText("Run");
            jButtonRun.setMargin(new Insets(2, 4, 2, 4));
            jButtonRun.setToolTipText("Run selected configuration");
            jButtonRun.setIcon(
                    new ImageIcon(getClass().getResource(
                            "/com/dravivik/infection/plugin/icons/run_exc.gif")));
            jButtonRun.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            actionRun();
                        }
                    });
        }
        return jButtonRun;
    }

    /**
     * Must run after initialize, so the button getters return the instances already placed in the
     * layout. All three buttons start disabled because nothing is selected yet.
     */
    protected void initRunPanel() {
        listModel = new DefaultListModel();
        getJListConfig().setModel(listModel);
        getJButtonApply().setEnabled(false);
        getJButtonRun().setEnabled(false);
        getJButtonDelete().setEnabled(false);
        refreshConfigurations();
    }

    @SuppressWarnings("unchecked")
    protected void refreshConfigurations() {
        ArrayList configs = new ArrayList();
        if (runConfigManager != null) {
            int num = runConfigManager.getRunConfigCount();
            for (int i = 0; i < num; i++) {
                configs.add(runConfigManager.getRunConfigAt(i));
            }
        }
        Collections.sort(configs, new RunConfigComparator());
        // Clearing also drops entries that were only added locally, including the unsorted ones
        // appended by addRunConfig.
        listModel.clear();
        int index = 0;
        for (Iterator i = configs.iterator(); i.hasNext();) {
            RunConfig config = (RunConfig) i.next();
            listModel.add(index, config);
            index++;
        }
    }

    /**
     * Creates an entry with a fixed placeholder title, which the user renames through the name
     * field and Apply.
     */
    protected void actionNew() {
        RunConfig runConfig = new RunConfig();
        runConfig.setTitle("New configuration");
        addRunConfig(runConfig);
    }

    /**
     * Appends at the end rather than in sorted order; the entry moves to its sorted place only on
     * the next refreshConfigurations. Selecting it fires the list listener, so the editor shows
     * the new entry and the buttons are enabled before it is handed to the manager.
     */
    protected void addRunConfig(RunConfig config) {
        int index = listModel.size();
        listModel.add(index, config);
        getJListConfig().setSelectedIndex(index);
        if (runConfigManager != null)
            runConfigManager.addRunConfig(config);
    }

    /**
     * Does nothing when no entry is selected. The element removed from the model is the one passed
     * to the manager, so list and manager drop the same object.
     */
    protected void actionDelete() {
        int sel = getJListConfig().getSelectedIndex();
        if (sel >= 0) {
            Object obj = listModel.remove(sel);
            if (runConfigManager != null) {
                RunConfig config = (RunConfig) obj;
                runConfigManager.removeRunConfig(config);
            }
        }
    }

    /**
     * Saves the editor into the selected configuration: the title from the name field, other
     * settings through RunConfigPanel.apply. The list is repainted so the changed entry redraws,
     * but it is not re-sorted. The manager then gets the same addRunConfig call used for a new
     * entry.
     */
    protected void actionApply() {
        RunConfig config = null;
        int sel = getJListConfig().getSelectedIndex();
        if (sel >= 0) {
            config = (RunConfig) listModel.get(sel);
        }
        if (config == null) return;
        String name = getJTextFieldName().getText();
        config.setTitle(name);
        getRunConfigPanel().apply();
        getJListConfig().validate();
        getJListConfig().repaint();
        if (runConfigManager != null)
            runConfigManager.addRunConfig(config);
    }

    /**
     * Applies pending edits first so the run uses what the form shows, then stamps the last run
     * time in epoch milliseconds, passes the config to the manager again and runs it.
     */
    protected void actionRun() {
        try {
            actionApply();
            RunConfig config = null;
            int sel = getJListConfig().getSelectedIndex();
            if (sel >= 0) {
                config = (RunConfig) listModel.get(sel);
            }
            if (config == null) return;
            config.setLastRunTime(System.currentTimeMillis());
            if (runConfigManager != null)
                runConfigManager.addRunConfig(config);
            config.run();
        }
        catch (Throwable e) {
            handleException(e);
        }
    }

    /**
     * Logs at SEVERE with the throwable's message, which may be null, and its stack trace.
     */
    protected void handleException(Throwable e) {
        logger.log(Level.SEVERE, e.getMessage(), e);
    }

    /**
     * Loads the selected configuration into the editor, or clears and disables the name field when
     * nothing is selected. The RunConfigPanel is given the selection even when it is null.
     */
    protected void refreshRunConfig() {
        RunConfig config = null;
        int sel = getJListConfig().getSelectedIndex();
        if (sel >= 0) {
            config = (RunConfig) listModel.get(sel);
        }
        if (config == null) {
            getJTextFieldName().setText("");
            getJTextFieldName().setEnabled(false);
        }
        else {
            // String.valueOf shows a null title as the text "null".
            getJTextFieldName().setText(String.valueOf(config.getTitle()));
            getJTextFieldName().setEnabled(true);
        }
        getRunConfigPanel().setRunConfig(config);
    }

    /**
     * Delete, Apply and Run share one rule: each is enabled exactly when a list entry is selected.
     */
    protected void checkEnable() {
        boolean enableDel = false;
        boolean enableApply = false;
        boolean enableRun = false;
        int i = getJListConfig().getSelectedIndex();
        if (i >= 0) {
            enableDel = true;
            enableApply = true;
            enableRun = true;
        }
        getJButtonDelete().setEnabled(enableDel);
        getJButtonApply().setEnabled(enableApply);
        getJButtonRun().setEnabled(enableRun);
    }

    /**
     * Holds New at column 0 and Delete at column 1 of a single row.
     */
    private JPanel getJPanel() {
        if (jPanel == null) {
            GridBagConstraints gridBagConstraints6 =
                    new GridBagConstraints();
            gridBagConstraints6.gridx = 1;
            gridBagConstraints6.insets = new Insets(4, 0, 4, 4);
            gridBagConstraints6.gridy = 0;
            GridBagConstraints gridBagConstraints1 =
                    new GridBagConstraints();
            gridBagConstraints1.insets = new Insets(4, 4, 4, 4);
            jPanel = new JPanel();
            jPanel.setLayout(new GridBagLayout());
            jPanel.setOpaque(false);
            jPanel.add(getJButtonNew(), gridBagConstraints1);
            jPanel.add(getJButtonDelete(), gridBagConstraints6);
        }
        return jPanel;
    }

    private JButton getJButtonNew() {
        if (jButtonNew == null) {
            jButtonNew = new JButton();
            jButtonNew.setText("New");
            jButtonNew.setIcon(
                    new ImageIcon(getClass().getResource(
                            "/com/dravivik/infection/plugin/icons/newaccessbean_wiz.gif")));
            jButtonNew.setFont(new Font("Dialog", Font.PLAIN, 12));
            jButtonNew.setToolTipText(
                    "Create new configuration...");
            jButtonNew.setMargin(new Insets(2, 4, 2, 4));
            jButtonNew.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            actionNew();
                        }
                    });
        }
        return jButtonNew;
    }

    private JButton getJButtonDelete() {
        if (jButtonDelete == null) {
            jButtonDelete = new JButton();
            jButtonDelete.setFont(new Font("Dialog", Font.PLAIN, 12));
            jButtonDelete.setIcon(
                    new ImageIcon(getClass().getResource(
                            "/com/dravivik/infection/plugin/icons/close_window.gif")));
            jButtonDelete.setMargin(new Insets(2, 4, 2, 4));
            jButtonDelete.setText("Delete");
            jButtonDelete.setToolTipText(
                    "Delete selected configuration");
            jButtonDelete.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            actionDelete();
                        }
                    });
        }
        return jButtonDelete;
    }

    public PreferencesRegistry getPreferencesRegistry() {
        return preferencesRegistry;
    }

    public void setPreferencesRegistry(PreferencesRegistry preferencesRegistry) {
        this.preferencesRegistry = preferencesRegistry;
    }

    private JButton getJButtonApply() {
        if (jButtonApply == null) {
            jButtonApply = new JButton();
            jButtonApply.setToolTipText("Apply changes..");
            jButtonApply.setMargin(new Insets(2, 4, 2, 4));
            jButtonApply.setText("Apply");
            jButtonApply.setFont(new Font("Dialog", Font.PLAIN, 12));
            jButtonApply.setIcon(
                    new ImageIcon(getClass().getResource(
                            "/com/dravivik/infection/plugin/icons/okay.gif")));
            jButtonApply.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            actionApply();
                        }
                    });
        }
        return jButtonApply;
    }

    public RunConfigManager getRunConfigManager() {
        return runConfigManager;
    }

    /**
     * Replacing the manager reloads the list at once, dropping entries that existed only in the
     * old model.
     */
    public void setRunConfigManager(RunConfigManager runConfigManager) {
        this.runConfigManager = runConfigManager;
        refreshConfigurations();
    }

}
