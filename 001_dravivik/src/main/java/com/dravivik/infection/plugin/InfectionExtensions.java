/*
 * Holds the action and tool classes that the workbench creates for menus, toolbars and status
 * panels, plus the static helpers that open views and popup menus. Each action's invoke gets its
 * workbench or tool context from the instance it receives and calls one of the static open or show
 * helpers. Exceptions from those calls go to handleError, which only logs them at WARNING. The
 * status tools build Swing panels whose mouse listeners call back into the same helpers, so a
 * double-click or a popup item on the error monitor or progress panel opens the log or task view
 * by its provider name.
 */
package com.dravivik.infection.plugin;

import com.dravivik.infection.platform.InfectionFrame;
import com.dravivik.infection.platform.InfectionPlatform;
import com.dravivik.infection.plugin.cmd.CommandLineView;
import com.dravivik.infection.plugin.help.AboutPanel;
import com.dravivik.infection.plugin.help.HelpContentsView;
import com.dravivik.infection.plugin.log.LogView;
import com.dravivik.infection.plugin.log.LogViewToolContext;
import com.dravivik.infection.plugin.web.WebBrowserView;
import com.dravivik.util.ExecutionManager;
import com.dravivik.util.Platform;
import com.dravivik.util.Tools;
import com.dravivik.util.status.ErrorMonitorPanel;
import com.dravivik.util.status.ExecutionProgressPanel;
import com.dravivik.util.status.MemoryMonitor;
import com.dravivik.util.swing.LookAndFeelDialog;
import com.dravivik.util.tooling.AbstractTool;
import com.dravivik.util.tooling.TAction;
import com.dravivik.util.tooling.TToggleAction;
import com.dravivik.util.tooling.Tool;
import com.dravivik.util.tooling.ToolContext;
import com.dravivik.util.workbench.Perspective;
import com.dravivik.util.workbench.View;
import com.dravivik.util.workbench.ViewProvider;
import com.dravivik.util.workbench.Workbench;
import com.dravivik.util.workbench.WorkbenchAction;
import com.dravivik.util.workbench.WorkbenchUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Enumeration;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Static-only holder: the private constructor stops instantiation, and the nested classes are
 * public static so the tooling can create them without an enclosing instance.
 */
public class InfectionExtensions {

	// Logger
	private static final Logger logger = Logger
			.getLogger(InfectionExtensions.class.getName());

	// Constants
	public static final String FILE_EXPLORER_VIEW_PROVIDER = "FileExplorerViewProvider";

	/**
	 * Provider name that showTaskView hands to WorkbenchUtilities.openView; it has to match the
	 * name the task view provider is registered under.
	 */
	public static final String TASK_VIEW_PROVIDER = "TaskViewProvider";

	/**
	 * Provider name used by showLogView, which is reached from the error monitor's double-click
	 * and from its Show Log popup item.
	 */
	public static final String LOG_VIEW_PROVIDER = "LogViewProvider";

	/**
	 * Start page given to every web browser view that openWebBrowserView creates; no distribution
	 * property overrides it.
	 */
	public static final String DEFAULT_HOME_URL = "https://home.example";

	public static class LookAndFeelChooserAction extends TAction {

		public LookAndFeelChooserAction() {
		}

		public void invoke(Object instance) {
			// No try block here, so unlike the other actions any failure in showing the dialog
			// propagates to the caller of invoke.
			LookAndFeelDialog.getInstance().showLookAndFeelDialog();
		}
	}

	// UpdateManagerAction
	public static class UpdateManagerAction extends TAction {

		public UpdateManagerAction() {
		}

		// invoke command
		public void invoke(Object instance) {
			try {
				// The helper casts the platform to InfectionPlatform and throws on any other
				// platform; that exception is logged here, not propagated.
				openUpdateManager();
			} catch (Exception e) {
				handleError(e);
			}
		}

	}

	// ExitAction
	public static class ExitAction extends TAction {

		public ExitAction() {
		}

		// invoke command
		public void invoke(Object instance) {
			// Sends WINDOW_CLOSING instead of disposing, so each InfectionFrame goes through its
			// registered window listeners as if the user had clicked its close button; frames of
			// other types are left open.
			Frame[] frames = Frame.getFrames();
			for (int i = 0; i < frames.length; i++)
				if (frames[i] instanceof InfectionFrame)
					frames[i].dispatchEvent(new WindowEvent(frames[i], WindowEvent.WINDOW_CLOSING));
		}

	}

	// FileExplorerAction
	public static class FileExplorerAction extends WorkbenchAction {

