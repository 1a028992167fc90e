/*
 * Provides a Swing editor for one RunConfig: a single "Main" tab holds a main-class chooser and a
 * text pane for program arguments. setRunConfig loads the config's values into these widgets and
 * enables them, and apply writes the edited values back into the same RunConfig object. The
 * widgets are built lazily by private getters, so any getter may be called first and each always
 * returns the same instance. The toolkit, registry and filter given to the panel are stored here
 * and also forwarded to the class chooser field.
 */
package com.dravivik.infection.plugin.run;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.ClassRegistry;
import com.dravivik.util.Filter;
import com.dravivik.util.beans.components.ClassChooser;
import com.dravivik.util.beans.components.ClassChooserField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Until setRunConfig is given a non-null config, both input widgets stay disabled and apply does
 * nothing.
 */
public class RunConfigPanel extends javax.swing.JPanel {

    private static final long serialVersionUID = 2194233528056704411L;

    /**
     * These three are stored only so their getters can return them; each setter also passes the
     * value on to the class chooser, which is where it takes effect.
     */
    private BeansToolkit beansToolkit;
    private ClassRegistry classRegistry;
    private Filter classFilter;
    
    /**
     * Null means nothing is being edited; refresh then clears and disables the widgets.
     */
    private RunConfig runConfig;

    private JPanel jPanelParams = null;
    private JPanel jPanelMainClass = null;
    private JLabel jLabel1 = null;
    private ClassChooserField classChooserField = null;
    private JScrollPane jScrollPane = null;
    private JTextPane jTextPaneArguments = null;
    private JTabbedPane jTabbedPane = null;
    private JPanel jPanelPageMain = null;

    private static final Logger logger = Logger.getLogger(RunConfigPanel.class.getName());
    
