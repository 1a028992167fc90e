/*
 * Provides a two-tab Swing editor for the logging setup of one InfectionInstance. The Options tab
 * keeps a list of java.util.logging handler class names, with check boxes for the built-in
 * console, file and trace handlers, and writes them and the file options back as instance logging
 * properties. The Levels tab shows a LoggingConfig built by scanning class names out of the
 * instance's JARs and filling in the instance's stored logger levels; edits there are written back
 * to the instance. Callers set the installation, index and instance, then call refresh or
 * refreshAsync. The refreshing flag stops listeners from writing back to the instance while the
 * GUI is filled in by code.
 */
package com.dravivik.infection.swing;

import com.dravivik.infection.Artifact;
import com.dravivik.infection.InfectionIndex;
import com.dravivik.infection.InfectionInstallation;
import com.dravivik.infection.InfectionInstance;
import com.dravivik.infection.InfectionUtil;
import com.dravivik.infection.log.Log2ConsoleAsyncHandler;
import com.dravivik.infection.log.Log2ConsoleHandler;
import com.dravivik.infection.log.Log2FileAsyncHandler;
import com.dravivik.infection.log.Log2FileHandler;
import com.dravivik.infection.log.Log2TraceAsyncHandler;
import com.dravivik.infection.log.Log2TraceHandler;
import com.dravivik.infection.log.LogFileOptions;
import com.dravivik.infection.log.LoggingConfig;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Infection Instance - Logging Editor
 */
public class InstanceLoggingEditor extends JPanel {
  /**
   * Name of the first console stream choice; it is only added to the combo box here and is not
   * read back by any method in this class.
   */
  private static final long serialVersionUID = -3730464404098319677L;

  private static final String LOG_TO_SYSTEM_OUT = "System.out";
  private static final String LOG_TO_SYSTEM_ERR = "System.err";

  /**
   * Logger for this editor; scan failures and handler class lookup errors are reported through it.
   */
  private static final Logger logger = Logger.getLogger(InstanceLoggingEditor.class.getName());

  /**
   * Used only by enumerateAvailableClasses to find the index directory; if null, class scanning
   * adds nothing and the Levels tab gets no class-derived entries.
   */
  private InfectionInstallation installation;
  private InfectionIndex index;
  private InfectionInstance instance;
  /**
   * Config currently shown on the Levels tab; applyLoggerLevels reads it, so while it is null
   * level edits are not written to the instance.
   */
  private LoggingConfig loggingConfig;
  /**
   * Set while code is filling in the GUI so that the check box, combo box and sync listeners skip
   * handlerOptionsChanged and applyLoggingOptions and do not write half-loaded state back to the
   * instance.
   */
  private boolean refreshing;
  /**
   * When true, refresh also adds every logger registered with the JVM's LogManager in this
   * process, with its current level, to the Levels config.
   */
  private boolean includeRegisteredLoggers;

  /**
   * Model for the handler list, holding fully qualified handler class names in the order written
   * to the "handlers" property.
   */
  private DefaultListModel handlerListModel;

  /**
   * Built by refresh from properties with the "Log2FileHandler." prefix and stays null until a
   * refresh finds an instance; the trace options below follow the same rule with the
   * "Log2TraceHandler." prefix.
   */
  private LogFileOptions logFileOptions;
  private LogFileOptions traceFileOptions;

  private LoggingConfigPanel loggingConfigPanel = null;
  private JTabbedPane jTabbedPane = null;
  private JPanel jPanel = null;
  private JCheckBox jCheckBoxLog2Console = null;
  private JCheckBox jCheckBoxLog2File = null;
  private JCheckBox jCheckBoxLog2Trace = null;
  private JPanel jPanelHandlers = null;
  private JComboBox jComboBoxConsoleStream = null;
  private JPanel jPanel1 = null;
  private JScrollPane jScrollPane = null;
  private JList jListHandlers = null;
  private JPanel panelHandlerActions;
  private JButton btnHandlerAdd;
  private JButton btnHandlerRemove;
  private JButton btnLogFileOptions;
  private JButton btnTraceFileOptions;
  private JTextField textFieldLogFile;
  private JTextField textFieldTraceFile;
  private JPanel panel_1;
  private JCheckBox chckbxConsoleSync;

  /**
   * The order matters: initialize builds every component through the lazy getters, so the model
   * and listeners wired next attach to components that already sit in the layout.
   */
  public InstanceLoggingEditor() {
    initialize();
    initInfectionInstanceLoggingEditor();
  }

  /**
   * A one-row GridLayout makes the tabbed pane fill the whole panel.
   */
  private void initialize() {
    GridLayout gridLayout = new GridLayout();
    gridLayout.setRows(1);
    setLayout(gridLayout);
    setSize(new Dimension(539, 414));
    add(getJTabbedPane(), null);
  }

  /**
   * Created lazily and shared as the Levels tab content; refreshAsync and setLoggingConfig reach
   * it through this getter.
   */
  private LoggingConfigPanel getLoggingConfigPanel() {
    if (loggingConfigPanel == null) {
      loggingConfigPanel = new LoggingConfigPanel();
      loggingConfigPanel.setOpaque(true);
    }
    return loggingConfigPanel;
  }

  public InfectionIndex getIndex() {
    return index;
  }

  public void setIndex(InfectionIndex index) {
    this.index = index;
  }

  public InfectionInstance getInstance() {
    return instance;
  }

  public void setInstance(InfectionInstance instance) {
    this.instance = instance;
  }

  /**
   * Empties the Levels tab at once, then runs refresh on a new thread so the JAR scanning does not
   * block the caller.
   */
  public void refreshAsync() {
    getLoggingConfigPanel().setLoggingConfig(null);
    new Thread(new Runnable() {
      @Override
      public void run() {
        InstanceLoggingEditor.this.refresh();
      }
    }).start();
  }