		public FileExplorerAction() {
		}

		// invoke command
		public void invoke(Object instance) {
			try {
				// Passes this action as the Tool, but openFileExplorerView takes its view from the
				// provider and never reads the tool.
				openFileExplorerView(getWorkbench(instance), this);
			} catch (Exception e) {
				handleError(e);
			}
		}

	}

	// CommandLineAction
	public static class CommandLineAction extends WorkbenchAction {

		public CommandLineAction() {
		}

		// invoke command
		public void invoke(Object instance) {
			try {
				// The new view copies icon, title and tooltip from this action, so it is labeled
				// like the menu entry that opened it.
				openCommandLineView(getWorkbench(instance), this);
			} catch (Exception e) {
				handleError(e);
			}
		}

	}

	// WebBrowserAction
	public static class WebBrowserAction extends WorkbenchAction {

		public WebBrowserAction() {
		}

		// invoke command
		public void invoke(Object instance) {
			try {
				// Each invocation adds a new browser view; nothing checks for one that is already
				// open.
				openWebBrowserView(getWorkbench(instance), this);
			} catch (Exception e) {
				handleError(e);
			}
		}

	}

	// HelpAboutAction
	public static class HelpAboutAction extends TAction {

		public HelpAboutAction() {
		}

		// invoke command
		public void invoke(Object instance) {
			try {
				InfectionPlatform plat = InfectionPlatform
						.getInfectionPlatform();
				// If the splash lookup or the dialog throws, the About dialog is not shown and the
				// exception is only logged.
				Icon splashIcon = plat.getDistributionResourceIcon("splash");
				AboutPanel panel = new AboutPanel();
				panel.setSplashIcon(splashIcon);
				panel.showDialog();
			} catch (Exception e) {
				handleError(e);
			}
		}

	}

	// HelpContentsAction
	public static class HelpContentsAction extends WorkbenchAction {

		public HelpContentsAction() {
		}

		// invoke command
		public void invoke(Object instance) {
			try {
				logger.fine("Open help contents..");
				Workbench wb = getWorkbench(instance);
				// With no workbench or perspective there is nowhere to add the view, so the action
				// returns silently.
				if (wb == null)
					return;
				Perspective pers = wb.getPerspective();
				if (pers == null)
					return;
				HelpContentsView help = new HelpContentsView();
				// Lookup home url
				String helpPage = null;
				InfectionPlatform plat = InfectionPlatform
						.getInfectionPlatform();
				helpPage = plat.getDistributionProperty("help.page");
				// Falls back to the bundled contents page when the distribution does not define
				// help.page.
				if (helpPage == null) {
					helpPage = "/infection_help/contents.html";
				}
				// Apply settings
				help.setTitle("Help Contents");
				help.setIcon(new ImageIcon(getClass()
						.getResource(
								"/com/dravivik/infection/plugin/icons/help_contents.gif")));
				// Resolved as a classpath resource relative to this class; a missing resource
				// gives a null URL, which is handed to setHomeURL unchanged.
				URL url = getClass().getResource(helpPage);
				help.setHomeURL(url);
				// add help contents
				pers.addView(help);
			} catch (Exception e) {
				handleError(e);
			}
		}

	}

	// HelpWelcomeAction
	public static class HelpWelcomeAction extends WorkbenchAction {

		public HelpWelcomeAction() {
		}

		// invoke command
		public void invoke(Object instance) {
			try {
				logger.fine("Open welcome page..");
				Workbench wb = getWorkbench(instance);
				if (wb == null)
					return;
				Perspective pers = wb.getPerspective();
				if (pers == null)
					return;
				HelpContentsView help = new HelpContentsView();
				// Lookup welcome page
				InfectionPlatform plat = InfectionPlatform
						.getInfectionPlatform();
				// Each of the three distribution settings falls back to its bundled default on its
				// own, e.g. a distribution that sets only welcome.title still gets the default
				// page and icon.
				Icon icon = plat.getDistributionResourceIcon("icon16");
				String welcomeTitle = plat
						.getDistributionProperty("welcome.title");
				String welcomePage = plat
						.getDistributionProperty("welcome.page");
				// Apply default settings
				if (welcomeTitle == null) {
					welcomeTitle = "Welcome";
				}
				if (welcomePage == null) {
					welcomePage = "/infection_help/welcome.html";
				}
				if (icon == null) {
					icon = new ImageIcon(
							getClass()
									.getResource(
											"/com/dravivik/infection/plugin/icons/infection_icon16.jpg"));
				}
				// Apply settings
				URL url = getClass().getResource(welcomePage);
				help.setTitle(welcomeTitle);
				help.setIcon(icon);
				help.setHomeURL(url);
				// add welcome page
				pers.addView(help);
			} catch (Exception e) {
				handleError(e);
			}
		}

	}

