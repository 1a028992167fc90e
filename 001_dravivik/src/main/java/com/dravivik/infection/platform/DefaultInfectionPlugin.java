package com.dravivik.infection.platform;

import com.dravivik.util.Extension;
import com.dravivik.util.ExtensionPoint;
import com.dravivik.util.InjectionFactory;
import com.dravivik.util.Platform;
import com.dravivik.util.Plugin;
import com.dravivik.util.workbench.Workbench;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The DefaultInfectionPlugin class.
 *
 */
public class DefaultInfectionPlugin extends Plugin
    implements InfectionPlugin {

  /* Default extensions. */
  /** The default Workbench extension. */
  public static final String EXTENSION_DEFAULT_WORKBENCH =
      "DefaultWorkbench";

  /** The workbench. */
  private Workbench workbench;
  /** The list of perspectives. */
  private List perspectives;

  /** Logger. */
  private static final Logger logger = Logger.getLogger(
      DefaultInfectionPlugin.class.getName());

  /** Constructor. */
  public DefaultInfectionPlugin() {
    super();
    this.perspectives = new ArrayList();
  }

  /**
   * Retrieves the plugin instance of the specified platform.
   *
   * @param platform the platform.
   *
   * @return the plugin instance.
   * @throws Exception on errors.
   *
   */
  public static Plugin getInstance(Platform platform)
      throws Exception {
    // The lookup is by the interface's fully qualified name, not by this class.
    return platform.getPlugin(
        "com.dravivik.infection.platform.InfectionPlugin");
  }

  /**
   * Retrieves the workbench.
   *
   * @return the workbench; or null.
   *
   */
  public Workbench getWorkbench() {
    return this.workbench;
  }

  /**
   * Sets the workbench.
   *
   * @param workbench the workbench to set.
   *
   */
  protected void setWorkbench(Workbench workbench) {
    this.workbench = workbench;
  }

  /**
   * Creates the extension instance.
   *
   * @param extension the extension.
   *
   * @return the extension instance.
   * @throws Exception on errors.
   *
   */
  @Override
  protected Object createExtensionInstance(Extension extension)
      throws Exception {
    return super.createExtensionInstance(extension);
  }

  /**
   * Extends to process registered extensions.
   *
   * @param point the extension point.
   * @param x the extension.
   *
   */
  protected void extensionAvailable(ExtensionPoint point, Extension x) {
    String pointId = point.getId();
    try {
      // Only extensions on the InjectionFactory point are acted on. All other points only reach
      // the debug log below.
      if (InjectionFactory.class.getName().equals(
          pointId)) {
        InjectionFactory injectionFactory = (InjectionFactory)
            this.getExtensionInstance(x);
        // This assumes the platform's injection factory is an InfectionInjectionFactory. A failed
        // cast is caught and logged like any other error.
        InfectionInjectionFactory infectionInjectionFactory =
          (InfectionInjectionFactory)
            this.getPlatform().getInjectionFactory();
        infectionInjectionFactory.registerInjectionFactory(injectionFactory);
      }
    }
    catch (Exception e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
    }
    logger.fine("DEBUG InfectionPlugin.Extension available: " + x);
  }

  /**
   * Extends to process removed extensions.
   *
   * @param point the extension point.
   * @param x the extension.
   *
   */
  @Override
  protected void extensionUnavailable(ExtensionPoint point,
      Extension x) {
    super.extensionUnavailable(point, x);
  }

  /**
   * Extends to initialize the software updater.
   *
   */
  @Override
  protected void startup() {
    // The software updater instance is obtained for its side effects after the base startup. Any
    // Throwable is logged so that plugin startup still completes.
    super.startup();
    try {
      SoftwareUpdater.getInstance();
    }
    catch (Throwable e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
    }
  }

  /**
   * Extends to perform clean up.
   *
   */
  @Override
  protected void shutdown() {
    // References are dropped after the base shutdown so this plugin no longer holds the workbench
    // or perspectives.
    super.shutdown();
    this.workbench = null;
    this.perspectives.clear();
  }

}
