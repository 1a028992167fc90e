/*
 * Workbench view that hosts a RunPanel and hands it the toolkit, registries and RunConfigManager
 * this view holds. The panel is built on first request, through createComponent or getPanel, and
 * takes those collaborators at that moment. The view also follows focus changes in its current
 * perspective and records the last other focused view that is a BeanObserver; close clears that
 * record.
 */
package com.dravivik.infection.plugin.run;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.ClassRegistry;
import com.dravivik.util.PreferencesRegistry;
import com.dravivik.util.beans.BeanObserver;
import com.dravivik.util.workbench.Perspective;
import com.dravivik.util.workbench.View;
import com.dravivik.util.workbench.ViewFocusEvent;
import com.dravivik.util.workbench.ViewFocusListener;

import java.awt.Component;
import java.awt.Dimension;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RunView extends View {

    private BeansToolkit beansToolkit;
    private ClassRegistry classRegistry;
    private PreferencesRegistry preferencesRegistry;
    private RunConfigManager runConfigManager;
    private RunPanel panel;
    private Perspective perspective;
    /**
     * One handler for the view's lifetime, so the listener removed from an old perspective is the
     * same object that was added to it.
     */
    private ViewFocusHandler viewFocusHandler = new ViewFocusHandler();
    private BeanObserver selectedBeanObserver;
    private static final Logger logger =
            Logger.getLogger(RunView.class.getName());

    protected class ViewFocusHandler implements ViewFocusListener {

        public void viewFocusChanged(ViewFocusEvent e) {
            handleViewFocusChanged(e);
        }
    }

    protected Component createComponent() {
        return getPanel();
    }

    /**
     * Child views' components are neither added nor removed by this view.
     */
    protected void installChildComponent(View child, Component childComponent) { }

    protected void uninstallChildComponent(View child, Component childComponent) { }

    /**
     * Collaborators are copied into the panel only here; setting the toolkit, class registry or
     * preferences on this view later does not reach an existing panel, so set them before the
     * first getPanel call. The 500 by 400 preferred size is what layouts use to size the panel.
     */
    protected RunPanel createPanel() {
        RunPanel cc = new RunPanel();
        cc.setBeansToolkit(beansToolkit);
        cc.setClassRegistry(classRegistry);
        cc.setPreferencesRegistry(preferencesRegistry);
        cc.setRunConfigManager(runConfigManager);
        cc.setPreferredSize(new Dimension(500, 400));
        return cc;
    }

    public BeansToolkit getBeansToolkit() { return beansToolkit; }

    public void setBeansToolkit(BeansToolkit beansToolkit) {
        this.beansToolkit = beansToolkit;
    }

    public ClassRegistry getClassRegistry() { return classRegistry; }

    public void setClassRegistry(ClassRegistry classRegistry) {
        this.classRegistry = classRegistry;
    }

    protected void handleException(Throwable e) {
        logger.log(Level.SEVERE, e.getMessage(), e);
    }

    /**
     * Ignores null and this view's own focus. Another view replaces the recorded observer only if
     * it implements BeanObserver, so focusing any other kind of view keeps the previous one.
     */
    protected void handleViewFocusChanged(ViewFocusEvent e) {
        View view = e.getView();
        if ((view != null) && (view != this)) {
            if (view instanceof BeanObserver) {
                setSelectedBeanObserver((BeanObserver) view);
            }
        }
    }

    public synchronized void close() {
        super.close();
        selectedBeanObserver = null;
    }

    /**
     * Moves the focus listener when the view ends up in a different perspective. The early return
     * avoids registering the handler twice, and the old perspective's listener is removed before
     * the new one is added.
     */
    protected synchronized void parentChanged(View oldParent, View newParent) {
        super.parentChanged(oldParent, newParent);
        Perspective newPers = getPerspective();
        if (newPers == perspective) return;
        if (perspective != null) {
            perspective.removeViewFocusListener(viewFocusHandler);
        }
        perspective = newPers;
        if (perspective != null) {
            perspective.addViewFocusListener(viewFocusHandler);
        }

    }

    public BeanObserver getSelectedBeanObserver() {
        return selectedBeanObserver;
    }

    public void setSelectedBeanObserver(BeanObserver selectedBeanObserver) {
        this.selectedBeanObserver = selectedBeanObserver;
    }

    public RunPanel getPanel() {
        if (panel == null) {
            setPanel(createPanel());
        }
        return panel;
    }

    public void setPanel(RunPanel panel) {
        this.panel = panel;
    }

    public PreferencesRegistry getPreferencesRegistry() {
        return preferencesRegistry;
    }

    public void setPreferencesRegistry(PreferencesRegistry preferencesRegistry) {
        this.preferencesRegistry = preferencesRegistry;
    }

    public RunConfigManager getRunConfigManager() {
        return runConfigManager;
    }

    /**
     * Unlike the other setters, this one also updates a panel that already exists, which makes
     * that panel reload its list.
     */
    public void setRunConfigManager(RunConfigManager runConfigManager) {
        this.runConfigManager = runConfigManager;
        if (this.panel != null) {
            this.panel.setRunConfigManager(runConfigManager);
        }
    }

}
