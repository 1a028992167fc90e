/*
 * Shows logging configuration as a tree of package and logger nodes, with an editor row below it
 * for the selected node's name and level. refresh() reads packages, loggers and levels from the
 * attached LoggingConfig, links each node under its nearest dotted-prefix ancestor, and refills
 * the level combo box. Selecting a node fills the editor row through handleLoggerSelected().
 * Choosing a level writes it back to the node and the config, then notifies the change listeners.
 * Two shared flags, refreshing and refreshingLevel, stop the combo box listener from writing back
 * while the panel fills or selects combo items itself.
 */
package com.dravivik.infection.swing;

import com.dravivik.infection.log.LoggingConfig;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A swing panel to configure loggers
 *
 * @see LoggingConfig
 */
public class LoggingConfigPanel extends JPanel
{

    /** serialVersionUID */
    private static final long serialVersionUID = 3836564933986201127L;

    /**
     * May be null. In that case the tree holds only a root node titled refreshingTitle, and the
     * combo box holds only the "<Default>" entry.
     */
    private LoggingConfig loggingConfig;

    /**
     * Shown as the root node's title while a config is attached. The root node's name is "". A
     * change shows up the next time the tree cells are rendered.
     */
    private String rootLoggerTitle = "Default";
    /**
     * Used as the root node's title while no config is attached.
     */
    private String refreshingTitle = "Scanning packages, please wait...";

    /**
     * True for the whole of refresh(), so the item events fired by removeAllItems/addItem do not
     * reach handleLevelSelected().
     */
    private boolean refreshing = false;

    /**
     * True while handleLoggerSelected() sets the combo selection itself, so showing a node's level
     * is not taken as the user choosing a new level.
     */
    private boolean refreshingLevel = false;

    private javax.swing.JScrollPane jScrollPane = null;

    private javax.swing.JTree jTree = null;

    private javax.swing.JPanel jPanel = null;

    private javax.swing.JLabel jLabel = null;

    private javax.swing.JTextField jTextFieldLogger = null;

    private javax.swing.JLabel jLabel1 = null;

    private javax.swing.JComboBox jComboBoxLevel = null;

    public LoggingConfigPanel()
    {
        super();
        // initialize() must run first because it creates the tree and combo box;
        // initLoggingConfigPanel() then configures them and fills the tree.
        initialize();
        initLoggingConfigPanel();
    }