  /**
   * Two parts: the handler list and file options are loaded on the event dispatch thread, and the
   * level config is built on the calling thread and then handed to the event thread. Being
   * synchronized, overlapping refreshAsync threads run one after another.
   */
  public synchronized void refresh() {
    Runnable updateHandlers = new Runnable() {
      @Override
      public void run() {
        try {
          // Set before the model is cleared so that listeners fired by list or check box changes
          // in this block do not write to the instance.
          refreshing = true;
          handlerListModel.removeAllElements();
          InfectionInstance instance = InstanceLoggingEditor.this.instance;
          if (instance != null) {
            Properties props = instance.getLoggingProperties();

            // The property is a whitespace-separated list of class names; a missing property is
            // treated as no handlers.
            String handlers = props.getProperty("handlers");
            if (handlers == null)
              handlers = "";
            StringTokenizer tok = new StringTokenizer(handlers);
            while (tok.hasMoreTokens()) {
              String handler = tok.nextToken();
              if (handler.length() < 1)
                continue;
              handlerListModel.addElement(handler);
            }

            // Log File Options:
            logFileOptions = LogFileOptions.createDefaultLogFileOptions();
            logFileOptions.setProperties(props, "Log2FileHandler.");

            // Trace File Options:
            traceFileOptions = LogFileOptions.createDefaultTraceFileOptions();
            traceFileOptions.setProperties(props, "Log2TraceHandler.");
          }
        } finally {
          refreshing = false;
        }

        // Update gui:
        handlerListChanged();
      }
    };
    // On the event thread the update runs at once; elsewhere it is queued so that Swing models are
    // only touched on that thread.
    if (SwingUtilities.isEventDispatchThread()) {
      updateHandlers.run();
    } else {
      SwingUtilities.invokeLater(updateHandlers);
    }

    // Every scanned class gets a null-level logger entry, and each distinct package gets one
    // null-level package entry. For example "com.x.Foo" and "com.x.Bar" yield two logger entries
    // and one "com.x" package entry; a class name with no dot is skipped.
    LoggingConfig config = new LoggingConfig();
    List classes = new ArrayList();
    enumerateAvailableClasses(classes);
    HashSet packages = new HashSet();
    Iterator i = classes.iterator();
    while (i.hasNext()) {
      String clazz = (String) i.next();
      if (clazz == null)
        continue;
      int x = clazz.lastIndexOf('.');
      if (x < 0)
        continue;
      String pkg = clazz.substring(0, x);
      if (packages.add(pkg)) {
        config.setPackageLevel(pkg, null);
      }
      config.setLoggerLevel(clazz, null);
    }

    // Stored levels from the instance are laid over the scanned names; a name that matches a
    // scanned package is put in as a package level, any other name as a logger level.
    if (this.instance != null) {
      Iterator i1 = this.instance.getLoggers();
      while (i1.hasNext()) {
        String name = (String) i1.next();
        String levelName = this.instance.getLoggerLevel(name);
        Level level = config.resolveLevel(levelName);
        if (packages.contains(name)) {
          config.setPackageLevel(name, level);
        } else {
          config.setLoggerLevel(name, level);
        }
      }
    }

    // Include registered loggers:
    if (includeRegisteredLoggers) {
      LogManager man = LogManager.getLogManager();
      if (man != null) {
        Enumeration en = man.getLoggerNames();
        while (en.hasMoreElements()) {
          String name = (String) en.nextElement();
          Logger lgg = man.getLogger(name);
          if (lgg != null) {
            // Logger.getLevel returns null for a logger that inherits its level, so such loggers
            // are added with a null level.
            Level level = lgg.getLevel();
            if (packages.contains(name)) {
              config.setPackageLevel(name, level);
            } else {
              config.setLoggerLevel(name, level);
            }
          }
        }
      }
    }

    // Queued after updateHandlers when refresh runs off the event thread, so the handler list is
    // loaded before the Levels panel gets the new config.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        InstanceLoggingEditor.this.setLoggingConfig(config);
      }
    });
  }

  public LoggingConfig getLoggingConfig() {
    return loggingConfig;
  }

  /**
   * Stores the config and shows it on the Levels tab; passing null empties the tab, as
   * refreshAsync does.
   */
  public void setLoggingConfig(LoggingConfig loggingConfig) {
    this.loggingConfig = loggingConfig;
    getLoggingConfigPanel().setLoggingConfig(loggingConfig);
  }

  /**
   * Collects class names from every archive the instance uses and needs instance, index and
   * installation all set; otherwise it returns and adds nothing. Artifacts are looked up in the
   * index by name and version, and their paths are resolved against the index directory.
   */
  protected void enumerateAvailableClasses(Collection dstClasses) {
    InfectionInstance instance = this.instance;
    if (instance == null)
      return;

    InfectionIndex index = this.index;
    if (index == null)
      return;

    InfectionInstallation installation = this.installation;
    if (installation == null)
      return;

    File indexDir = installation.getIndexDirectory();

    ArrayList jars = new ArrayList();

    // Enumerate Artifacts:
    int artifactCount = instance.getArtifactCount();
    for (int i = 0; i < artifactCount; i++) {
      Artifact fact = instance.getArtifactAt(i);
      // Null artifact slots are skipped, and so are artifacts the index does not know.
      if (fact == null) continue;
      String artName = fact.getName();
      String artVersion = fact.getVersion();
      Artifact art = index.getArtifact(artName, artVersion);
      if (art != null) {
        String path = art.getPath();
        File artFile = new File(path);
        artFile = InfectionUtil.getAbsoluteFile(artFile, indexDir);
        if (artFile.exists()) {
          // Artifacts whose deploy mode is "unzip" are not scanned as archives, but their extra
          // class path entries below are still added.
          if (!"unzip".equals(art.getDeploy())) {
            jars.add(artFile);
          }
        }
        // Add extra classpath:
        File artDir = artFile.getParentFile();
        int artCPs = art.getClassPathEntryCount();
        for (int k = 0; k < artCPs; k++) {
          String artCP = art.getClassPathEntryAt(k);
          File f = new File(artDir, artCP);
          if (f.exists()) {
            jars.add(f);
          }
        }
      }
    }

    // Enumerate Classpath:
    int cpCount = instance.getClassPathCount();
    for (int i = 0; i < cpCount; i++) {
      String path = instance.getClassPathAt(i);
      File file = new File(path);
      jars.add(file);
    }

    // Scan JAR files:
    Iterator i = jars.iterator();
    // Each file is scanned on its own: a missing file or a directory is skipped, and an exception
    // from one archive is logged without stopping the rest.
    while (i.hasNext()) {
      File file = (File) i.next();
      try {
        if (!file.exists())
          continue;
        if (file.isDirectory()) // TODO: directories ?
          continue;
        enumerateJavaClasses(file, dstClasses);
      } catch (Exception e) {
        logger.log(Level.SEVERE, e.getMessage(), e);
      }
    }
  }

  /**
   * Opens the file as a ZIP archive and turns each ".class" entry into a dotted class name, so
   * "com/x/Foo$Bar.class" becomes "com.x.Foo$Bar". Nested and anonymous classes are kept as
   * separate names, and the archive is closed even if reading the entries fails.
   */
  private void enumerateJavaClasses(File file, Collection dstClasses)
      throws Exception {
    if (file == null)
      return;
    logger.fine("Scanning: " + file);
    ZipFile zip = new ZipFile(file);
    try {
      Enumeration en = zip.entries();
      while (en.hasMoreElements()) {
        ZipEntry ze = (ZipEntry) en.nextElement();
        String name = ze.getName();
        if (!name.endsWith(".class"))
          continue; // only class files
        // Cuts the six characters of ".class" before the slashes become dots.
        name = name.substring(0, name.length() - 6);
        name = name.replace('/', '.');
        dstClasses.add(name);
      }
    } finally {
      zip.close();
    }
  }

  public InfectionInstallation getInstallation() {
    return installation;
  }

  public void setInstallation(InfectionInstallation installation) {
    this.installation = installation;
  }

  /**
   * Hooks the handler list to its model and fills the console stream choices. Adding the first
   * item to the empty combo box selects it and fires the item listener; at this point instance is
   * still null, so applyLoggingOptions returns at once.
   */
  protected void initInfectionInstanceLoggingEditor() {
    handlerListModel = new DefaultListModel();
    getJListHandlers().setModel(handlerListModel);
    getJComboBoxConsoleStream().addItem(LOG_TO_SYSTEM_OUT);
    getJComboBoxConsoleStream().addItem(LOG_TO_SYSTEM_ERR);
    // Each edit on the Levels tab rewrites all the instance's logger levels from the current
    // config.
    getLoggingConfigPanel().addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        InstanceLoggingEditor.this.applyLoggerLevels();
      }
    });
    // All check boxes start unselected, so this starts the dependent controls disabled.
    checkEnable();
  }

  /**
   * Copies levels from the shown config into the instance: the stored levels are cleared first,
   * then each logger and each package with a non-null level is written by level name. Entries left
   * at null are simply not written.
   */
  protected void applyLoggerLevels() {
    LoggingConfig config = this.loggingConfig;
    if (config == null)
      return;
    InfectionInstance instance = this.instance;
    if (instance == null)
      return;

    instance.clearLoggerLevels();

    Iterator i = config.getLoggers();
    while (i.hasNext()) {
      String name = (String) i.next();
      Level level = config.getLoggerLevel(name);
      if (level != null) {
        instance.setLoggerLevel(name, level.getName());
      }
    }

    Iterator i1 = config.getPackages();
    while (i1.hasNext()) {
      String name = (String) i1.next();
      Level level = config.getPackageLevel(name);
      if (level != null) {
        instance.setLoggerLevel(name, level.getName());
      }
    }
  }

  /**
   * Builds the two tabs, Options and Levels, with icons loaded from class path resources.
   */
  private JTabbedPane getJTabbedPane() {
    if (jTabbedPane == null) {
      jTabbedPane = new JTabbedPane();
      jTabbedPane.addTab("Options", new ImageIcon(getClass().getResource(
          "/com/dravivik/infection/icons/logging.png")), getJPanel(),
          "Logging options");
      jTabbedPane.addTab("Levels", new ImageIcon(getClass().getResource(
          "/com/dravivik/infection/icons/log_warning.png")), getLoggingConfigPanel(),
          "Logger detail levels");
    }
    return jTabbedPane;
  }

  /**
   * The "Logging" options panel sits on row 0 at its preferred height, and the Handlers panel on
   * row 1 takes all extra vertical space through weighty 1.
   */
  private JPanel getJPanel() {
    if (jPanel == null) {
      GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
      gridBagConstraints31.gridx = 0;
      gridBagConstraints31.weightx = 1.0D;
      gridBagConstraints31.weighty = 0.0D;
      gridBagConstraints31.fill = GridBagConstraints.BOTH;
      gridBagConstraints31.insets = new Insets(4, 4, 5, 4);
      gridBagConstraints31.gridy = 0;
      GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
      gridBagConstraints21.fill = GridBagConstraints.NONE;
      gridBagConstraints21.gridy = 1;
      gridBagConstraints21.weightx = 1.0D;
      gridBagConstraints21.insets = new Insets(4, 4, 4, 4);
      gridBagConstraints21.anchor = GridBagConstraints.WEST;
      gridBagConstraints21.gridx = 1;
      GridBagConstraints gbc_jPanelHandlers = new GridBagConstraints();
      gbc_jPanelHandlers.gridx = 0;
      gbc_jPanelHandlers.weightx = 1.0D;
      gbc_jPanelHandlers.weighty = 1.0D;
      gbc_jPanelHandlers.fill = GridBagConstraints.BOTH;
      gbc_jPanelHandlers.insets = new Insets(0, 4, 4, 4);
      gbc_jPanelHandlers.gridy = 1;
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.gridy = 1;
      jPanel = new JPanel();
      jPanel.setLayout(new GridBagLayout());
      jPanel.setOpaque(true);
      jPanel.add(getJPanelHandlers(), gbc_jPanelHandlers);
      jPanel.add(getJPanel1(), gridBagConstraints31);
    }
    return jPanel;
  }

  /**
   * Button change listeners also fire on press and rollover changes, so handlerOptionsChanged and
   * applyLoggingOptions can run more than once per click; they give the same result on each run.
   * checkEnable runs even while refreshing so that enabled states follow selections made by code.
   */
  private JCheckBox getJCheckBoxLog2Console() {
    if (jCheckBoxLog2Console == null) {
      jCheckBoxLog2Console = new JCheckBox();
      jCheckBoxLog2Console.setText("Console:");
      jCheckBoxLog2Console.setToolTipText("Log to system output stream ?");
      jCheckBoxLog2Console.setOpaque(false);
      jCheckBoxLog2Console.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          // Rebuilds the built-in handler entries from the check boxes and then saves the list and
          // options to the instance.
          if (!InstanceLoggingEditor.this.refreshing) {
            InstanceLoggingEditor.this.handlerOptionsChanged();
            InstanceLoggingEditor.this.applyLoggingOptions();
          }
          InstanceLoggingEditor.this.checkEnable();
        }
      });
    }
    return jCheckBoxLog2Console;
  }

  /**
   * Works like the console check box, for the file handler.
   */
  private JCheckBox getJCheckBoxLog2File() {
    if (jCheckBoxLog2File == null) {
      jCheckBoxLog2File = new JCheckBox();
      jCheckBoxLog2File.setText("Log file:");
      jCheckBoxLog2File.setToolTipText("Log to file ?");
      jCheckBoxLog2File.setOpaque(false);
      jCheckBoxLog2File.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          if (!InstanceLoggingEditor.this.refreshing) {
            InstanceLoggingEditor.this.handlerOptionsChanged();
            InstanceLoggingEditor.this.applyLoggingOptions();
          }
          InstanceLoggingEditor.this.checkEnable();
        }
      });
    }
    return jCheckBoxLog2File;
  }

  /**
   * Works like the console check box, for the trace handler.
   */
  private JCheckBox getJCheckBoxLog2Trace() {
    if (jCheckBoxLog2Trace == null) {
      jCheckBoxLog2Trace = new JCheckBox();
      jCheckBoxLog2Trace.setText("Trace file:");
      jCheckBoxLog2Trace.setToolTipText("Log to binary trace file ?");
      jCheckBoxLog2Trace.setOpaque(false);
      jCheckBoxLog2Trace.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          if (!InstanceLoggingEditor.this.refreshing) {
            InstanceLoggingEditor.this.handlerOptionsChanged();
            InstanceLoggingEditor.this.applyLoggingOptions();
          }
          InstanceLoggingEditor.this.checkEnable();
        }
      });
    }
    return jCheckBoxLog2Trace;
  }

  /**
   * The scrolling list takes column 1.0 weight and grows; the Add and Remove button column stays
   * at its preferred width.
   */
  private JPanel getJPanelHandlers() {
    if (jPanelHandlers == null) {
      GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
      gridBagConstraints6.fill = GridBagConstraints.BOTH;
      gridBagConstraints6.gridy = 0;
      gridBagConstraints6.weightx = 1.0;
      gridBagConstraints6.weighty = 1.0;
      gridBagConstraints6.insets = new Insets(4, 4, 4, 4);
      gridBagConstraints6.gridx = 0;
      jPanelHandlers = new JPanel();
      GridBagLayout gbl_jPanelHandlers = new GridBagLayout();
      gbl_jPanelHandlers.rowWeights = new double[] { 0.0 };
      gbl_jPanelHandlers.columnWeights = new double[] { 1.0, 0.0 };
      jPanelHandlers.setLayout(gbl_jPanelHandlers);
      jPanelHandlers.setOpaque(false);
      jPanelHandlers.setBorder(new TitledBorder(new EtchedBorder(
          EtchedBorder.LOWERED, null, null), "Handlers",
          TitledBorder.LEADING, TitledBorder.TOP,
          null, null));
      jPanelHandlers.add(getJScrollPane(), gridBagConstraints6);
      GridBagConstraints gbc_panelHandlerActions = new GridBagConstraints();
      gbc_panelHandlerActions.insets = new Insets(4, 0, 4, 4);
      gbc_panelHandlerActions.fill = GridBagConstraints.BOTH;
      gbc_panelHandlerActions.gridx = 1;
      gbc_panelHandlerActions.gridy = 0;
      jPanelHandlers.add(getPanelHandlerActions(), gbc_panelHandlerActions);
    }
    return jPanelHandlers;
  }

  /**
   * A change of stream selection saves the options unless the GUI is being filled in by code; it
   * does not change the handler list.
   */
  private JComboBox getJComboBoxConsoleStream() {
    if (jComboBoxConsoleStream == null) {
      jComboBoxConsoleStream = new JComboBox();
      jComboBoxConsoleStream.setOpaque(false);
      jComboBoxConsoleStream.setToolTipText("Console output stream");
      jComboBoxConsoleStream.addItemListener(new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          if (!InstanceLoggingEditor.this.refreshing) {
            InstanceLoggingEditor.this.applyLoggingOptions();
          }
        }
      });
    }
    return jComboBoxConsoleStream;
  }

  /**
   * Three rows, one each for console, log file and trace file: check box in column 0, stream
   * controls or read-only path field in column 1, which stretches through column weight 1, and an
   * Options button in column 2 for the file rows.
   */
  private JPanel getJPanel1() {
    if (jPanel1 == null) {
      GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.anchor = GridBagConstraints.WEST;
      gridBagConstraints2.gridx = 0;
      gridBagConstraints2.gridy = 2;
      gridBagConstraints2.weightx = 0.0D;
      gridBagConstraints2.insets = new Insets(4, 4, 5, 5);
      GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.anchor = GridBagConstraints.WEST;
      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 1;
      gridBagConstraints1.weightx = 0.0D;
      gridBagConstraints1.insets = new Insets(4, 4, 5, 5);
      GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.insets = new Insets(4, 4, 5, 5);
      gridBagConstraints4.gridy = 0;
      gridBagConstraints4.anchor = GridBagConstraints.WEST;
      gridBagConstraints4.gridx = 0;
      jPanel1 = new JPanel();
      GridBagLayout gbl_jPanel1 = new GridBagLayout();
      gbl_jPanel1.columnWeights = new double[] { 0.0, 1.0, 0.0 };
      jPanel1.setLayout(gbl_jPanel1);
      jPanel1.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,
          null, null), "Logging", TitledBorder.LEADING,
          TitledBorder.TOP, null, new Color(51, 51, 51)));
      jPanel1.add(getJCheckBoxLog2Console(), gridBagConstraints4);
      GridBagConstraints gbc_panel_1 = new GridBagConstraints();
      gbc_panel_1.fill = GridBagConstraints.BOTH;
      gbc_panel_1.insets = new Insets(4, 4, 5, 5);
      gbc_panel_1.gridx = 1;
      gbc_panel_1.gridy = 0;
      jPanel1.add(getPanel_1(), gbc_panel_1);
      jPanel1.add(getJCheckBoxLog2File(), gridBagConstraints1);
      GridBagConstraints gbc_textFieldLogFile = new GridBagConstraints();
      gbc_textFieldLogFile.insets = new Insets(4, 4, 5, 5);
      gbc_textFieldLogFile.fill = GridBagConstraints.HORIZONTAL;
      gbc_textFieldLogFile.gridx = 1;
      gbc_textFieldLogFile.gridy = 1;
      jPanel1.add(getTextFieldLogFile(), gbc_textFieldLogFile);
      GridBagConstraints gbc_btnLogFileOptions = new GridBagConstraints();
      gbc_btnLogFileOptions.anchor = GridBagConstraints.WEST;
      gbc_btnLogFileOptions.insets = new Insets(4, 4, 5, 4);
      gbc_btnLogFileOptions.gridx = 2;
      gbc_btnLogFileOptions.gridy = 1;
      jPanel1.add(getBtnLogFileOptions(), gbc_btnLogFileOptions);
      jPanel1.add(getJCheckBoxLog2Trace(), gridBagConstraints2);
      GridBagConstraints gbc_textFieldTraceFile = new GridBagConstraints();
      gbc_textFieldTraceFile.insets = new Insets(4, 4, 5, 5);
      gbc_textFieldTraceFile.fill = GridBagConstraints.HORIZONTAL;
      gbc_textFieldTraceFile.gridx = 1;
      gbc_textFieldTraceFile.gridy = 2;
      jPanel1.add(getTextFieldTraceFile(), gbc_textFieldTraceFile);
      GridBagConstraints gbc_btnTraceFileOptions = new GridBagConstraints();
      gbc_btnTraceFileOptions.insets = new Insets(4, 4, 5, 4);
      gbc_btnTraceFileOptions.anchor = GridBagConstraints.WEST;
      gbc_btnTraceFileOptions.gridx = 2;
      gbc_btnTraceFileOptions.gridy = 2;
      jPanel1.add(getBtnTraceFileOptions(), gbc_btnTraceFileOptions);
    }
    return jPanel1;
  }

  private JScrollPane getJScrollPane() {
    if (jScrollPane == null) {
      jScrollPane = new JScrollPane();
      jScrollPane.setOpaque(false);
      jScrollPane.setViewportView(getJListHandlers());
    }
    return jScrollPane;
  }

  /**
   * Remove is enabled only while at least one handler is selected.
   */
  private JList getJListHandlers() {
    if (jListHandlers == null) {
      jListHandlers = new JList();
      jListHandlers.addListSelectionListener(new ListSelectionListener() {
        @Override
        public void valueChanged(ListSelectionEvent e) {
          InstanceLoggingEditor.this.getBtnHandlerRemove().setEnabled(
              (InstanceLoggingEditor.this.jListHandlers
                  .getSelectedIndices().length > 0));
        }
      });
      jListHandlers.setOpaque(false);
    }
    return jListHandlers;
  }

  /**
   * Each dependent control follows its check box: the stream choice and Synchronize box follow
   * Console, and each path field and Options button follows its file check box.
   */
  protected void checkEnable() {
    getJComboBoxConsoleStream().setEnabled(getJCheckBoxLog2Console().isSelected());
    getChckbxConsoleSync().setEnabled(getJCheckBoxLog2Console().isSelected());
    getTextFieldLogFile().setEnabled(getJCheckBoxLog2File().isSelected());
    getBtnLogFileOptions().setEnabled(getJCheckBoxLog2File().isSelected());
    getTextFieldTraceFile().setEnabled(getJCheckBoxLog2Trace().isSelected());
    getBtnTraceFileOptions().setEnabled(getJCheckBoxLog2Trace().isSelected());
  }

  /**
   * Saves the handler list and both file option sets into the instance's logging properties; with
   * no instance it does nothing.
   */
  protected void applyLoggingOptions() {
    if (instance == null)
      return;

    // Log Handlers
    StringBuffer handlers = new StringBuffer();
    // Names are joined by single spaces, so ["A", "B"] becomes "A B", which the StringTokenizer in
    // refresh splits back into the same list.
    int num = handlerListModel.getSize();
    for (int i = 0; i < num; i++) {
      Object item = handlerListModel.getElementAt(i);
      if (i > 0)
        handlers.append(' ');
      handlers.append(String.valueOf(item));
    }
    instance.setLoggingProperty("handlers", handlers.toString());

    // Console:
    Object consoleStream = jComboBoxConsoleStream.getSelectedItem();

    // Log file options:
    if (logFileOptions != null) {
      // Option keys are written back with the same prefix that refresh reads them with, so a key
      // "x" is stored as "Log2FileHandler.x"; entries with a null key or value are skipped.
      Properties props = logFileOptions.getProperties("");
      if (props != null) {
        Iterator i = props.entrySet().iterator();
        while (i.hasNext()) {
          Map.Entry me = (Map.Entry) i.next();
          Object key = me.getKey();
          Object value = me.getValue();
          if ((key == null) || (value == null))
            continue;
          instance.setLoggingProperty("Log2FileHandler." + key,
              String.valueOf(value));
        }
      }
    }

    // Trace file options:
    if (traceFileOptions != null) {
      // Same as the log file options, under the "Log2TraceHandler." prefix.
      Properties props = traceFileOptions.getProperties("");
      if (props != null) {
        Iterator i = props.entrySet().iterator();
        while (i.hasNext()) {
          Map.Entry me = (Map.Entry) i.next();
          Object key = me.getKey();
          Object value = me.getValue();
          if ((key == null) || (value == null))
            continue;
          instance.setLoggingProperty("Log2TraceHandler." + key,
              String.valueOf(value));
        }
      }
    }

  }

  public boolean isIncludeRegisteredLoggers() {
    return includeRegisteredLoggers;
  }

  /**
   * Read only by refresh, so a change takes effect on the next refresh.
   */
  public void setIncludeRegisteredLoggers(boolean includeRegisteredLoggers) {
    this.includeRegisteredLoggers = includeRegisteredLoggers;
  }

  /**
   * Add and Remove are stacked in one column, each filling the column width.
   */
  private JPanel getPanelHandlerActions() {
    if (panelHandlerActions == null) {
      panelHandlerActions = new JPanel();
      GridBagLayout gbl_panelHandlerActions = new GridBagLayout();
      gbl_panelHandlerActions.columnWidths = new int[] {0, 0};
      gbl_panelHandlerActions.rowHeights = new int[] {0, 0, 0};
      gbl_panelHandlerActions.columnWeights = new double[]{0.0, Double.MIN_VALUE};
      gbl_panelHandlerActions.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
      panelHandlerActions.setLayout(gbl_panelHandlerActions);
      GridBagConstraints gbc_btnHandlerAdd = new GridBagConstraints();
      gbc_btnHandlerAdd.fill = GridBagConstraints.HORIZONTAL;
      gbc_btnHandlerAdd.insets = new Insets(0, 0, 5, 0);
      gbc_btnHandlerAdd.gridx = 0;
      gbc_btnHandlerAdd.gridy = 0;
      panelHandlerActions.add(getBtnHandlerAdd(), gbc_btnHandlerAdd);
      GridBagConstraints gbc_btnHandlerRemove = new GridBagConstraints();
      gbc_btnHandlerRemove.fill = GridBagConstraints.HORIZONTAL;
      gbc_btnHandlerRemove.gridx = 0;
      gbc_btnHandlerRemove.gridy = 1;
      panelHandlerActions.add(getBtnHandlerRemove(), gbc_btnHandlerRemove);
    }
    return panelHandlerActions;
  }

  /**
   * Opens the class name prompt; see actionHandlerAdd.
   */
  private JButton getBtnHandlerAdd() {
    if (btnHandlerAdd == null) {
      btnHandlerAdd = new JButton("Add");
      btnHandlerAdd.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          InstanceLoggingEditor.this.actionHandlerAdd();
        }
      });
      btnHandlerAdd.setToolTipText("Add custom handler...");
    }
    return btnHandlerAdd;
  }

  private JButton getBtnHandlerRemove() {
    if (btnHandlerRemove == null) {
      btnHandlerRemove = new JButton("Remove");
      btnHandlerRemove.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          InstanceLoggingEditor.this.actionHandlerRemove();
        }
      });
      btnHandlerRemove.setToolTipText("Remove selected handler(s)");
    }
    return btnHandlerRemove;
  }

  /**
   * Derives the GUI from the handler list: each check box is ticked if either the sync or the
   * async class of its built-in handler is listed, and the path fields show the file locations
   * built from the current options. Custom handler names do not affect the check boxes.
   */
  protected void handlerListChanged() {
    boolean log2Console = false;
    boolean log2ConsoleAsync = false;
    boolean log2File = false;
    boolean log2FileAsync = false;
    boolean log2Trace = false;
    boolean log2TraceAsync = false;

    // Determine which default handlers are selected:
    int num = handlerListModel.getSize();
    for (int i = 0; i < num; i++) {
      String handler = String.valueOf(handlerListModel.getElementAt(i));
      if (handler.equals(Log2ConsoleHandler.class.getName())) {
        log2Console = true;
      } else if (handler.equals(Log2ConsoleAsyncHandler.class.getName())) {
        log2ConsoleAsync = true;
      } else if (handler.equals(Log2FileHandler.class.getName())) {
        log2File = true;
      } else if (handler.equals(Log2FileAsyncHandler.class.getName())) {
        log2FileAsync = true;
      } else if (handler.equals(Log2TraceHandler.class.getName())) {
        log2Trace = true;
      } else if (handler.equals(Log2TraceAsyncHandler.class.getName())) {
        log2TraceAsync = true;
      }
    }

    // Set log file path:
    String defaultLogDir = getDefaultLogDirectory();
    if (defaultLogDir == null)
      defaultLogDir = "";
    String logFilePath = null;
    if (logFileOptions != null) {
      String dir = logFileOptions.getDirectory();
      if ((dir == null) || (dir.length() < 1)) {
        dir = defaultLogDir;
      }
      // A separator is added only if the directory is not empty and does not already end with one;
      // for example directory "logs", prefix "app" and suffix ".log" give "logs" + File.separator
      // + "app.log".
      if (dir.length() > 0) {
        if (!dir.endsWith(File.separator)) {
          dir += File.separator;
        }
      }
      // With null options no path is built and the field below shows an empty string.
      logFilePath = dir + logFileOptions.getNamePrefix()
          + logFileOptions.getNameSuffix();
    }

    String traceFilePath = null;
    if (traceFileOptions != null) {
      String dir = traceFileOptions.getDirectory();
      if ((dir == null) || (dir.length() < 1)) {
        dir = defaultLogDir;
      }
      if (dir.length() > 0) {
        if (!dir.endsWith(File.separator)) {
          dir += File.separator;
        }
      }
      traceFilePath = dir + traceFileOptions.getNamePrefix()
          + traceFileOptions.getNameSuffix();
    }

    try {
      // Update gui:
      refreshing = true;
      getJCheckBoxLog2Console().setSelected(log2Console || log2ConsoleAsync);
      // Synchronize is ticked only when the sync console class is listed; with only the async
      // class, or none, it is cleared.
      getChckbxConsoleSync().setSelected(log2Console);
      getJCheckBoxLog2File().setSelected(log2File || log2FileAsync);
      getJCheckBoxLog2Trace().setSelected(log2Trace || log2TraceAsync);
      getTextFieldLogFile().setText(logFilePath == null ? "" : logFilePath);
      getTextFieldTraceFile().setText(
          traceFilePath == null ? "" : traceFilePath);
    } finally {
      refreshing = false;
    }
  }

  /**
   * Removes every selected handler, then brings the check boxes in line with the list and saves to
   * the instance.
   */
  protected void actionHandlerRemove() {
    int[] sel = getJListHandlers().getSelectedIndices();
    if (sel.length < 1)
      return;

    // Sorted ascending - so iterate from the last index to the first index:
    for (int i = sel.length - 1; i >= 0; i--) {
      handlerListModel.removeElementAt(sel[i]);
    }

    handlerListChanged();
    applyLoggingOptions();
  }

  /**
   * Prompts for a class name and adds it only if the class loads here and is a
   * java.util.logging.Handler subclass. A cancelled or blank prompt returns without change; a
   * failure shows an error dialog and leaves the list as it was.
   */
  protected void actionHandlerAdd() {
    String handlerClassName;

    String title = "Add Custom Handler";
    String message = "Class Name:";
    int messageType = JOptionPane.QUESTION_MESSAGE;

    handlerClassName = JOptionPane.showInputDialog(this, message, title,
        messageType);
    if (handlerClassName == null)
      return;
    handlerClassName = handlerClassName.trim();
    if (handlerClassName.length() < 1)
      return;

    boolean handlerValid = false;
    Class handlerClass = null;
    String errorMessage = null;
    try {
      // The class must be loadable by the class loader of this editor, not just on the instance's
      // class path.
      handlerClass = Class.forName(handlerClassName);
      if (Handler.class.isAssignableFrom(handlerClass)) {
        handlerValid = true;
      } else {
        errorMessage = "Invalid handler class: " + handlerClassName;
      }
    } catch (ClassNotFoundException e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
      errorMessage = "Class was not found: " + handlerClassName;
    } catch (Throwable e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
      errorMessage = e.getMessage();
    }

    if (!handlerValid) {
      message = String.valueOf(errorMessage);
      messageType = JOptionPane.ERROR_MESSAGE;
      JOptionPane.showMessageDialog(this, message, title, messageType);
      return;
    }

    // The name is appended after the built-in handlers; handlerListChanged then re-ticks any
    // built-in check box whose class name was typed in.
    handlerListModel.addElement(handlerClassName);

    handlerListChanged();
    applyLoggingOptions();
  }

  /**
   * Rebuilds the built-in handler entries from the check boxes: each of the six built-in classes
   * is first removed and then inserted at position 0 if selected, while custom handlers keep their
   * order after them. Each check box picks exactly one class, the sync or async one, from the
   * Synchronize box or the options' async flag.
   */
  protected void handlerOptionsChanged() {
    boolean log2Console = false;
    boolean log2ConsoleAsync = false;
    boolean log2File = false;
    boolean log2FileAsync = false;
    boolean log2Trace = false;
    boolean log2TraceAsync = false;

    // If we selected any of the default handlers,
    // then perform insertion of the "<Handler>Async" (if async option selected)
    // into the
    // first position of the handler list, e.g: "Log2ConsoleAsyncHandler",
    // "Log2ConsoleHandler".

    // If log to console is selected ?
    if (getJCheckBoxLog2Console().isSelected()) {
      // Unlike the other controls this reads the field directly; it is set once initialize has
      // built the console panel.
      boolean async = !chckbxConsoleSync.isSelected();
      if (async) {
        log2ConsoleAsync = true;
      } else {
        log2Console = true;
      }
    }

    // If log to file is selected ?
    if (getJCheckBoxLog2File().isSelected()) {
      // With no options loaded yet, file and trace output fall back to the sync handler class.
      boolean async = logFileOptions != null && logFileOptions.isAsync();
      if (async) {
        log2FileAsync = true;
      } else {
        log2File = true;
      }
    }

    // If log to trace is selected ?
    if (getJCheckBoxLog2Trace().isSelected()) {
      boolean async = traceFileOptions != null && traceFileOptions.isAsync();
      if (async) {
        log2TraceAsync = true;
      } else {
        log2Trace = true;
      }
    }

    // Update handlers:
    String handler;

    // Trace Async
    handler = Log2TraceAsyncHandler.class.getName();
    removeHandler(handler);
    if (log2TraceAsync) {
      handlerListModel.insertElementAt(handler, 0);
    }

    // Trace Sync
    handler = Log2TraceHandler.class.getName();
    removeHandler(handler);
    if (log2Trace) {
      handlerListModel.insertElementAt(handler, 0);
    }

    // File Async
    handler = Log2FileAsyncHandler.class.getName();
    removeHandler(handler);
    if (log2FileAsync) {
      handlerListModel.insertElementAt(handler, 0);
    }

    // File Sync
    handler = Log2FileHandler.class.getName();
    removeHandler(handler);
    if (log2File) {
      handlerListModel.insertElementAt(handler, 0);
    }

    // Console Async
    handler = Log2ConsoleAsyncHandler.class.getName();
    removeHandler(handler);
    if (log2ConsoleAsync) {
      handlerListModel.insertElementAt(handler, 0);
    }

    // Console Sync
    handler = Log2ConsoleHandler.class.getName();
    removeHandler(handler);
    if (log2Console) {
      handlerListModel.insertElementAt(handler, 0);
    }
  }

  /**
   * Removes every entry whose string form equals the given name; walking from the end keeps the
   * indices still to be visited valid after each removal.
   */
  protected void removeHandler(String handler) {
    if (handler == null)
      return;
    // Iterate and remove all occurances:
    int num = handlerListModel.getSize();
    for (int i = num - 1; i >= 0; i--) {
      Object item = handlerListModel.getElementAt(i);
      if (handler.equals(String.valueOf(item)))
        handlerListModel.removeElementAt(i);
    }
  }

  /**
   * Opens the dialog for the log file options.
   */
  private JButton getBtnLogFileOptions() {
    if (btnLogFileOptions == null) {
      btnLogFileOptions = new JButton("Options");
      btnLogFileOptions.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          InstanceLoggingEditor.this.showLogFileOptionsDialog();
        }
      });
    }
    return btnLogFileOptions;
  }

  /**
   * Opens the dialog for the trace file options.
   */
  private JButton getBtnTraceFileOptions() {
    if (btnTraceFileOptions == null) {
      btnTraceFileOptions = new JButton("Options");
      btnTraceFileOptions.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          InstanceLoggingEditor.this.showTraceFileOptionsDialog();
        }
      });
    }
    return btnTraceFileOptions;
  }

  /**
   * Read-only field that shows the path built by handlerListChanged; the user edits it only
   * through the Options dialog.
   */
  private JTextField getTextFieldLogFile() {
    if (textFieldLogFile == null) {
      textFieldLogFile = new JTextField();
      textFieldLogFile.setEditable(false);
      textFieldLogFile.setOpaque(false);
      textFieldLogFile.setColumns(10);
    }
    return textFieldLogFile;
  }

  private JTextField getTextFieldTraceFile() {
    if (textFieldTraceFile == null) {
      textFieldTraceFile = new JTextField();
      textFieldTraceFile.setEditable(false);
      textFieldTraceFile.setOpaque(false);
      textFieldTraceFile.setColumns(10);
    }
    return textFieldTraceFile;
  }

  /**
   * Edits a copy of the options so that Cancel leaves the current options as they were; if cloning
   * fails or no options are loaded yet, a new default LogFileOptions is edited instead.
   */
  protected void showLogFileOptionsDialog() {
    LogFileOptions options = null;
    if (logFileOptions != null) {
      try {
        options = logFileOptions.cloneLogFileOptions();
      } catch (CloneNotSupportedException e) {
        logger.log(Level.SEVERE, e.getMessage(), e);
        // ignore
      }
    }
    if (options == null)
      options = new LogFileOptions();

    // On OK the edited object replaces the current options. Handler entries are then rebuilt
    // because the async flag may have changed, everything is saved, and the path fields and check
    // boxes are refreshed.
    if (showLogFileOptionsDialog("Log File Options", options)) {
      this.logFileOptions = options;
      handlerOptionsChanged();
      applyLoggingOptions();
      handlerListChanged();
    }
  }

  /**
   * Same flow as the log file dialog, for the trace options.
   */
  protected void showTraceFileOptionsDialog() {
    LogFileOptions options = null;
    if (traceFileOptions != null) {
      try {
        options = traceFileOptions.cloneLogFileOptions();
      } catch (CloneNotSupportedException e) {
        logger.log(Level.SEVERE, e.getMessage(), e);
        // ignore
      }
    }
    if (options == null)
      options = new LogFileOptions();

    if (showLogFileOptionsDialog("Trace File Options", options)) {
      this.traceFileOptions = options;
      handlerOptionsChanged();
      applyLoggingOptions();
      handlerListChanged();
    }
  }

  /**
   * Path of the instance's log directory, or null when there is no instance or no log directory;
   * used as the fallback directory for file paths.
   */
  protected String getDefaultLogDirectory() {
    if (instance != null) {
      File logDir = instance.getLogDir();
      if (logDir != null) {
        return logDir.getPath();
      }
    }
    return null;
  }

  /**
   * Shows the options panel, given the default log directory for its display, in an OK/Cancel
   * dialog; it returns true only for OK, so closing the dialog counts as cancel.
   */
  protected boolean showLogFileOptionsDialog(String title,
      LogFileOptions options) {
    LogFileOptionsPanel panel = new LogFileOptionsPanel();
    String defaultLogDirectory = getDefaultLogDirectory();
    panel.setDefaultLogDirectory(defaultLogDirectory);
    panel.setLogFileOptions(options);

    Object message = panel;
    int optionType = JOptionPane.OK_CANCEL_OPTION;
    int messageType = JOptionPane.PLAIN_MESSAGE;
    int rc = JOptionPane.showConfirmDialog(this, message, title, optionType,
        messageType);
    if (rc != JOptionPane.OK_OPTION)
      return false;

    return true;
  }

  /**
   * Puts the stream choice and the Synchronize box side by side in the console row.
   */
  private JPanel getPanel_1() {
    if (panel_1 == null) {
      panel_1 = new JPanel();
      GridBagLayout gbl_panel_1 = new GridBagLayout();
      gbl_panel_1.columnWidths = new int[] {0, 0, 0};
      gbl_panel_1.rowHeights = new int[] {0, 0};
      gbl_panel_1.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
      gbl_panel_1.rowWeights = new double[]{0.0, Double.MIN_VALUE};
      panel_1.setLayout(gbl_panel_1);
      GridBagConstraints gbc_jComboBoxConsoleStream = new GridBagConstraints();
      gbc_jComboBoxConsoleStream.insets = new Insets(0, 0, 0, 5);
      gbc_jComboBoxConsoleStream.anchor = GridBagConstraints.WEST;
      gbc_jComboBoxConsoleStream.gridx = 0;
      gbc_jComboBoxConsoleStream.gridy = 0;
      panel_1.add(getJComboBoxConsoleStream(), gbc_jComboBoxConsoleStream);
      GridBagConstraints gbc_chckbxConsoleSync = new GridBagConstraints();
      gbc_chckbxConsoleSync.anchor = GridBagConstraints.WEST;
      gbc_chckbxConsoleSync.gridx = 1;
      gbc_chckbxConsoleSync.gridy = 0;
      panel_1.add(getChckbxConsoleSync(), gbc_chckbxConsoleSync);
    }
    return panel_1;
  }

  /**
   * Toggling Synchronize switches the console entry between the sync and async handler class and
   * saves the result, unless the GUI is being filled in by code.
   */
  private JCheckBox getChckbxConsoleSync() {
    if (chckbxConsoleSync == null) {
      chckbxConsoleSync = new JCheckBox("Synchronize");
      chckbxConsoleSync.addItemListener(new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          if (!refreshing) {
            InstanceLoggingEditor.this.handlerOptionsChanged();
            InstanceLoggingEditor.this.applyLoggingOptions();
          }
        }
      });
    }
    return chckbxConsoleSync;
  }
}
