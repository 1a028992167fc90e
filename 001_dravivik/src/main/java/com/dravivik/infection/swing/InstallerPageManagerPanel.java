/*
 * Shows one installer page at a time and lets an inner page manager switch between a fixed set of
 * pages. Construction first builds the banner font, colour, tiled background and icon. It then
 * creates the inner manager, which builds each page panel once, gives it those banner settings and
 * a page context, and grows a shared preferred size to fit the largest page. Each show call stores
 * the chosen panel as current and rebuilds this panel's children, so only the most recently shown
 * page is visible. Close and cleanup requests go back to the outer panel, which owns the window
 * and the dialogs.
 */
package com.dravivik.infection.swing;

import com.dravivik.infection.Artifact;
import com.dravivik.infection.Infection;
import com.dravivik.infection.InfectionInstallation;
import com.dravivik.infection.InfectionSite;
import com.dravivik.infection.install.InstallerPageContext;
import com.dravivik.infection.install.InstallerPageManager;
import com.dravivik.infection.install.InstallerTaskListener;
import com.dravivik.infection.install.InstallerTaskManager;
import com.dravivik.infection.old.ErrorDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class InstallerPageManagerPanel extends JPanel {
    
    private static final long serialVersionUID = -3711908218495930323L;
    
    private static final Logger logger = Logger.getLogger(InstallerPageManagerPanel.class.getName());
    
    /**
     * Builds each page panel once in its constructor and reuses it for every later show call. As
     * an inner class it reads the outer banner fields at construction, so refreshInfectionBanner
     * must run before an instance is created or the pages get null banner settings.
     */
    protected class InstallerPageManagerImpl extends InstallerPageManager {

        /**
         * Starting preferred size. Pages can only enlarge it: for pages preferring 350x320 and
         * 500x280 the result is 500x320.
         */
        private int prefWidth = 400;
        private int prefHeight = 300;
        
        private final InstallationLicenseAcceptPanel installationLicenseAcceptPanel;
        private final InstallationLocationMenuPanel installationLocationMenuPanel;
        private final InstallationSiteTreePanel installationSiteTreePanel;
        private final InstallationSiteProxyPanel installationSiteProxyPanel;
        private final InstallationSiteAddPanel installationSiteAddPanel;
        private final InstallationArtifactTablePanel installationArtifactTablePanel;
        private final InstallationArtifactDownloadPanel installationArtifactDownloadPanel;
        private final InstallationInstanceConfigPanel installationInstanceConfigPanel;
        
        protected InstallerPageManagerImpl() {
            // initInstallerPagePanel calls setPageContext, which calls the page's refresh, so each
            // page is refreshed once here during construction.
            installationLicenseAcceptPanel = new InstallationLicenseAcceptPanel();
            initInstallerPagePanel(installationLicenseAcceptPanel, new LicenseAcceptPageContext());
            
            installationLocationMenuPanel = new InstallationLocationMenuPanel();
            initInstallerPagePanel(installationLocationMenuPanel, new LocationMenuPageContext());
            
            installationSiteTreePanel = new InstallationSiteTreePanel();
            initInstallerPagePanel(installationSiteTreePanel, new UpdateSitesTreePageContext());
            
            installationSiteProxyPanel = new InstallationSiteProxyPanel();
            initInstallerPagePanel(installationSiteProxyPanel, new UpdateSitesProxyPageContext());
            
            installationSiteAddPanel = new InstallationSiteAddPanel();
            initInstallerPagePanel(installationSiteAddPanel, new UpdateSitesAddPageContext());
            
            installationArtifactTablePanel = new InstallationArtifactTablePanel();
            initInstallerPagePanel(installationArtifactTablePanel, new ArtifactsTablePageContext());
            
            installationArtifactDownloadPanel = new InstallationArtifactDownloadPanel();
            initInstallerPagePanel(installationArtifactDownloadPanel, new ArtifactsDownloadPageContext());
            
            installationInstanceConfigPanel = new InstallationInstanceConfigPanel();
            initInstallerPagePanel(installationInstanceConfigPanel, new InstanceConfigPageContext());
        }
        
        /**
         * The banner settings are applied before setPageContext, because setPageContext calls the
         * page's refresh, and a refresh that reads them must see them already set.
         */
        protected void initInstallerPagePanel(InstallerPagePanel panel, InstallerPageContext context) {
            panel.setBannerFont(bannerFont);
            panel.setBannerForeground(bannerForeground);
            panel.setBannerBackgroundPaint(bannerBackgroundPaint);
            panel.setBannerIcon(bannerIcon);
            panel.setPageContext(context);
            
            {
                // The preferred size is read after the context-triggered refresh, so it reflects
                // the page's content. A null size leaves the running maximum unchanged.
                Dimension prefSize = panel.getPreferredSize();
                if(prefSize!=null) {
                    if(prefSize.width>prefWidth) {
                        prefWidth = prefSize.width;
                    }
                    if(prefSize.height>prefHeight) {
                        prefHeight = prefSize.height;
                    }
                }
            }
        }
        
        /**
         * Returns a new Dimension from the running maxima; the outer panel adopts it once after
         * all pages are built.
         */
        protected Dimension getPreferredSize() {
            return new Dimension(prefWidth, prefHeight);
        }
        
        /**
         * @see com.dravivik.infection.install.InstallerPageManager#closePageManager()
         */
        public boolean closePageManager() {
            // Delegates to the outer panel, which disposes the enclosing window.
            return InstallerPageManagerPanel.this.closePageManager();
        }
        
        /**
         * @see com.dravivik.infection.install.InstallerPageManager#showLicenseAcceptPage()
         */
        public boolean showLicenseAcceptPage() {
            InstallerPagePanel panel = installationLicenseAcceptPanel;
            panel.refresh();
            return InstallerPageManagerPanel.this.showInstallerPagePanel(panel);
        }
        
        /**
         * @see com.dravivik.infection.install.InstallerPageManager#showLocationMenuPage()
         */
        public boolean showLocationMenuPage() {
            InstallerPagePanel panel = installationLocationMenuPanel;
            panel.refresh();
            return InstallerPageManagerPanel.this.showInstallerPagePanel(panel);
        }
        
        /**
         * @see com.dravivik.infection.install.InstallerPageManager#showLocationConfigPage()
         */
        public boolean showLocationConfigPage() {
            // The location config page is the instance config page, always shown with a refresh.
            boolean refresh = true;
            return showInstanceConfigPage(refresh);
        }
        
        /**
         * @see com.dravivik.infection.install.InstallerPageManager#showLocationCleanupPage()
         */
        public boolean showLocationCleanupPage() {
            return InstallerPageManagerPanel.this.showLocationCleanupPage();
        }

        /**
         * @see com.dravivik.infection.install.InstallerPageManager#showUpdateSitesTreePage(boolean)
         */
        public boolean showUpdateSitesTreePage(boolean refresh) {
            InstallerPagePanel panel = installationSiteTreePanel;
            // The tree model is set on every call, even when refresh is false, so the tree always
            // uses the base manager's current model.
            installationSiteTreePanel.setSiteTreeModel(getSiteTreeModel());
            if(refresh) {
                panel.refresh();
            }
            return InstallerPageManagerPanel.this.showInstallerPagePanel(panel);
        }

        /**
         * @see com.dravivik.infection.install.InstallerPageManager#showSitesProxyPage()
         */
        public boolean showSitesProxyPage() {
            // The proxy and add pages are shown without a refresh and keep whatever state they
            // last had.
            InstallerPagePanel panel = installationSiteProxyPanel;
            return InstallerPageManagerPanel.this.showInstallerPagePanel(panel);
        }

        /**
         * @see com.dravivik.infection.install.InstallerPageManager#showSitesAddPage()
         */
        public boolean showSitesAddPage() {
            InstallerPagePanel panel = installationSiteAddPanel;
            return InstallerPageManagerPanel.this.showInstallerPagePanel(panel);
        }

        /**
         * @see com.dravivik.infection.install.InstallerPageManager#refreshUpdateSitesImpl(com.dravivik.infection.InfectionInstallation, boolean)
         */
        protected void refreshUpdateSitesImpl(InfectionInstallation installation, boolean sync) throws Exception {
            // The finally block runs even when the base refresh throws, so the wait and the
            // automatic select-all still happen.
            try {
                super.refreshUpdateSitesImpl(installation, sync);
            }
            finally {
                // In sync mode, invokeAndWait queues a no-op on the event thread and blocks until
                // it runs. Every Swing update the base refresh queued earlier is therefore
                // processed first. invokeAndWait throws an Error on the event dispatch thread, so
                // a sync refresh must come from another thread.
                if(sync) {
                    logger.info("Waiting for swing updates...");
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            logger.info("Swing updates completed.");
                        }
                    });
                }
                Runnable autoSelect = new Runnable() {
                    public void run() {
                        installationSiteTreePanel.selectAllSites();
                    }
                };
                // In sync mode the select-all runs on the calling thread after the wait. Otherwise
                // it is queued on the event thread behind the pending updates, so it sees the
                // refreshed tree either way.
                if(sync) {
                    autoSelect.run();
                }
                else {
                    SwingUtilities.invokeLater(autoSelect);
                }
            }
        }

        /**
         * @see com.dravivik.infection.install.InstallerPageManager#getSelectedUpdateSites()
         */
        protected InfectionSite[] getSelectedUpdateSites() {
            // The base manager reads the site selection directly from the tree panel.
            return installationSiteTreePanel.getSelectedSites();
        }

        /**
         * @see com.dravivik.infection.install.InstallerPageManager#showArtifactsTablePage(boolean)
         */
        public boolean showArtifactsTablePage(boolean refresh) {
            InstallerPagePanel panel = installationArtifactTablePanel;
            if(refresh) {
                panel.refresh();
            }
            return InstallerPageManagerPanel.this.showInstallerPagePanel(panel);
        }

        /**
         * @see com.dravivik.infection.install.InstallerPageManager#showArtifactsDownloadPage()
         */
        protected boolean showArtifactsDownloadPage() {
            InstallerPagePanel panel = installationArtifactDownloadPanel;
            panel.refresh();
            return InstallerPageManagerPanel.this.showInstallerPagePanel(panel);
        }

        /**
         * @see com.dravivik.infection.install.InstallerPageManager#getSelectedDownloadArtifacts()
         */
        public Artifact[] getSelectedDownloadArtifacts() {
            // The artifact selection comes from the table page, so it reflects whatever the user
            // last checked there.
            return installationArtifactTablePanel.getSelectedDownloadArtifacts();
        }

        /**
         * @see com.dravivik.infection.install.InstallerPageManager#createArtifactsDownloadListener(com.dravivik.infection.install.InstallerTaskManager)
         */
        protected InstallerTaskListener createArtifactsDownloadListener(InstallerTaskManager taskManager) {
            // The download page gets the task manager and supplies the listener, so download
            // progress is reported on that page.
            installationArtifactDownloadPanel.setTaskManager(taskManager);
            return installationArtifactDownloadPanel.getArtifactsDownloadListener();
        }

        /**
         * @see com.dravivik.infection.install.InstallerPageManager#showInstanceConfigPage(boolean)
         */
        protected boolean showInstanceConfigPage(boolean refresh) {
            // On refresh, the upgrade, auto-save and restart flags and the runtime, installer,
            // installation and index objects are pushed into the config panel before it is shown.
            if(refresh) {
                if(logger.isLoggable(Level.FINE)) {
                    logger.fine("showInstanceConfigPage: refresh="+refresh);
                    logger.fine("InfectionRuntime: "+getRuntime());
                    logger.fine("InfectionInstaller: "+getInstaller());
                    logger.fine("InfectionInstallation: "+getInstallation());
                    logger.fine("InfectionIndex: "+getInstallationIndex());
                }
                boolean promptUpgrade = isPromptUpgrade();
                boolean autoSaveConfig = isAutoSaveConfig();
                boolean promptRestart = isPromptRestart();
                
                installationInstanceConfigPanel.setPromptUpgrade(promptUpgrade);
                installationInstanceConfigPanel.setAutoSaveConfig(autoSaveConfig);
                installationInstanceConfigPanel.setPromptRestart(promptRestart);
                
                installationInstanceConfigPanel.setAccess(getRuntime());
                installationInstanceConfigPanel.setInstaller(getInstaller());
                installationInstanceConfigPanel.setInstallation(getInstallation());
                installationInstanceConfigPanel.setInstallationIndex(getInstallationIndex());
            }
            InstallerPagePanel panel = installationInstanceConfigPanel;
            // Unlike the other pages, this one is shown first and refreshed afterwards. The method
            // returns true regardless of the show result.
            InstallerPageManagerPanel.this.showInstallerPagePanel(panel);
            if(refresh) {
                panel.refresh();
            }
            return true;
        }

        /**
         * @see com.dravivik.infection.install.InstallerPageManager#showArtifactsConfigPage(boolean)
         */
        protected boolean showArtifactsConfigPage(boolean refresh) {
            // Reuses the instance config page, then switches its customizer to the artifacts tab.
            boolean shown = showInstanceConfigPage(refresh);
            if(!shown) {
                return false;
            }
            installationInstanceConfigPanel.getInfectionInstanceCustomizer().showTabArtifacts();
            return true;
        }
    }
    
    /**
     * The inner manager is created once in initInstallerPageManagerPanel and used by the cleanup
     * and customizer methods.
     */
    private InstallerPageManagerImpl installerPageManager;
    /**
     * The page currently displayed; refresh makes it this panel's only child.
     */
    private InstallerPagePanel currentInstallerPagePanel;
    
    /**
     * The banner fields are filled by refreshInfectionBanner and copied into each page once, at
     * page creation, so assigning them later does not reach existing pages. Any field whose setup
     * failed stays null.
     */
    private Font bannerFont;
    private Color bannerForeground;
    private Paint bannerBackgroundPaint;
    private Icon bannerIcon;
    
    public InstallerPageManagerPanel() {
        initInstallerPageManagerPanel();
    }

    /**
     * The order matters. The banner must exist before the manager is built, the license page is
     * made current, and only then is the accumulated preferred size read and applied.
     */
    protected void initInstallerPageManagerPanel() {
        // A one-by-one grid makes the single current page fill the whole panel.
        setLayout(new GridLayout(1,1));
        
        refreshInfectionBanner();
        
        installerPageManager = new InstallerPageManagerImpl();
        // showLicenseAcceptPage already rebuilds the children through
        // setCurrentInstallerPagePanel; the refresh at the end repeats it after the preferred size
        // is set.
        installerPageManager.showLicenseAcceptPage();
        
        {
            Dimension prefSize = installerPageManager.getPreferredSize();
            setPreferredSize(prefSize);
            if(logger.isLoggable(Level.FINE)) {
                logger.fine("prefSize: "+prefSize);
            }
        }
        
        refresh();
    }
    
    /**
     * Each banner resource is built in its own try block, so a failure in one only logs and leaves
     * that field null while the others are still set.
     */
    protected void refreshInfectionBanner() {
        try {
            Font font = new JLabel().getFont();
            if(font!=null) {
                String fontName = font.getName();
                int normalFontSize = font.getSize();
                // Scales the default label font size by 4/3 twice with integer division. For
                // example, size 12 becomes 16, then 21, in bold.
                int largeFontSize = normalFontSize * 4 / 3;
                int bannerFontSize = largeFontSize * 4 / 3;
                bannerFont = new Font(fontName, Font.BOLD, bannerFontSize);
            }
        }
        catch(Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
        
        try {
            bannerForeground = Color.WHITE;
        }
        catch(Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
        
        try {
            Image bannerImage = Infection.getInstance().getDistributionResourceImage("banner");
            if(bannerImage!=null) {
                // Wrapping the image in an ImageIcon waits for it to load, so getWidth and
                // getHeight return real sizes rather than -1.
                ImageIcon dummy = new ImageIcon(bannerImage);
                Image backImage = dummy.getImage();
                int w = backImage.getWidth(null);
                int h = backImage.getHeight(null);
                // The image is copied into an RGB BufferedImage because TexturePaint needs a
                // BufferedImage. An anchor equal to the image size tiles it at natural size from
                // the origin.
                BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                Graphics g = bi.getGraphics();
                g.drawImage(backImage, 0, 0, null);
                g.dispose();
                Rectangle anchor = new Rectangle(0, 0, w, h);
                bannerBackgroundPaint = new TexturePaint(bi, anchor);
            }
        }
        catch(Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
        
        try {
            bannerIcon = Infection.getInstance().getDistributionResourceIcon("icon32");
        }
        catch(Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    protected synchronized InstallerPagePanel getCurrentInstallerPagePanel() {
        return currentInstallerPagePanel;
    }

    /**
     * Setting the current page always rebuilds the visible children, so callers need not call
     * refresh themselves.
     */
    protected synchronized void setCurrentInstallerPagePanel(InstallerPagePanel currentInstallerPagePanel) {
        this.currentInstallerPagePanel = currentInstallerPagePanel;
        refresh();
    }

    /**
     * Removes all children and adds back only the current page, or nothing when it is null.
     * validate and repaint then lay out and redraw the change.
     */
    protected synchronized void refresh() {
        removeAll();
        InstallerPagePanel panel = getCurrentInstallerPagePanel();
        if(logger.isLoggable(Level.FINE)) {
            logger.fine("refresh: panel="+panel);
        }
        if(panel!=null) {
            add(panel);
        }
        validate();
        repaint();
    }

    /**
     * Returns false while the panel is not inside a window; otherwise it disposes the whole
     * enclosing window and returns true.
     */
    protected synchronized boolean closePageManager() {
        Window window = SwingUtilities.getWindowAncestor(this);
        if(window==null) {
            return false;
        }
        window.dispose();;
        return true;
    }

    /**
     * Always reports success once the panel is made current.
     */
    protected synchronized boolean showInstallerPagePanel(InstallerPagePanel panel) {
        setCurrentInstallerPagePanel(panel);
        return true;
    }

    public InstallerPageManager getInstallerPageManager() {
        return installerPageManager;
    }

    /**
     * Reaches into the inner manager's config panel, which is created with the manager during
     * construction.
     */
    public InstanceCustomizer getInfectionInstanceCustomizer() {
        return installerPageManager.installationInstanceConfigPanel.getInfectionInstanceCustomizer();
    }
    
    /**
     * Lists the unused artifacts. If there are none, it only shows an information dialog and
     * returns true. Otherwise it asks for confirmation and cleans up only when the dialog returns
     * 0, which is OK_OPTION. Cancel or closing the dialog returns false. Any exception is logged,
     * shown in an error dialog and gives false.
     */
    protected boolean showLocationCleanupPage() {
        try {
            Artifact[] unusedArtifacts = installerPageManager.enumerateUnusedArtifacts();
            if(unusedArtifacts.length<1) {
                String title = "Clean";
                String message = "There are no unused software artifacts.\n";
                int messageType = JOptionPane.INFORMATION_MESSAGE;
                JOptionPane.showMessageDialog(this, message, title, messageType);
                return true;
            }
            String title = "Cleanup unused artifacts";
            String message = "You are about to remove unused artifact versions.\n";
            message += "\nNumber of unused artifacts: "+unusedArtifacts.length;
            message += "\n\nAre you sure ?";
            int optionType = JOptionPane.OK_CANCEL_OPTION;
            int messageType = JOptionPane.QUESTION_MESSAGE;
            int rc = JOptionPane.showConfirmDialog(this, message, title, optionType, messageType);
            if(rc!=0) {
                return false;
            }
            installerPageManager.cleanupUnusedArtifacts();
            return true;
        }
        catch (Exception e) {
            handleException(e, logger);
            return false;
        }
    }
    
    /**
     * Logs at SEVERE when a logger is given, otherwise prints the stack trace to standard output,
     * and in both cases shows an error dialog.
     */
    protected void handleException(Throwable e, Logger logger) {
        if(logger!=null) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
        else {
            e.printStackTrace(System.out);
        }
        ErrorDialog.showErrorDialog(e);
    }
}