	// HelpLicenseAction
	public static class HelpLicenseAction extends WorkbenchAction {

		public HelpLicenseAction() {
		}

		// invoke command
		public void invoke(Object instance) {
			try {
				logger.fine("Opening license page..");
				Workbench wb = getWorkbench(instance);
				if (wb == null)
					return;
				Perspective pers = wb.getPerspective();
				if (pers == null)
					return;
				// Retrieve license text
				byte[] data = Platform.getInstance()
						.getDistributionResourceData("license");
				// A distribution without license data opens no dialog.
				if (data == null)
					return;
				// Open message view to display license
				String text = new String(data);
				// Create component
				JTextArea textField = new JTextArea(text);
				textField.setEditable(false);
				Font font = Tools.getDefaultFont();
				// Keeps the default font size but uses a monospaced face, so column-aligned
				// license text lines up.
				if (font != null) {
					textField.setFont(new Font("Monospaced", Font.PLAIN, font
							.getSize()));
				}
				// The scroll pane lets long license text scroll inside the dialog instead of
				// stretching the dialog to fit.
				Component component = new JScrollPane(textField);

				String title = "License";
				int msgType = JOptionPane.PLAIN_MESSAGE;
				// open message dialog
				JOptionPane.showMessageDialog(pers.getComponent(), component,
						title, msgType);
			} catch (Exception e) {
				handleError(e);
			}
		}

	}

	// HelpRegisterAction
	public static class HelpRegisterAction extends WorkbenchAction {

		public HelpRegisterAction() {
		}

		// invoke command
		public void invoke(Object instance) {
			try {
				Platform plat = Platform.getInstance();
				// Checks the platform type instead of casting, so on any other platform the action
				// does nothing.
				if (plat instanceof InfectionPlatform) {
					InfectionPlatform ip = (InfectionPlatform) plat;
					ip.openRegistrationPanel();
				}
			} catch (Exception e) {
				handleError(e);
			}
		}

	}

	public static class LogViewClearAction extends TAction {

		public LogViewClearAction() {
		}

		// invoke command
		public void invoke(Object instance) {
			ToolContext context = getToolContext(instance);
			// Works only when invoked from a log view's tool context; in any other context the
			// action does nothing.
			if (context != null && context instanceof LogViewToolContext) {
				LogViewToolContext c = (LogViewToolContext) context;
				LogView logView = c.getLogView();
				if (logView != null) {
					logView.clear();
				}
			}
		}

	}

	public static class LogViewLockPositionAction extends TToggleAction {

		public LogViewLockPositionAction() {
		}

		// invoke command
		public void invoke(Object instance) {
			ToolContext context = getToolContext(instance);
			if (context != null && context instanceof LogViewToolContext) {
				LogViewToolContext c = (LogViewToolContext) context;
				LogView logView = c.getLogView();
				if (logView != null) {
					// Selected means the position is locked, so auto-scroll is turned off;
					// deselecting turns it back on.
					boolean selected = isSelected(instance);
					logView.setAutoScroll(!selected);
				}
			}
		}

	}

	public static class LogViewOptionsAction extends TAction {

		public LogViewOptionsAction() {
		}

		// invoke command
		public void invoke(Object instance) {
			try {
				// Same cast rule as openUpdateManager: a platform that is not an InfectionPlatform
				// throws, and the exception is logged.
				openLoggingConfigView();
			} catch (Exception e) {
				handleError(e);
			}
		}

	}

	/**
	 * Builds an error monitor panel and hooks the panel's log handler into java.util.logging so
	 * that the panel receives log records.
	 */
	public static class ErrorMonitorTool extends AbstractTool {

		// Methods

