/*
 * Hosts an InstallerPageManagerPanel in a JFrame and hands its page manager the runtime,
 * installer, title and installation directory at construction. installPlatform picks a starting
 * page from a numeric panel id and hides any init window. It then shows the frame on the event
 * dispatch thread and blocks the calling thread on dialogLock until the window is closing or
 * closed. It returns true only when dialogAction is 1 at that point. The flag setters keep their
 * own field and the page manager's copy in step, and most other public methods delegate straight
 * to the page manager.
 */
package com.dravivik.infection.swing;

import com.dravivik.infection.Artifact;
import com.dravivik.infection.Infection;
import com.dravivik.infection.InfectionInstaller;
import com.dravivik.infection.InfectionRuntime;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class InfectionDialog
{
    private static final Logger logger = Logger.getLogger(InfectionDialog.class.getName());

    private Window initWindow;

    private JFrame frame;

    private InfectionRuntime access;

    private InfectionInstaller installer;

    private String distributionTitle = "Infection Platform";

    private InstallerPageManagerPanel installerPageManagerPanel;

    /**
     * Monitor that installPlatform waits on; the window listener added there calls notifyAll on it
     * when the frame is closing or closed.
     */
    private Object dialogLock = new Object();

    /**
     * Result code read once the wait ends: installPlatform resets it to -1 before showing the
     * frame, and only the value 1 makes it return true.
     */
    private int dialogAction = 0;

    private boolean promptUpgrade = true;

    private boolean autoSaveConfig = false;

    private boolean promptRestart = false;

    /**
     * Installer and access are stored before initInfectionDialog runs, because that method passes
     * both to the page manager and reads the installation directory from the installer, so
     * installer must not be null; frame may be null, and then no content pane is set.
     */
    public InfectionDialog(InfectionInstaller installer, Window initWindow, JFrame frame, InfectionRuntime access)
    {
        this.initWindow = initWindow;
        this.frame = frame;
        setInstaller(installer);
        setAccess(access);
        initInfectionDialog();
    }

    /**
     * Only touches the frame title, and runs on every show, so a title set through
     * setDistributionTitle after construction still reaches the frame.
     */
    private void setupDialog() throws Exception
    {
        if (frame != null)
        {
            frame.setTitle(this.distributionTitle);
        }
    }

    /**
     * Shows the frame and returns at once, unlike installPlatform; with a null frame nothing is
     * shown.
     */
    public void showDialog() throws Exception
    {
        setupDialog();

        if (frame != null)
        {
            Infection.centerWindow(frame);
            frame.setVisible(true);
        }
    }

    /**
     * Blocks until the frame is closing or closed, so it must not run on the event dispatch
     * thread, where the queued setVisible task could never run while the wait holds that thread;
     * frame must also be non-null, since the listener is added to it without a check.
     */
    public boolean installPlatform(int panelId) throws Exception
    {
        setupDialog();

        if (frame != null)
        {
            frame.pack();
            Infection.centerWindow(frame);
        }

        // The panel id chooses the start page; for example 210 opens the location menu, then the
        // instance config page, then its artifacts tab, and any id not listed, such as 0, falls
        // back to the location menu.
        switch (panelId)
        {
            case 110: // update sites
                actionShowLocationMenuPage();
                {
                    boolean refresh = true;
                    actionShowUpdateSites(refresh);
                }
                break;
            case 209: // java options wizard
                actionShowLocationMenuPage();
                actionShowInstanceConfigPage();
                // The wizard click goes through invokeLater, so it runs on the event dispatch
                // thread after the events already queued; the tab selections for 210 and 290 run
                // directly instead.
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        InfectionDialog.this.getInfectionInstanceCustomizer().clickShowJavaOptionsWizard();
                    }
                });
                break;
            case 210: // artifact options
                actionShowLocationMenuPage();
                actionShowInstanceConfigPage();
                getInfectionInstanceCustomizer().showTabArtifacts();
                break;
            case 290: // advanced options
                actionShowLocationMenuPage();
                actionShowInstanceConfigPage();
                getInfectionInstanceCustomizer().showTabAdvanced();
                break;
            case 200: // instance location
                actionShowLocationMenuPage();
                actionShowInstanceConfigPage();
                break;
            case 1: // license agreement
                actionShowLicense();
                break;
            default: // location menu
                actionShowLocationMenuPage();
                break;
        }

        // recycle the initialization window...
        if (initWindow != null)
        {
            // Hidden and the reference dropped, so a later call skips this step.
            initWindow.setVisible(false);
            initWindow = null;
        }

        // Both events wake the waiter, so the wait ends as soon as the user asks to close and also
        // when the frame is disposed without a close request.
        frame.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                synchronized (dialogLock)
                {
                    dialogLock.notifyAll();
                }
            }

            @Override
            public void windowClosed(WindowEvent e)
            {
                synchronized (dialogLock)
                {
                    dialogLock.notifyAll();
                }
            }
        });

        // Reset before showing so an earlier result cannot carry over; unless it is set to 1
        // before the wait ends, the call returns false.
        dialogAction = -1;

        // Showing and repainting are queued as separate tasks, so validate and repaint run after
        // setVisible on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                frame.setVisible(true);
            }
        });

        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                frame.validate();
                frame.repaint();
            }
        });

        if (logger.isLoggable(Level.FINE)) logger.fine("DEBUG: Waiting for platform installer dialog: " + frame);
        if (logger.isLoggable(Level.FINE))
            logger.fine("DEBUG: isEventDispatchThread=" + SwingUtilities.isEventDispatchThread());

        synchronized (dialogLock)
        {
            // The lock must be held to call wait, and the listener takes the same lock to notify;
            // with no loop around it, the first notifyAll ends the wait.
            dialogLock.wait();
        }

        // Read after leaving the lock: 1 returns true, while -1 or any other value falls through
        // to false.
        int action = dialogAction;
        if (logger.isLoggable(Level.FINE))
            logger.fine("DEBUG: Platform install dialog completed: action=" + action);

        switch (action)
        {
            case 1: // ok
                return true;
            default:
        }

        return false;
    }

    /**
     * Wires runtime, installer and title into the page manager before the installation directory;
     * a failure setting the directory is logged and construction goes on, and with a null frame
     * the panel is built but never attached.
     */
    protected void initInfectionDialog()
    {
        installerPageManagerPanel = new InstallerPageManagerPanel();
        installerPageManagerPanel.getInstallerPageManager().setRuntime(access);
        installerPageManagerPanel.getInstallerPageManager().setInstaller(installer);
        installerPageManagerPanel.getInstallerPageManager().setDistributionTitle(distributionTitle);

        File installDir = installer.getInstallationDirectory();
        try
        {
            installerPageManagerPanel.getInstallerPageManager().setInstallationDirectory(installDir);
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }

        if (frame == null)
            return;

        frame.setContentPane(installerPageManagerPanel);
        frame.pack();
        Infection.centerWindow(frame);
    }

    /**
     * The customizer reached here drives panel ids 209, 210 and 290.
     */
    private InstanceCustomizer getInfectionInstanceCustomizer()
    {
        return installerPageManagerPanel.getInfectionInstanceCustomizer();
    }

    protected void actionShowLicense()
    {
        installerPageManagerPanel.getInstallerPageManager().showLicenseAcceptPage();
    }

    public void actionShowLocationMenuPage()
    {
        installerPageManagerPanel.getInstallerPageManager().showLocationMenuPage();
    }

    public void actionShowUpdateSites(boolean refresh)
    {
        installerPageManagerPanel.getInstallerPageManager()
                .showUpdateSitesTreePage(refresh);
    }

    public void refreshUpdateSites(boolean sync)
    {
        installerPageManagerPanel.getInstallerPageManager().refreshUpdateSites(sync);
    }

    public void showDownloadArtifactsTablePage()
    {
        installerPageManagerPanel.getInstallerPageManager().showArtifactsTablePage();
    }

    /**
     * The count comes from the length of the array the page manager returns, so that array must
     * not be null.
     */
    public int getSelectedDownloadArtifactCount()
    {
        Artifact[] artifacts = installerPageManagerPanel.getInstallerPageManager().getSelectedDownloadArtifacts();
        return artifacts.length;
    }

    public boolean startDownloadArtifacts(boolean sync)
    {
        return installerPageManagerPanel.getInstallerPageManager().startDownloadArtifacts(sync);
    }

    protected void actionShowInstanceConfigPage()
    {
        installerPageManagerPanel.getInstallerPageManager().showLocationConfigPage();
    }

    protected InfectionInstaller getInstaller()
    {
        return installer;
    }

    protected void setInstaller(InfectionInstaller installer)
    {
        this.installer = installer;
    }

    protected InfectionRuntime getAccess()
    {
        return access;
    }

    protected void setAccess(InfectionRuntime access)
    {
        this.access = access;
    }

    protected String getDistributionTitle()
    {
        return distributionTitle;
    }

    /**
     * Only the field changes: the frame picks the new title up at the next setupDialog, while the
     * page manager keeps the title it was given at construction.
     */
    public void setDistributionTitle(String distributionTitle)
    {
        this.distributionTitle = distributionTitle;
    }

    public boolean isPromptUpgrade()
    {
        return promptUpgrade;
    }

    /**
     * The field and the page manager are updated together; setPromptRestart and setAutoSaveConfig
     * follow the same pattern, and all three need the panel built by the constructor.
     */
    public void setPromptUpgrade(boolean promptUpgrade)
    {
        this.promptUpgrade = promptUpgrade;
        installerPageManagerPanel.getInstallerPageManager().setPromptUpgrade(promptUpgrade);
    }

    public boolean isPromptRestart()
    {
        return promptRestart;
    }

    public void setPromptRestart(boolean promptRestart)
    {
        this.promptRestart = promptRestart;
        installerPageManagerPanel.getInstallerPageManager().setPromptRestart(promptRestart);
    }

    public boolean isAutoSaveConfig()
    {
        return autoSaveConfig;
    }

    public void setAutoSaveConfig(boolean autoSaveConfig)
    {
        this.autoSaveConfig = autoSaveConfig;
        installerPageManagerPanel.getInstallerPageManager().setAutoSaveConfig(autoSaveConfig);
    }

}
