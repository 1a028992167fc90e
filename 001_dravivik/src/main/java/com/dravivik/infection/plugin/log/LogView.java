/*
 * Shows the platform's log records in a LogRecordTableViewer that is built on first use and serves
 * as the view's whole component. When the viewer is built, it is wired to this view's tool context
 * and toolbar group. If the platform is an InfectionPlatform with a log history, the viewer's
 * handler first receives every stored record and is then registered for new ones. close removes
 * that handler again.
 */
package com.dravivik.infection.plugin.log;

import com.dravivik.infection.platform.InfectionPlatform;
import com.dravivik.infection.platform.LogHistory;
import com.dravivik.util.Platform;
import com.dravivik.util.status.LogRecordTableViewer;
import com.dravivik.util.tooling.AbstractToolContext;
import com.dravivik.util.tooling.ToolGroup;
import com.dravivik.util.workbench.Perspective;
import com.dravivik.util.workbench.View;
import com.dravivik.util.workbench.Workbench;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.LogRecord;

public class LogView extends View {
	
	/**
	 * Every lookup goes through the enclosing view, so tools see the view's current perspective
	 * and workbench rather than values captured earlier.
	 */
	private class ToolContextImpl extends AbstractToolContext implements LogViewToolContext {

		/**
		 * Returns null while the view is not placed in a perspective.
		 */
		public Workbench getWorkbench() {
			Perspective pers = getPerspective();
			if (pers != null) {
				return pers.getWorkbench();
			}
			return null;
		}

		public Perspective getPerspective() {
			return LogView.this.getPerspective();
		}

		public View getView() {
			return LogView.this;
		}

		public LogView getLogView() {
			return LogView.this;
		}
		
	}
	
	/**
	 * Created with the view and handed to the viewer it builds.
	 */
	private ToolContextImpl toolContext = new ToolContextImpl();
	private ToolGroup toolbarGroup;
	/**
	 * Stays null until getLogRecordTableViewer builds it; close relies on that to skip detaching
	 * when no viewer ever existed.
	 */
	private LogRecordTableViewer logRecordTableViewer;

	/**
	 * Asking for the component is what builds the viewer and subscribes it to the log history.
	 */
	protected Component createComponent() {
		return getLogRecordTableViewer();
	}

	protected void installChildComponent(View child, Component childComponent) {}
	protected void uninstallChildComponent(View child, Component childComponent) {}
	
	/**
	 * Like the auto-scroll accessors, this delegates and builds the viewer first if it does not
	 * exist yet.
	 */
	public void clear() {
		getLogRecordTableViewer().clear();
	}
	
	public boolean isAutoScroll() {
		return getLogRecordTableViewer().isAutoScroll();
	}
	
	public void setAutoScroll(boolean auto) {
		getLogRecordTableViewer().setAutoScroll(auto);
	}
	
	/**
	 * Detaching the handler stops the closed view from receiving further records from the shared
	 * log history.
	 */
	public synchronized void close() {
		super.close();
		if (logRecordTableViewer != null) {
			LogRecordTableViewer.LogHandler logHandler = logRecordTableViewer.getLogHandler();
			Platform plat = Platform.getInstance();
			if (logHandler != null && plat instanceof InfectionPlatform) {
				LogHistory hist = ((InfectionPlatform) plat).getLogHistory();
				if (hist != null) {
					hist.removeHandler(logHandler);
				}
			}
		}
	}
	
	public ToolGroup getToolbarGroup() {
		return toolbarGroup;
	}
	
	/**
	 * Read only when the viewer is created, so a group set after the first getLogRecordTableViewer
	 * call does not reach the viewer.
	 */
	public void setToolbarGroup(ToolGroup toolbarGroup) {
		this.toolbarGroup = toolbarGroup;
	}

	/**
	 * Overridable factory; the handler is subscribed here, so an override that skips this body
	 * also skips the history replay.
	 */
	protected LogRecordTableViewer createLogRecordTableViewer() {
		LogRecordTableViewer viewer = new LogRecordTableViewer();
		viewer.setToolContext(toolContext);
		viewer.setToolbarGroup(toolbarGroup);
		LogRecordTableViewer.LogHandler logHandler = viewer.getLogHandler();
		if (logHandler != null) {
			Platform plat = Platform.getInstance();
			if (plat instanceof InfectionPlatform) {
				InfectionPlatform ip = (InfectionPlatform) plat;
				LogHistory hist = ip.getLogHistory();
				if (hist != null) {
					// replay the records logged so far, then keep receiving new ones
					ArrayList recs = new ArrayList();
					hist.getLogRecords(recs);
					// Records are published in the order the history filled the list.
					for (Iterator iter = recs.iterator(); iter.hasNext(); ) {
						logHandler.publish((LogRecord)iter.next());
					}
					// Registered only after the replay, so stored records reach the handler
					// through the loop above and new ones through the history.
					hist.addHandler(logHandler);
				}
			}
		}
		return viewer;
	}
	
	public LogRecordTableViewer getLogRecordTableViewer() {
		if (logRecordTableViewer == null) {
			setLogRecordTableViewer(createLogRecordTableViewer());
		}
		return logRecordTableViewer;
	}
	
	protected void setLogRecordTableViewer(
			LogRecordTableViewer logRecordTableViewer) {
		this.logRecordTableViewer = logRecordTableViewer;
	}
	
}