		public Object createInstance(ToolContext context, Class type) {
			final ErrorMonitorPanel mm = new ErrorMonitorPanel();
			mm.setOpaque(false);

			// listen mouse
			mm.addMouseListener(new MouseAdapter() {

				public void mousePressed(MouseEvent e) {
					super.mousePressed(e);
					// The popup trigger is tested on both press and release because platforms
					// differ on which of the two events reports it.
					if (e.isPopupTrigger()) {
						showErrorMonitorPopupMenu((ErrorMonitorPanel) e
								.getComponent(), e.getX(), e.getY());
					}
				}

				public void mouseReleased(MouseEvent e) {
					super.mouseReleased(e);
					if (e.isPopupTrigger()) {
						showErrorMonitorPopupMenu((ErrorMonitorPanel) e
								.getComponent(), e.getX(), e.getY());
					}
				}

				public void mouseClicked(MouseEvent e) {
					super.mouseClicked(e);
					// Only a left-button double-click opens the log view, and the workbench is
					// found from the clicked component.
					if (e.getClickCount() == 2
							&& e.getButton() == MouseEvent.BUTTON1) {
						showLogView(WorkbenchUtilities.getWorkbench(e
								.getComponent()));
					}
				}
			});

			// Each created panel brings its own handler, so every call adds one more handler to
			// the loggers below, and none is removed here.
			Handler handler = mm.getLogHandler();
			// debug
			Platform.getInstance().debugReference(handler);
			// Attach handler to loggers

			LogManager logMan = LogManager.getLogManager();
			if (logMan != null) {
				// attach to root logger
				Logger rootLogger = logMan.getLogger("");
				// Adding to the root logger covers every logger that passes its records up to
				// parent handlers.
				if (rootLogger != null) {
					rootLogger.addHandler(handler);
				}
				// loop other loggers
				for (Enumeration en = logMan.getLoggerNames(); en
						.hasMoreElements();) {
					String name = (String) en.nextElement();
					Logger logger = logMan.getLogger(name);
					// Loggers with useParentHandlers false never pass records up to the root, so
					// they get the handler directly; forwarding loggers are skipped so a record
					// does not reach the handler twice. Only loggers that exist at this moment are
					// scanned.
					if (logger != null && !logger.getUseParentHandlers()) {
						// attach handler directly
						logger.addHandler(handler);
					}
				}
			}

			return mm;
		}

		protected void refreshInstance(Object instance) {
			// The cast holds for instances this tool created, since createInstance always returns
			// an ErrorMonitorPanel.
			ErrorMonitorPanel mm = (ErrorMonitorPanel) instance;
			mm.refresh();
		}

	}

	public static class ExecutionProgressTool extends AbstractTool {

		// Methods

		public Object createInstance(ToolContext context, Class type) {
			final ExecutionProgressPanel panel = new ExecutionProgressPanel();

			// Same popup and double-click handling as the error monitor, but these lead to the
			// task view.
			panel.addMouseListener(new MouseAdapter() {

				public void mousePressed(MouseEvent e) {
					super.mousePressed(e);
					if (e.isPopupTrigger()) {
						showExecutionProgressPopupMenu(e.getComponent(),
								e.getX(), e.getY());
					}
				}

				public void mouseReleased(MouseEvent e) {
					super.mouseReleased(e);
					if (e.isPopupTrigger()) {
						showExecutionProgressPopupMenu(e.getComponent(),
								e.getX(), e.getY());
					}
				}

				public void mouseClicked(MouseEvent e) {
					super.mouseClicked(e);
					if (e.getClickCount() == 2
							&& e.getButton() == MouseEvent.BUTTON1) {
						Workbench wb = WorkbenchUtilities.getWorkbench(e
								.getComponent());
						showTaskView(wb);
					}
				}
			});

			// attach to execution manager
			ExecutionManager execManager = Platform.getInstance()
					.getExecutionManager();
			// Binds the panel to the execution manager held by the platform instance; the context
			// argument is not used.
			panel.setManager(execManager);

			return panel;
		}

		protected void refreshInstance(Object instance) {
			// do nothing
		}

	}

	public static class MemoryMonitorTool extends AbstractTool {

		/**
		 * Read only in createInstance, so a new value affects only monitors created afterwards.
		 */
		private int refreshDelay = 10000;

		// Methods

		public Object createInstance(ToolContext context, Class type) {
			final MemoryMonitor mm = new MemoryMonitor();
			mm.setRefreshDelay(refreshDelay);
			mm.setOpaque(false);
			// Fixed preferred size of 20 by 16 pixels keeps the monitor compact next to other
			// tools.
			mm.setPreferredSize(new Dimension(20, 16));
			return mm;
		}

		protected void refreshInstance(Object instance) {
			MemoryMonitor mm = (MemoryMonitor) instance;
			mm.refresh();
		}

		public int getRefreshDelay() {
			return refreshDelay;
		}

		public void setRefreshDelay(int refreshDelay) {
			this.refreshDelay = refreshDelay;
		}

	}

	// private constructor
	private InfectionExtensions() {
	}

	/**
	 * Shared by the actions and tools: the failure is logged at WARNING with its stack trace and
	 * never rethrown, so a failing action leaves the UI running.
	 */
	private static void handleError(Throwable e) {
		logger.log(Level.WARNING, e.getMessage(), e);
	}

