/*
 * Keeps an ordered, duplicate-free list of RunConfig objects for the plugin. The list is loaded
 * from the platform preferences registry when the manager is constructed. After every successful
 * add or remove, the whole list is written back and registered ActionListeners are notified. The
 * toolkit and registry are taken from Platform in the constructor; the setters can replace them
 * later, but load has already run against the original registry.
 */
package com.dravivik.infection.plugin.run;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.Platform;
import com.dravivik.util.Preferences;
import com.dravivik.util.PreferencesRegistry;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;

public class RunConfigManager {
  /**
   * Stored configs live under this class's fully qualified name, so renaming or moving the class
   * leaves previously saved configs unread.
   */
  public static final String PREFERENCES_KEY = RunConfigManager.class.getName();
  private static final String KEY_CONFIG = "config";

  private PreferencesRegistry preferencesRegistry;
  private BeansToolkit beansToolkit;
  /**
   * Every element is a RunConfig: load and addRunConfig add nothing else, so getRunConfigAt can
   * cast without checking.
   */
  private List configList = new ArrayList(); 
  /**
   * This holds the multicaster chain and is null while no listener is registered.
   */
  private transient ActionListener actionListeners;
  
  private static final Logger logger = Logger.getLogger(RunConfigManager.class.getName());
  
  public RunConfigManager() {
    beansToolkit = Platform.getInstance().getBeansToolkit();
    preferencesRegistry = Platform.getInstance().getPreferencesRegistry();
    load();
  }
  
  public int getRunConfigCount() {
    return configList.size();
  }
  
  public RunConfig getRunConfigAt(int index) {
    return (RunConfig)configList.get(index);
  }
  
  /**
   * A null config returns with neither a save nor an event. A config that is already present (by
   * equals) is not added again, but the list is still saved and listeners still fire.
   */
  public void addRunConfig(RunConfig config) {
    if (config == null) {
      return;
    }
    if (!configList.contains(config)) {
      configList.add(config);
    }
    save();
    fireActionPerformed();
  }
  
  public void removeRunConfig(RunConfig config) {
    int index = configList.indexOf(config);
    // A config that is not in the list returns early, with no save and no event.
    if (index < 0) {
      return;
    }
    configList.remove(index);
    save();
    fireActionPerformed();
  }

  protected void fireActionPerformed() {
    // The event's source is this manager, and its command string is always "action".
    fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "action"));
  }
  
  protected void fireActionPerformed(ActionEvent e) {
    if (actionListeners == null) {
      return;
    }
    actionListeners.actionPerformed(e);
  }

  public void addActionListener(ActionListener listener) {
    actionListeners = AWTEventMulticaster.add(actionListeners, listener);
  }

  public void removeActionListener(ActionListener listener) {
    actionListeners = AWTEventMulticaster.remove(actionListeners, listener);
  }
  
  public ActionListener[] getActionListeners() {
    // The multicaster's getListeners returns an empty array when no listener is registered, so
    // callers never receive null.
    return (ActionListener[])(ActionListener[])AWTEventMulticaster.getListeners(actionListeners, ActionListener.class);
  }
  
  public Icon getRunConfigIcon(RunConfig runConfig) {
    if (beansToolkit != null) {
      return beansToolkit.getIcon(runConfig);
    }
    return null;
  }
  
  public BeansToolkit getBeansToolkit() {
    return beansToolkit;
  }

  public void setBeansToolkit(BeansToolkit beansToolkit) {
    this.beansToolkit = beansToolkit;
  }

  public PreferencesRegistry getPreferencesRegistry() {
    return preferencesRegistry;
  }

  public void setPreferencesRegistry(PreferencesRegistry preferencesRegistry) {
    this.preferencesRegistry = preferencesRegistry;
  }

  /**
   * The method appends to configList without clearing it or checking for duplicates. Non-List
   * values and non-RunConfig elements are skipped. An exception is logged and keeps whatever
   * entries were added before it.
   */
  protected void load() {
    try {
      PreferencesRegistry reg = getPreferencesRegistry();
      if (reg == null) {
        return;
      }
      Preferences prefs = reg.getPreferences(PREFERENCES_KEY);
      if (prefs != null) {
        Object obj = prefs.getObject(KEY_CONFIG);
        if ((obj != null) && (obj instanceof List)) {
          List list = (List)obj;
          Iterator i = list.iterator();
          while(i.hasNext()) {
            Object cfg = i.next();
            if ((cfg != null) && (cfg instanceof RunConfig)) {
              RunConfig config = (RunConfig)cfg;
              configList.add(config);
            }
          }
        }
      }
    } catch(Exception e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
    }
  }
  
  protected void save() {
    try {
      PreferencesRegistry reg = getPreferencesRegistry();
      if (reg == null) {
        return;
      }
      Preferences prefs = reg.getPreferences(PREFERENCES_KEY);
      if (prefs == null) {
        // On the first save no preferences node exists yet, so it is created here before the list
        // is stored under KEY_CONFIG and saved.
        prefs = reg.createPreferences(PREFERENCES_KEY);
      }
      prefs.setObject(KEY_CONFIG, configList);
      reg.savePreferences(prefs);
    } catch(Exception e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
    }
  }
}