    /** Initialize the panel */
    private void initialize()
    {

        // Row 1, the editor strip, has weighty 0, so it keeps its preferred height with a 4 px gap
        // above it. All extra height goes to the tree in row 0.
        GridBagConstraints layoutConstraints1 = new GridBagConstraints();
        layoutConstraints1.weighty = 0.0D;
        layoutConstraints1.fill = GridBagConstraints.BOTH;
        layoutConstraints1.gridx = 0;
        layoutConstraints1.gridy = 1;
        layoutConstraints1.insets = new java.awt.Insets(4, 0, 0, 0);
        layoutConstraints1.weightx = 1.0D;
        GridBagConstraints layoutConstraints0 = new GridBagConstraints();
        layoutConstraints0.fill = GridBagConstraints.BOTH;
        layoutConstraints0.gridy = 0;
        layoutConstraints0.weightx = 1.0D;
        layoutConstraints0.weighty = 1.0D;
        layoutConstraints0.gridx = 0;
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(411, 256));
        this.add(getJScrollPane(), layoutConstraints0);
        this.add(getJPanel(), layoutConstraints1);

    }

    /**
     * This method initializes jScrollPane
     * 
     * @return javax.swing.JScrollPane
     */
    private javax.swing.JScrollPane getJScrollPane()
    {
        // Created lazily once. Later calls return the same instance, so the components are never
        // duplicated.
        if (jScrollPane == null)
        {
            jScrollPane = new javax.swing.JScrollPane();
            jScrollPane.setOpaque(false);
            jScrollPane.setViewportView(getJTree());
        }
        return jScrollPane;
    }

    /**
     * This method initializes jTree
     * 
     * @return javax.swing.JTree
     */
    private javax.swing.JTree getJTree()
    {
        if (jTree == null)
        {
            jTree = new javax.swing.JTree();
            jTree.setOpaque(false);
            // Runs on every selection change, including a cleared selection, so the editor row
            // always reflects the current node.
            jTree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener()
            {
                public void valueChanged(javax.swing.event.TreeSelectionEvent e)
                {
                    handleLoggerSelected();
                }
            });
        }
        return jTree;
    }

    /** Initialize this panel (part 2) */
    protected void initLoggingConfigPanel()
    {
        // The root stays visible so the root logger (name "") can be selected and given a level.
        getJTree().setRootVisible(true);
        getJTree().setShowsRootHandles(true);
        getJTree().setCellRenderer(new LogTreeCellRenderer());
        // Single selection matches the editor row, which shows and edits only one node at a time.
        getJTree().getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        getJComboBoxLevel().setRenderer(new LevelListCellRenderer());
        refresh();
        // Initialises the editor row once the first tree is built. With no node selected, this
        // clears the text field and disables the combo box.
        handleLoggerSelected();
    }

    /**
     * Get the current {@link LoggingConfig} config
     * 
     * @return Returns the loggingConfig.
     */
    public LoggingConfig getLoggingConfig()
    {
        return this.loggingConfig;
    }

    /**
     * Set the {@link LoggingConfig} to configure with this panel
     * 
     * @param loggingConfig The loggingConfig to set.
     */
    public void setLoggingConfig(LoggingConfig loggingConfig)
    {
        this.loggingConfig = loggingConfig;
        // Rebuilds the tree and the level list from the new config. Passing null leaves only the
        // placeholder root.
        refresh();
    }

    /** Refresh the logger tree */
    protected void refresh()
    {
        @SuppressWarnings("unchecked")
        Map.Entry<String, LogTreeNode> entry;

        try
        {
            // Set before anything else and cleared in finally, so the combo guard is released even
            // if reading the config throws.
            this.refreshing = true;

            // Used for the root node unless the config lists a logger with the empty name.
            Level rootLevel = LoggingConfig.DEFAULT_LEVEL;

            // Nodes are keyed by full name. Because a TreeMap iterates in sorted key order,
            // siblings are added to their parent alphabetically.
            java.util.TreeMap<String, LogTreeNode> nodes = new java.util.TreeMap<String, LogTreeNode>();
            LoggingConfig config = this.loggingConfig;
            if (config != null)
            {
                String loggerName;
                Level logLevel;

                // Packages are read first and marked as package nodes. A logger with the same name
                // as a package is skipped later, so the package entry wins.
                java.util.Iterator<String> itt = config.getPackages();
                while (itt.hasNext())
                {
                    loggerName = itt.next();
                    logLevel = config.getPackageLevel(loggerName);
                    if (nodes.containsKey(loggerName))
                        continue;
                    LogTreeNode node = new LogTreeNode(loggerName, logLevel, true);
                    nodes.put(loggerName, node);
                }

                itt = config.getLoggers();
                while (itt.hasNext())
                {
                    loggerName = itt.next();
                    logLevel = config.getLoggerLevel(loggerName);
                    // The empty name is the root logger. Its level goes onto the root node instead
                    // of creating a separate child.
                    if ("".equals(loggerName))
                    {
                        rootLevel = logLevel;
                        continue;
                    }

                    if (nodes.containsKey(loggerName))
                        continue;
                    LogTreeNode node = new LogTreeNode(loggerName, logLevel, false);
                    nodes.put(loggerName, node);
                }
            }

            // Every node without a listed ancestor ends up under this root, so the root must
            // accept children.
            LogTreeNode root = new LogTreeNode("", rootLevel, false);
            root.setAllowsChildren(true);

            java.util.Iterator<Map.Entry<String, LogTreeNode>> it = nodes.entrySet().iterator();
            while (it.hasNext())
            {
                entry = it.next();
                String loggerName = entry.getKey();
                LogTreeNode node = entry.getValue();

                LogTreeNode parent = null;
                String parentName = loggerName;

                // Drops the last dotted segment until a prefix exists in the map. Example: for
                // "a.b.c" with only "a" present, "a.b" misses and "a" matches. A name with no
                // matching prefix leaves parent null and falls back to root.
                do
                {
                    int x = parentName.lastIndexOf(".");
                    if (x < 0)
                        break;
                    parentName = parentName.substring(0, x);
                    parent = (LogTreeNode) nodes.get(parentName);
                }
                while (parent == null);

                if (parent == null)
                    parent = root;
                parent.add(node);
            }

            DefaultTreeModel model = new DefaultTreeModel(root);
            // A fresh model replaces the old one on every refresh; nodes from an earlier refresh
            // are not reused.
            getJTree().setModel(model);

            getJComboBoxLevel().removeAllItems();
            // The "<Default>" string entry stands for no explicit level. handleLevelSelected()
            // turns it into null, and the config's Level objects follow it.
            getJComboBoxLevel().addItem("<Default>");

            if (config != null)
            {
                Level[] levels = config.getLevels();
                for (int i = 0; i < levels.length; i++)
                {
                    getJComboBoxLevel().addItem(levels[i]);
                }
            }
        }
        finally
        {
            this.refreshing = false;
        }
    }

    /**
     * This method initializes jPanel
     * 
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getJPanel()
    {
        if (jPanel == null)
        {
            // The editor strip reads "Logger:" label, text field, "Level:" label, combo box, in
            // columns 0 to 3. Only the text field has weightx 1, so it absorbs any extra width.
            GridBagConstraints layoutConstraints5 = new GridBagConstraints();
            layoutConstraints5.fill = GridBagConstraints.HORIZONTAL;
            layoutConstraints5.gridy = 0;
            layoutConstraints5.weightx = 0.0D;
            layoutConstraints5.insets = new java.awt.Insets(4, 4, 4, 4);
            layoutConstraints5.gridx = 3;
            GridBagConstraints layoutConstraints4 = new GridBagConstraints();
            layoutConstraints4.gridx = 2;
            layoutConstraints4.insets = new java.awt.Insets(4, 4, 4, 0);
            layoutConstraints4.gridy = 0;
            jLabel1 = new javax.swing.JLabel();
            jLabel1.setText("Level:");
            GridBagConstraints layoutConstraints3 = new GridBagConstraints();
            layoutConstraints3.fill = GridBagConstraints.HORIZONTAL;
            layoutConstraints3.gridy = 0;
            layoutConstraints3.weightx = 1.0D;
            layoutConstraints3.insets = new java.awt.Insets(4, 4, 4, 4);
            layoutConstraints3.gridx = 1;
            GridBagConstraints layoutConstraints2 = new GridBagConstraints();
            layoutConstraints2.gridx = 0;
            layoutConstraints2.insets = new java.awt.Insets(4, 4, 4, 0);
            layoutConstraints2.gridy = 0;
            jLabel = new javax.swing.JLabel();
            jLabel.setText("Logger:");
            jPanel = new javax.swing.JPanel();
            jPanel.setLayout(new GridBagLayout());
            jPanel.setBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED));
            jPanel.add(jLabel, layoutConstraints2);
            jPanel.add(getJTextFieldLogger(), layoutConstraints3);
            jPanel.add(jLabel1, layoutConstraints4);
            jPanel.add(getJComboBoxLevel(), layoutConstraints5);
        }
        return jPanel;
    }

    /**
     * This method initializes jTextFieldLogger
     * 
     * @return javax.swing.JTextField
     */
    private javax.swing.JTextField getJTextFieldLogger()
    {
        if (jTextFieldLogger == null)
        {
            jTextFieldLogger = new javax.swing.JTextField();
            // Read-only because it only displays the selected node's full title; the name is never
            // edited here.
            jTextFieldLogger.setEditable(false);
        }
        return jTextFieldLogger;
    }

    /**
     * This method initializes jComboBoxLevel
     * 
     * @return javax.swing.JComboBox
     */
    private javax.swing.JComboBox getJComboBoxLevel()
    {
        if (jComboBoxLevel == null)
        {
            jComboBoxLevel = new javax.swing.JComboBox();

            jComboBoxLevel.addItemListener(new java.awt.event.ItemListener()
            {

                public void itemStateChanged(java.awt.event.ItemEvent e)
                {
                    // Both guards drop events the panel causes itself. Only a user's choice
                    // reaches handleLevelSelected().
                    if (refreshing)
                        return;
                    if (refreshingLevel)
                        return;
                    handleLevelSelected();
                }
            });
        }
        return jComboBoxLevel;
    }

    /**
     * Get the default title of the root node
     * 
     * @return Returns the rootLoggerTitle.
     */
    public String getRootLoggerTitle()
    {
        return this.rootLoggerTitle;
    }

    /**
     * Set the default title of the root node
     * 
     * @param rootLoggerTitle The rootLoggerTitle to set.
     */
    public void setRootLoggerTitle(String rootLoggerTitle)
    {
        this.rootLoggerTitle = rootLoggerTitle;
    }

    /**
     * Get the currently selected tree node
     * 
     * @return {@link LogTreeNode}
     */
    protected LogTreeNode getSelectedLogTreeNode()
    {
        // Returns null when nothing is selected or when the selected object is not a LogTreeNode.
        TreePath path = getJTree().getSelectionPath();
        LogTreeNode node = null;
        if (path != null)
        {
            Object obj = path.getLastPathComponent();
            if (obj instanceof LogTreeNode)
            {
                node = (LogTreeNode) obj;
            }
        }
        return node;
    }

    /** Called when a new tree node has been selected */
    protected void handleLoggerSelected()
    {
        try
        {
            // Without this flag, setSelectedItem below would fire the item listener and write the
            // displayed level back into the config.
            this.refreshingLevel = true;

            LogTreeNode node = getSelectedLogTreeNode();
            if (node == null)
            {
                getJTextFieldLogger().setText("");
                getJComboBoxLevel().setEnabled(false);
            }
            else
            {
                // This is the effective level, inherited from the nearest ancestor when the node
                // has none. So the combo box shows what actually applies, not only an explicit
                // setting.
                Level level = getNodeLevel(node);
                // shortName false gives the full dotted name, with ".*" for package nodes. The
                // tree itself shows the shortened form.
                String title = getNodeTitle(node, false);
                if (title == null)
                    title = "";
                getJTextFieldLogger().setText(title);
                getJComboBoxLevel().setEnabled(true);
                getJComboBoxLevel().setSelectedItem(level);
            }
        }
        finally
        {
            this.refreshingLevel = false;
        }
    }

    /**
     * Called when the user select a new level that is applied to the currently selected node
     */
    protected void handleLevelSelected()
    {
        LoggingConfig config = this.loggingConfig;
        // Does nothing without a config, a selected node or a combo item.
        if (config == null)
            return;
        LogTreeNode node = getSelectedLogTreeNode();
        if (node == null)
            return;
        Object item = getJComboBoxLevel().getSelectedItem();
        if (item == null)
            return;
        // A non-Level item (the "<Default>" entry) leaves level null, which clears the node's own
        // level so it inherits again.
        Level level = null;
        if (item instanceof Level)
        {
            level = (Level) item;
        }

        String name = node.getName();
        // The root has no parent to inherit from, so clearing its level sets it to DEFAULT_LEVEL
        // instead.
        if ("".equals(name) && level == null)
        {
            level = LoggingConfig.DEFAULT_LEVEL;
        }

        // Updating the node lets the renderer show the new level without a full refresh(). Package
        // and logger nodes are stored through different config setters.
        node.setLogLevel(level);
        if (node.isPackage())
        {
            config.setPackageLevel(name, level);
        }
        else
        {
            config.setLoggerLevel(name, level);
        }

        fireStateChanged(new ChangeEvent(this));
        // The repaint also redraws descendants whose inherited level and icon changed.
        getJTree().repaint();
    }

    /**
     * Get the title of a tree node
     * 
     * @param node
     * @param shortName
     * @return String as the title
     */
    protected String getNodeTitle(LogTreeNode node, boolean shortName)
    {
        // Example: package "com.x" gives "com.x.*". Logger "com.x.Foo" under parent "com.x" with
        // shortName gives "Foo". Package titles are never shortened.
        if (node == null)
            return null;

        String name = node.getName();
        if ("".equals(name))
        {
            if (this.loggingConfig == null)
            {
                name = this.refreshingTitle;
            }
            else
            {
                name = this.rootLoggerTitle;
            }
        }

        if (node.isPackage())
        {
            name = name + ".*";
        }
        else if (shortName)
        {
            // Shortening only applies when the parent has a non-empty name and is a real dotted
            // prefix. Children of the root keep their full name.
            TreeNode parentNode = node.getParent();
            if (parentNode != null && parentNode instanceof LogTreeNode)
            {
                LogTreeNode parent = (LogTreeNode) parentNode;
                String parentName = parent.getName();
                if (parentName == null)
                    parentName = "";
                if (parentName.length() > 0)
                {
                    if (name.startsWith(parentName + "."))
                    {
                        name = name.substring(parentName.length() + 1);
                    }
                }
            }
        }
        return name;
    }

    /**
     * Get the level of a tree node
     * 
     * @param node
     * @return Level or null if there is no parents with a level defined
     */
    protected Level getNodeLevel(LogTreeNode node)
    {
        if (node == null)
            return null;
        Level level = null;
        LogTreeNode n = node;
        // Walks up through parent nodes until one has a non-null logLevel. Returns null if no
        // ancestor up to the top has one.
        while (n != null)
        {
            level = n.logLevel;
            if (level != null)
                break;

            TreeNode parent = n.getParent();
            if (parent == null || !(parent instanceof LogTreeNode))
            {
                break;
            }
            n = (LogTreeNode) parent;
        }

        if (level != null)
        {
            String name = node.name;
            // The SystemOut and SystemErr entries only switch on or off, so the effective level
            // collapses to ALL or OFF. For example, FINE (500) is at or below INFO (800), giving
            // ALL, while SEVERE (1000) gives OFF.
            if ("SystemOut".equals(name))
            {
                boolean enabled = level.intValue() <= Level.INFO.intValue();
                return enabled ? Level.ALL : Level.OFF;
            }
            else if ("SystemErr".equals(name))
            {
                // SystemErr uses WARNING (900) as its threshold, so WARNING gives ALL and SEVERE
                // gives OFF.
                boolean enabled = level.intValue() <= Level.WARNING.intValue();
                return enabled ? Level.ALL : Level.OFF;
            }
        }
        return level;
    }

    /*
     * Event listeners
     */

    private transient List changeListeners;

    /**
     * Broadcast an event
     * 
     * @param e
     */
    @SuppressWarnings("unchecked")
    protected void fireStateChanged(ChangeEvent e)
    {
        // The size is read once before the loop, so a listener added during dispatch is not called
        // for this event. Null entries are skipped.
        if (changeListeners == null)
            return;
        ChangeListener l;
        int i, currentSize = changeListeners.size();

        for (i = 0; i < currentSize; i++)
        {
            l = (ChangeListener) changeListeners.get(i);
            if (l != null)
            {
                l.stateChanged(e);
            }
        }
    }

    /**
     * Register a change listener
     * 
     * @param l
     */
    @SuppressWarnings("unchecked")
    public void addChangeListener(ChangeListener l)
    {
        // The list is created on first use. The same listener can be added twice and is then
        // called twice.
        if (changeListeners == null)
            changeListeners = new java.util.LinkedList();
        changeListeners.add(l);
    }

    /**
     * Remove a change listener
     * 
     * @param l
     */
    public void removeChangeListener(ChangeListener l)
    {
        if (changeListeners == null)
            return;
        // Removes one occurrence per call.
        changeListeners.remove(l);
    }

    /**
     * Get an array of the current change listeners
     * 
     * @return array of ChangeListener
     */
    public ChangeListener[] getChangeListeners()
    {
        // Returns an empty array when no listener was ever added.
        if (changeListeners == null)
            return new ChangeListener[0];
        return (ChangeListener[]) (ChangeListener[]) changeListeners.toArray(new ChangeListener[changeListeners.size()]);
    }

    // ------------------------------------------------------------
    // Inner classes -----------------------------------------------
    // ------------------------------------------------------------

    /** MutableTreeNode for a logger */
    protected static class LogTreeNode extends DefaultMutableTreeNode
    {
        /** serialVersionUID */
        private static final long serialVersionUID = -3077745318135193804L;

        private String name;

        /**
         * Null means the node has no level of its own and inherits its ancestors' level through
         * getNodeLevel().
         */
        private Level logLevel;

        /**
         * Package nodes get a ".*" title and are stored through setPackageLevel instead of
         * setLoggerLevel.
         */
        private boolean isPackage;

        /**
         * Create a new {@link LogTreeNode}
         * 
         * @param name
         * @param logLevel
         * @param isPackage
         */
        public LogTreeNode(String name, Level logLevel, boolean isPackage)
        {
            super();
            setName(name);
            setLogLevel(logLevel);
            setPackage(isPackage);

        }

        /**
         * @return Returns the isPackage.
         */
        public boolean isPackage()
        {
            return this.isPackage;
        }

        /**
         * @param isPackage The isPackage to set.
         */
        public void setPackage(boolean isPackage)
        {
            this.isPackage = isPackage;
        }

        /**
         * @return Returns the logLevel.
         */
        public Level getLogLevel()
        {
            return this.logLevel;
        }

        /**
         * @param logLevel The logLevel to set.
         */
        public void setLogLevel(Level logLevel)
        {
            this.logLevel = logLevel;
        }

        /**
         * @return Returns the name.
         */
        public String getName()
        {
            return this.name;
        }

        /**
         * @param name The name to set.
         */
        private void setName(String name)
        {
            this.name = name;
        }

        /**
         * To string
         */
        public String toString()
        {
            return "LogTreeNode[resource=" + name + ", level=" + logLevel + "]";
        }

    }

    /** Tree renderer for {@link LogTreeNode} */
    protected class LogTreeCellRenderer extends DefaultTreeCellRenderer
    {

        /** serialVersionUID */
        private static final long serialVersionUID = -6381652182853978224L;

        /** Create a new instance of {@link LogTreeCellRenderer} */
        public LogTreeCellRenderer()
        {
            super();
            // Together with the fully transparent colour below, unselected cells let the tree's
            // background show through.
            setOpaque(false);
            setBackgroundNonSelectionColor(new java.awt.Color(0f, 0f, 0f, 0f));
        }

        /** Get the cell rendered component */
        public java.awt.Component getTreeCellRendererComponent(JTree tree,
                Object value,
                boolean sel,
                boolean expanded,
                boolean leaf,
                int row,
                boolean hasFocus)
        {
            // The superclass call sets selection colours and default icons; the text and icon are
            // then replaced. The icon comes from the node's effective level and is null without a
            // config.
            java.awt.Component comp = super.getTreeCellRendererComponent(tree,
                    value,
                    sel,
                    expanded,
                    leaf,
                    row,
                    hasFocus);


            String text = null;
            Icon icon = null;
            if (value != null && value instanceof LogTreeNode)
            {
                LogTreeNode node = (LogTreeNode) value;

                // The tree shows short names, because each node's position already shows its
                // parent prefix.
                text = getNodeTitle(node, true);

                Level level = getNodeLevel(node);

                LoggingConfig config = LoggingConfigPanel.this.loggingConfig;
                if (config != null)
                {
                    icon = config.getLevelIcon(level);
                }
            }
            if (text == null)
            {
                // Fallback text for any cell value that is not a LogTreeNode.
                text = String.valueOf(value);
            }

            setText(text);
            setIcon(icon);

            return comp;
        }
    }

    /** Level list cell renderer */
    protected class LevelListCellRenderer extends DefaultListCellRenderer
    {

        /** serialVersionUID */
        private static final long serialVersionUID = -9159579488942515242L;

        /** Create a new instance */
        public LevelListCellRenderer()
        {
            super();
        }

        /** Get rendered component */
        public java.awt.Component getListCellRendererComponent(javax.swing.JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus)
        {
            // Level items show their localized name plus the config's icon. The "<Default>" string
            // falls through to String.valueOf and gets no icon.
            java.awt.Component comp = super.getListCellRendererComponent(list,
                    value,
                    index,
                    isSelected,
                    cellHasFocus);
            String text = null;
            Icon icon = null;
            if (value instanceof Level)
            {
                Level level = (Level) value;
                text = level.getLocalizedName();

                LoggingConfig config = LoggingConfigPanel.this.loggingConfig;
                if (config != null)
                {
                    icon = config.getLevelIcon(level);
                }
            }
            if (text == null)
            {
                text = String.valueOf(value);
            }
            setText(text);
            setIcon(icon);
            return comp;
        }

    }

}