    /**
     * This is the default constructor
     */
    public RunConfigPanel() {
        // initialize builds the whole widget tree through the lazy getters, so
        // initRunMainClassPanel then decorates and disables components that already exist.
        super();
        initialize();
        initRunMainClassPanel();
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        // With BOTH fill and both weights at 1, the tabbed pane takes all of this panel's space;
        // 330x255 is only the starting size.
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.weighty = 1.0;
        gridBagConstraints2.weightx = 1.0;
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(330, 255));
        this.add(getJTabbedPane(), gridBagConstraints2);
    }

    public BeansToolkit getBeansToolkit() {
        return beansToolkit;
    }

    /**
     * Calling getClassChooserField here creates the chooser if it does not exist yet, so the
     * setter works whether or not layout has run.
     */
    public void setBeansToolkit(BeansToolkit beansToolkit) {
        this.beansToolkit = beansToolkit;
        getClassChooserField().setBeansToolkit(beansToolkit);
    }

    public Filter getClassFilter() {
        return classFilter;
    }

    public void setClassFilter(Filter classFilter) {
        this.classFilter = classFilter;
        getClassChooserField().setClassFilter(classFilter);
    }

    public ClassRegistry getClassRegistry() {
        return classRegistry;
    }

    public void setClassRegistry(ClassRegistry classRegistry) {
        this.classRegistry = classRegistry;
        getClassChooserField().setClassRegistry(classRegistry);
    }

    /**
     * The filter goes through setClassFilter rather than straight to the chooser, so
     * getClassFilter returns it as well; a later setClassFilter call replaces it.
     */
    protected void initRunMainClassPanel() {
        {
            EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED);
            TitledBorder titled = new TitledBorder(border, "Arguments:");
            getJPanelParams().setBorder(titled);
        }
        {
            EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED);
            TitledBorder titled = new TitledBorder(border, "Main class:");
            getJPanelMainClass().setBorder(titled);
        }
        
        ClassChooser.MainClassFilter filter = new ClassChooser.MainClassFilter();
        setClassFilter(filter);
        
        // The widgets start disabled; refresh enables them once a config is set.
        getClassChooserField().setEnabled(false);
        getJTextPaneArguments().setEnabled(false);
    }
    
    /**
     * Called on every item event from the class chooser; it does nothing here, so a subclass must
     * override it to react to a new selection.
     */
    protected void actionClassSelected() {
        
    }
    
    /**
     * Logs the throwable at SEVERE with its message and stack trace.
     */
    protected void handleException(Throwable e) {
        logger.log(Level.SEVERE, e.getMessage(), e);
    }
    
    /**
     * The scroll pane sits in row 1 with BOTH fill, so the arguments area grows with the panel;
     * the fixed 100x120 minimum keeps it from collapsing.
     */
    private JPanel getJPanelParams() {
        if (jPanelParams == null) {
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.fill = GridBagConstraints.BOTH;
            gridBagConstraints4.gridy = 1;
            gridBagConstraints4.weightx = 1.0D;
            gridBagConstraints4.weighty = 1.0D;
            gridBagConstraints4.insets = new Insets(4, 4, 4, 4);
            gridBagConstraints4.gridx = 0;
            jPanelParams = new JPanel();
            jPanelParams.setLayout(new GridBagLayout());
            jPanelParams.setOpaque(false);
            jPanelParams.setPreferredSize(new Dimension(100, 120));
            jPanelParams.setMinimumSize(new Dimension(100, 120));
            jPanelParams.add(getJScrollPane(), gridBagConstraints4);
        }
        return jPanelParams;
    }
    
    private JPanel getJPanelMainClass() {
        if (jPanelMainClass == null) {
            // The "Class:" label keeps its natural width in column 0, while the chooser in column
            // 1 takes all spare width because it alone has weightx 1.
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridx = 1;
            gridBagConstraints3.weightx = 1.0D;
            gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints3.insets = new Insets(4, 0, 4, 4);
            gridBagConstraints3.gridy = 0;
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.weightx = 0.0D;
            gridBagConstraints.insets = new Insets(4, 4, 4, 4);
            jLabel1 = new JLabel();
            jLabel1.setText("Class:");
            jPanelMainClass = new JPanel();
            jPanelMainClass.setLayout(new GridBagLayout());
            jPanelMainClass.setOpaque(false);
            jPanelMainClass.add(jLabel1, gridBagConstraints);
            jPanelMainClass.add(getClassChooserField(), gridBagConstraints3);
        }
        return jPanelMainClass;
    }

    private ClassChooserField getClassChooserField() {
        if (classChooserField == null) {
            classChooserField = new ClassChooserField();
            classChooserField.setOpaque(false);
            // Every item event from the chooser, not only a change to a new class, ends up in
            // actionClassSelected.
            classChooserField.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    actionClassSelected();
                }
            });
        }
        return classChooserField;
    }

    public RunConfig getRunConfig() {
        return runConfig;
    }

    /**
     * The config is kept by reference, so edits reach it only through apply, not while typing.
     */
    public void setRunConfig(RunConfig runConfig) {
        this.runConfig = runConfig;
        refresh();
    }

    /**
     * Null values are shown as empty text. For example, a config with class name "a.Main" and null
     * arguments shows "a.Main" with an empty arguments pane, and setRunConfig(null) clears both
     * widgets and disables them.
     */
    protected void refresh() {
        String className = null;
        String args = null;
        if (runConfig != null) {
            className = runConfig.getClassName();
            args = runConfig.getArguments();
        }
        if (className == null) {
            className = "";
        }
        if (args == null) {
            args = "";
        }
        
        // Enabling follows the config alone, not whether it has a class name.
        boolean enable = runConfig != null;
        getClassChooserField().setEnabled(enable);
        getClassChooserField().setSelectedClassName(className);
        getJTextPaneArguments().setEnabled(enable);
        getJTextPaneArguments().setText(args);
    }
    
    /**
     * Without a config there is nothing to write to, so the widget contents are dropped.
     */
    public void apply() {
        if (runConfig == null) {
            return;
        }
        
        String className = getClassChooserField().getSelectedClassName();
        runConfig.setClassName(className);
        runConfig.setArguments(getJTextPaneArguments().getText());
        // The tooltip always mirrors the chosen class name, so any tooltip set elsewhere is
        // overwritten on each apply.
        runConfig.setTooltip(className);
    }
    
    private JScrollPane getJScrollPane() {
        if (jScrollPane == null) {
            jScrollPane = new JScrollPane();
            jScrollPane.setOpaque(false);
            jScrollPane.setViewportView(getJTextPaneArguments());
        }
        return jScrollPane;
    }

    private JTextPane getJTextPaneArguments() {
        if (jTextPaneArguments == null) {
            jTextPaneArguments = new JTextPane();
            jTextPaneArguments.setOpaque(false);
        }
        return jTextPaneArguments;
    }

    private JTabbedPane getJTabbedPane() {
        if (jTabbedPane == null) {
            jTabbedPane = new JTabbedPane();
            // The tab icon is read from the classpath resource at that path.
            jTabbedPane.addTab("Main", new ImageIcon(getClass().getResource("/com/dravivik/infection/plugin/icons/class2.gif")), getJPanelPageMain(), null);
        }
        return jTabbedPane;
    }
    
    private JPanel getJPanelPageMain() {
        if (jPanelPageMain == null) {
            // The arguments panel is in row 1, anchored to the top and filling only horizontally;
            // with weighty 1 it takes the spare vertical space while keeping its own preferred
            // height.
            GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            gridBagConstraints5.anchor = GridBagConstraints.NORTH;
            gridBagConstraints5.insets = new Insets(0, 4, 4, 4);
            gridBagConstraints5.gridx = 0;
            gridBagConstraints5.gridy = 1;
            gridBagConstraints5.weightx = 1.0;
            gridBagConstraints5.weighty = 1.0;
            gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            // RELATIVE placement puts the main-class panel in the first cell, above the arguments
            // panel in row 1.
            gridBagConstraints1.fill = GridBagConstraints.BOTH;
            gridBagConstraints1.gridx = GridBagConstraints.RELATIVE;
            gridBagConstraints1.gridy = GridBagConstraints.RELATIVE;
            gridBagConstraints1.insets = new Insets(4, 4, 4, 4);
            jPanelPageMain = new JPanel();
            jPanelPageMain.setLayout(new GridBagLayout());
            jPanelPageMain.setOpaque(false);
            jPanelPageMain.add(getJPanelMainClass(), gridBagConstraints1);
            jPanelPageMain.add(getJPanelParams(), gridBagConstraints5);
        }
        return jPanelPageMain;
    }
    
}