	// open update manager
	public static void openUpdateManager() throws Exception {
		// On a Platform that is not an InfectionPlatform this cast throws ClassCastException,
		// which the calling action catches and logs.
		InfectionPlatform plat = (InfectionPlatform) Platform.getInstance();
		plat.openUpdateManager();
	}

	// open command line view
	public static void openCommandLineView(Workbench wb, Tool tool)
			throws Exception {
		// Unlike the help actions, this does not check for a null perspective, so callers must
		// supply a workbench that has one.
		CommandLineView view = new CommandLineView();
		view.setIcon(tool.getIcon());
		view.setTitle(tool.getText());
		view.setTooltip(tool.getTooltip());
		wb.getPerspective().addView(view);
	}

	// open web browser view
	public static void openWebBrowserView(Workbench wb, Tool tool)
			throws Exception {
		WebBrowserView view = new WebBrowserView();
		view.setIcon(tool.getIcon());
		view.setTitle(tool.getText());
		view.setTooltip(tool.getTooltip());
		view.setHomeURL(DEFAULT_HOME_URL);
		wb.getPerspective().addView(view);
	}

	// open file explorer
	public static void openFileExplorerView(Workbench wb, Tool tool)
			throws Exception {
		// The view comes from the provider registered as FILE_EXPLORER_VIEW_PROVIDER; if that
		// provider returns null, nothing is added.
		View view = null;
		ViewProvider provider = wb.getViewProvider(FILE_EXPLORER_VIEW_PROVIDER);
		view = provider.createView();
		if (view != null) {
			wb.getPerspective().addView(view);
		}
	}

	// open logging config view
	public static void openLoggingConfigView() throws Exception {
		InfectionPlatform plat = (InfectionPlatform) Platform.getInstance();
		plat.openLoggingConfigPanel();
	}

	protected static void showExecutionProgressPopupMenu(Component comp, int x,
			int y) {
		// The workbench is captured once when the menu opens; without one, the Tasks item still
		// appears but does nothing when chosen.
		final Workbench wb = WorkbenchUtilities.getWorkbench(comp);
		JPopupMenu popup = new JPopupMenu();

		JMenuItem itemTasks = new JMenuItem("Tasks");
		if (wb != null) {
			itemTasks.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showTaskView(wb);
				}
			});
		}
		itemTasks.setToolTipText("Show task details...");
		itemTasks.setIcon(Tools
				.getIcon(InfectionExtensions.class,
						"/com/dravivik/infection/plugin/icons/server_started.gif"));
		popup.add(itemTasks);

		// show popup menu
		popup.show(comp, x, y);
	}

	public static void showTaskView(Workbench wb) {
		// A null workbench is ignored, so the popup and double-click handlers need not check for
		// it.
		if (wb == null)
			return;
		try {
			WorkbenchUtilities.openView(wb, TASK_VIEW_PROVIDER, false);
		} catch (Exception e) {
			handleError(e);
		}
	}

	protected static void showErrorMonitorPopupMenu(
			final ErrorMonitorPanel panel, int x, int y) {
		final Workbench wb = WorkbenchUtilities.getWorkbench(panel);
		JPopupMenu popup = new JPopupMenu();

		JMenuItem itemLogView = new JMenuItem("Show Log");
		if (wb != null) {
			itemLogView.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showLogView(wb);
				}
			});
		}
		itemLogView.setToolTipText("Show log...");
		itemLogView.setIcon(Tools.getIcon(InfectionExtensions.class,
				"/com/dravivik/infection/plugin/icons/logging.png"));
		popup.add(itemLogView);

		JMenuItem itemClearErrors = new JMenuItem("Clear Errors");
		itemClearErrors.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				panel.clearErrors();
			}
		});
		itemClearErrors.setToolTipText("Clear errors");
		itemClearErrors.setIcon(Tools.getIcon(InfectionExtensions.class,
				"/com/dravivik/infection/plugin/icons/clear_errors.gif"));
		// Clear Errors is enabled only while the panel holds a current log record, so on a monitor
		// without one it shows disabled.
		itemClearErrors.setEnabled(panel.getCurrentLogRecord() != null);
		popup.add(itemClearErrors);

		// show popup menu
		popup.show(panel, x, y);
	}

	public static void showLogView(Workbench wb) {
		if (wb == null)
			return;
		try {
			WorkbenchUtilities.openView(wb, LOG_VIEW_PROVIDER, false);
		} catch (Exception e) {
			handleError(e);
		}
	}

}
