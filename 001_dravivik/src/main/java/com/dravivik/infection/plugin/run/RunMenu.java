/*
 * Builds a menu of run configurations that have been launched before, plus a separator and an
 * "Other..." entry that opens the run management view. refreshRunMenu rebuilds every child from
 * the RunConfigManager, ordering launched configs by last run time, newest first. The menu listens
 * to the manager and rebuilds whenever the manager fires an action event. Choosing an entry stamps
 * the config's last run time, rebuilds the menu and runs the config on a new thread.
 */
package com.dravivik.infection.plugin.run;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.Platform;
import com.dravivik.util.PreferencesRegistry;
import com.dravivik.util.tooling.TAction;
import com.dravivik.util.tooling.TMenu;
import com.dravivik.util.tooling.TSeparator;
import com.dravivik.util.workbench.Workbench;
import com.dravivik.util.workbench.WorkbenchAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Список конфигураций для запуска.
 */
public class RunMenu extends TMenu {

    private RunConfigManager runConfigManager;
    /**
     * A single listener instance is kept so the exact object added to one manager can later be
     * removed from it.
     */
    private ActionHandler actionHandler = new ActionHandler();
    
    /**
     * Each menu entry wraps one Runnable; invoke ignores its argument and hands the Runnable to
     * the enclosing menu's run method.
     */
    protected class RunAction extends TAction {
        private Runnable runnable;

        public RunAction(Runnable runnable) {
            setRunnable(runnable);
        }

        public void invoke(Object instance) {
            run(runnable);
        }

        protected Runnable getRunnable() {
            return runnable;
        }

        protected void setRunnable(Runnable runnable) {
            this.runnable = runnable;
        }
    } // RunAction

    /**
     * Opens the run view in the workbench found for the invoking instance, and does nothing when
     * no workbench is found.
     */
    protected class RunMainAction extends WorkbenchAction {
        
        public void invoke(Object instance) {
            Workbench wb = getWorkbench(instance);
            if (wb == null) {
                return;
            }

            openRunMainView(wb);
        }
        
    } // RunMainAction
    
    protected class ActionHandler implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            refreshRunMenu();
        }
        
    } // ActionHandler

    /**
     * Sorts by last run time in descending order. Because the TreeSet treats a result of 0 as a
     * duplicate, two configs with the same last run time count as one entry and only the first
     * added is kept.
     */
    protected class RunConfigComparator implements Comparator {

        @Override
        public int compare(Object a, Object b) {
            RunConfig ca = (RunConfig) a;
            RunConfig cb = (RunConfig) b;
            
            long ta = ca.getLastRunTime();
            long tb = cb.getLastRunTime();
            if (ta == tb) {
                return 0;
            }
            if (ta > tb) {  // Расположение в обратном порядке
                return -1;
            }
            return 1;
        }
        
    }
    
    private static final Logger logger = Logger.getLogger(RunMenu.class.getName());
    
    public RunMenu() {
        super();
        initRunMenu();
    }
    
    protected void initRunMenu() {
        refreshRunMenu();
    }

    /**
     * Exceptions thrown inside the Runnable happen on the new thread, so this catch only covers
     * the steps before and during thread start.
     */
    protected void run(Runnable runnable) {
        try {
            logger.fine("Run: " + runnable);
            
            if (runnable instanceof RunConfig) {
                RunConfig config = (RunConfig) runnable;
                // The time is set before the rebuild so the config just launched is counted as the
                // most recent one.
                config.setLastRunTime(System.currentTimeMillis());
                refreshRunMenu();
            }
            new Thread(runnable).start();
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }
    
    protected void openRunMainView(Workbench wb) {
        RunView view = new RunView();
        view.setTitle("Run");
        try {
            view.setIcon(new ImageIcon(getClass().getResource("/com/dravivik/infection/plugin/icons/run_exc.gif")));
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
        
        BeansToolkit btk = wb.getBeansToolkit();
        if (btk != null) {
            view.setBeansToolkit(btk);
            view.setClassRegistry(btk.getClassRegistry());
        }
        
        PreferencesRegistry prefRegistry = Platform.getInstance().getPreferencesRegistry();
        view.setPreferencesRegistry(prefRegistry);
        view.setRunConfigManager(getRunConfigManager());
        wb.getPerspective().addView(view);
    }

    public RunConfigManager getRunConfigManager() {
        return runConfigManager;
    }

    /**
     * Moves the listener from the old manager to the new one and rebuilds the menu. Passing the
     * manager already set returns early, so its listener is never added twice.
     */
    public void setRunConfigManager(RunConfigManager runConfigManager) {
        if (this.runConfigManager == runConfigManager) {
            return;
        }
        
        if (this.runConfigManager != null) {
            this.runConfigManager.removeActionListener(actionHandler);
        }
        
        this.runConfigManager = runConfigManager;
        
        if (this.runConfigManager != null) {
            this.runConfigManager.addActionListener(actionHandler);
        }
        refreshRunMenu();
    }
    
    /**
     * Configs that are null or have a last run time of 0 are left out, so only configs that have
     * been launched appear as entries.
     */
    protected void refreshRunMenu() {
        // Сначала, строим упорядоченный список запущенных ранее
        TreeSet set = new TreeSet(new RunConfigComparator());
        logger.fine("RunConfigManager: " + runConfigManager);
        if (runConfigManager != null) {
            int num = runConfigManager.getRunConfigCount();
            for (int c = 0; c < num; c++) {
                RunConfig config = runConfigManager.getRunConfigAt(c);
                if (config == null) {
                    continue;
                }
                if (config.getLastRunTime() == 0) { // Не запускалось
                    continue;
                }
                set.add(config);
            }
        }
        
        // Удаляем меню
        removeAll();

        // Заносим в меню сначала запущеные ранее
        
        TSeparator sep01 = new TSeparator();
        // The separator gets priority 0.99 and "Other..." gets 0.5, both far below the 100-plus
        // priorities given to the config entries.
        sep01.setName("set01");
        sep01.setPriority(0.99D);
        addChild(sep01);
        
        RunMainAction runMainAction = new RunMainAction();
        runMainAction.setName("RunMainAction");
        runMainAction.setText("Other...");
        runMainAction.setTooltip("Manage configurations...");
        runMainAction.setPriority(0.5D);
        addChild(runMainAction);
        
        // Priorities count down from 100 plus the number of entries, so with three launched
        // configs the newest gets 103, then 102, then 101.
        int prio = 100 + set.size();
        Iterator i = set.iterator();
        while (i.hasNext()) {
            RunConfig config = (RunConfig) i.next();
            RunAction action = new RunAction(config);
            // String.valueOf turns a null title into the text "null" instead of failing.
            action.setText(String.valueOf(config.getTitle()));
            action.setTooltip(config.getTooltip());
            action.setPriority(prio);
            
            Icon icon = null;
            if (runConfigManager != null) {
                icon = runConfigManager.getRunConfigIcon(config);
            }
            action.setIcon(icon);

            addChild(action);
            prio--;
        }
    }
    
}
