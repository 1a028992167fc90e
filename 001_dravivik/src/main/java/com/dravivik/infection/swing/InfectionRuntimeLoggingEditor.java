/*
 * Wraps an InstanceLoggingEditor with Apply and Save buttons. setInstance keeps the given instance
 * and gives the editor a new InfectionInstance built from it, so edits go to that object. Apply
 * moves its logging properties onto the original instance and reloads the runtime logging config
 * through Infection; Save does the same and then saves the instance config. setRuntime must be
 * called before either button does anything, and errors are logged, not thrown.
 */
package com.dravivik.infection.swing;

import com.dravivik.infection.Infection;
import com.dravivik.infection.InfectionIndex;
import com.dravivik.infection.InfectionInstallation;
import com.dravivik.infection.InfectionInstance;
import com.dravivik.infection.InfectionRuntime;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class InfectionRuntimeLoggingEditor extends JPanel
{
    private static final long serialVersionUID = 5202579005155235211L;

    private static final Logger logger = Logger.getLogger(InfectionRuntimeLoggingEditor.class.getName());

    private InfectionRuntime runtime;

    private InfectionInstallation installation;

    private InfectionIndex index;

    private InfectionInstance instance;

    /**
     * Built from instance and shown in the editor; applyInstanceLoggingProperties reads its
     * logging properties back, and it is null whenever instance is null.
     */
    private InfectionInstance modifiedInstance;

    private InstanceLoggingEditor infectionInstanceLoggingEditor = null;

    private JPanel jPanel = null;

    private JButton jButtonApply = null;

    private JButton jButtonSave = null;

    /**
     * This is the default constructor
     */
    public InfectionRuntimeLoggingEditor()
    {
        // The layout is built before the editor is told to include registered loggers, since that
        // call goes through the editor created during layout.
        super();
        initialize();
        initInfectionRuntimeLoggingEditor();
    }

    /**
     * This method initializes this
     */
    private void initialize()
    {
        // Two rows in one column: row 0 holds the logging editor, which takes all extra space
        // (weights 1.0, fill BOTH); row 1 holds the button bar, anchored east at its natural size,
        // and its weighty of 0 keeps it from growing vertically.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.fill = GridBagConstraints.NONE;
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.weighty = 0.0;
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.gridy = 0;
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(524, 394));
        this.add(getInfectionInstanceLoggingEditor(), gridBagConstraints);
        this.add(getJPanel(), gridBagConstraints1);
    }

    /**
     * This method initializes infectionInstanceLoggingEditor
     *
     * @return com.dravivik.infection.swing.InstanceLoggingEditor
     */
    private InstanceLoggingEditor getInfectionInstanceLoggingEditor()
    {
        // Created on its first call, which happens during initialize, and reused by every setter
        // and refresh afterward.
        if (infectionInstanceLoggingEditor == null)
        {
            infectionInstanceLoggingEditor = new InstanceLoggingEditor();
        }
        return infectionInstanceLoggingEditor;
    }

    /**
     * Each call builds a new non-modal JDialog with this panel as its content pane and returns at
     * once; because a Swing component has one parent, a second call moves the panel out of any
     * earlier dialog.
     */
    public void showLoggingConfigDialog()
    {
        JDialog dialog = new JDialog();
        dialog.setTitle("Logging Configuration");
        dialog.setContentPane(this);
        dialog.pack();
        Infection.centerWindow(dialog);
        dialog.setModal(false);
        dialog.setVisible(true);
    }

    /**
     * This method initializes jPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel()
    {
        if (jPanel == null)
        {
            // Apply goes in column 0 and Save in column 1 of the bar, each padded by 4 pixels on
            // every side.
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridx = 1;
            gridBagConstraints3.insets = new Insets(4, 4, 4, 4);
            gridBagConstraints3.gridy = 0;
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.insets = new Insets(4, 4, 4, 4);
            gridBagConstraints2.gridy = 0;
            jPanel = new JPanel();
            jPanel.setLayout(new GridBagLayout());
            jPanel.setOpaque(false);
            jPanel.add(getJButtonApply(), gridBagConstraints2);
            jPanel.add(getJButtonSave(), gridBagConstraints3);
        }
        return jPanel;
    }

    /**
     * This method initializes jButtonApply
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonApply()
    {
        if (jButtonApply == null)
        {
            jButtonApply = new JButton();
            jButtonApply.setText("Apply");
            // The leading slash makes getResource resolve the icon from the classpath root, not
            // relative to this class's package.
            jButtonApply.setIcon(new ImageIcon(getClass().getResource("/com/dravivik/infection/icons/statusok.gif")));
            jButtonApply.setToolTipText("Apply the settings for this session");
            jButtonApply.setMargin(new Insets(2, 4, 2, 4));
            jButtonApply.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    actionApply();
                }
            });
        }
        return jButtonApply;
    }

    /**
     * This method initializes jButtonSave
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonSave()
    {
        if (jButtonSave == null)
        {
            jButtonSave = new JButton();
            jButtonSave.setMargin(new Insets(2, 4, 2, 4));
            jButtonSave.setIcon(new ImageIcon(getClass().getResource("/com/dravivik/infection/icons/save_edit.gif")));
            jButtonSave.setToolTipText("Apply and save the settings");
            jButtonSave.setText("Save");
            jButtonSave.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    actionSave();
                }
            });
        }
        return jButtonSave;
    }

    protected InfectionIndex getIndex()
    {
        return index;
    }

    /**
     * Stored and forwarded to the editor; setInstallation works the same way.
     */
    public void setIndex(InfectionIndex index)
    {
        this.index = index;
        getInfectionInstanceLoggingEditor().setIndex(index);
    }

    protected InfectionInstallation getInstallation()
    {
        return installation;
    }

    public void setInstallation(InfectionInstallation installation)
    {
        this.installation = installation;
        getInfectionInstanceLoggingEditor().setInstallation(installation);
    }

    protected InfectionInstance getInstance()
    {
        return instance;
    }

    /**
     * Replacing the instance drops any unapplied edits: the editor gets a fresh object built from
     * the new instance, or null when instance is null.
     */
    public void setInstance(InfectionInstance instance)
    {
        this.instance = instance;
        if (instance == null)
        {
            modifiedInstance = null;
        }
        else
        {
            modifiedInstance = new InfectionInstance(instance);
        }
        getInfectionInstanceLoggingEditor().setInstance(modifiedInstance);
    }

    public void refresh()
    {
        getInfectionInstanceLoggingEditor().refresh();
    }

    public void refreshAsync()
    {
        getInfectionInstanceLoggingEditor().refreshAsync();
    }

    private void initInfectionRuntimeLoggingEditor()
    {
        getInfectionInstanceLoggingEditor().setIncludeRegisteredLoggers(true);
    }

    /**
     * A missing runtime is reported as a logged NullPointerException; with no instance set,
     * applyInstanceLoggingProperties returns null and the method returns without reloading.
     */
    protected void actionApply()
    {
        try
        {
            if (runtime == null)
                throw new NullPointerException("runtime");

            Properties loggingProperties = applyInstanceLoggingProperties();
            if (loggingProperties == null)
                return;

            Infection.getInstance().reloadRuntimeLoggingConfig(runtime, loggingProperties);
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Runs the same steps as actionApply, then persists the instance config; because both steps
     * share one try block, a reload that throws also skips the save.
     */
    protected void actionSave()
    {
        try
        {
            if (runtime == null)
                throw new NullPointerException("runtime");

            Properties loggingProperties = applyInstanceLoggingProperties();
            if (loggingProperties == null)
                return;

            Infection.getInstance().reloadRuntimeLoggingConfig(runtime, loggingProperties);
            instance.saveInstanceConfig();
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Moves the edited logging properties onto the original instance and returns them for the
     * reload; it returns null when either instance is missing, so after setInstance(null) both
     * buttons do nothing.
     */
    protected Properties applyInstanceLoggingProperties()
    {
        if (modifiedInstance == null)
            return null;

        if (instance == null)
            return null;

        Properties props = modifiedInstance.getLoggingProperties();
        instance.setLoggingProperties(props);
        return props;
    }

    protected InfectionRuntime getRuntime()
    {
        return runtime;
    }

    /**
     * Used only by actionApply and actionSave, and never passed to the editor; until it is set,
     * both actions log a NullPointerException.
     */
    public void setRuntime(InfectionRuntime runtime)
    {
        this.runtime = runtime;
    }

}
