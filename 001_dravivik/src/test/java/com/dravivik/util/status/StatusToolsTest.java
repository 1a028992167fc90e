package com.dravivik.util.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dravivik.util.tooling.AbstractToolContext;
import com.dravivik.util.tooling.TAction;
import com.dravivik.util.tooling.TToolBar;
import com.dravivik.util.tooling.ToolContext;

import java.awt.Component;
import java.awt.Container;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Log viewer, error monitor and status bar layout.
 */
public class StatusToolsTest {

	static class Action extends TAction {
		ToolContext seen;

		public void invoke(Object instance) {
			seen = getToolContext(instance);
		}
	}

	static Component find(Container c, Class type) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component child = c.getComponent(i);
			if (type.isInstance(child))
				return child;
			if (child instanceof Container) {
				Component f = find((Container) child, type);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	static void flushEventQueue() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	@Test
	public void logViewerShowsPublishedRecordsAndItsToolBar() throws Exception {
		LogRecordTableViewer viewer = new LogRecordTableViewer();
		ToolContext ctx = new AbstractToolContext() {
		};
		Action clear = new Action();
		clear.setText("Clear");
		TToolBar group = new TToolBar();
		group.addChild(clear);
		viewer.setToolContext(ctx);
		viewer.setToolbarGroup(group);
		JToolBar bar = (JToolBar) find(viewer, JToolBar.class);
		((JButton) bar.getComponent(0)).doClick();
		assertSame(ctx, clear.seen);

		final LogRecordTableViewer.LogHandler handler = viewer.getLogHandler();
		handler.setLevel(Level.INFO);
		Thread t = new Thread() {
			public void run() {
				LogRecord r = new LogRecord(Level.WARNING, "copied {0} files");
				r.setParameters(new Object[] { Integer.valueOf(5) });
				r.setLoggerName("copy");
				handler.publish(r);
				handler.publish(new LogRecord(Level.FINE, "not shown"));
			}
		};
		t.start();
		t.join();
		flushEventQueue();
		JTable table = (JTable) find(viewer, JTable.class);
		assertEquals(1, table.getRowCount());
		assertEquals("copy", table.getValueAt(0, 2));
		assertEquals("copied 5 files", table.getValueAt(0, 3));
		assertTrue(viewer.isAutoScroll());
		viewer.clear();
		assertEquals(0, table.getRowCount());
	}

	@Test
	public void errorMonitorKeepsLatestWarningUntilCleared() throws Exception {
		ErrorMonitorPanel panel = new ErrorMonitorPanel();
		Logger logger = Logger.getLogger("StatusToolsTest.errors");
		logger.setUseParentHandlers(false);
		logger.addHandler(panel.getLogHandler());
		try {
			logger.info("fine");
			assertNull(panel.getCurrentLogRecord());
			logger.severe("disk full");
			assertEquals("disk full", panel.getCurrentLogRecord().getMessage());
			flushEventQueue();
			assertEquals(Level.SEVERE.getLocalizedName() + ": disk full",
					panel.getToolTipText());
			panel.clearErrors();
			assertNull(panel.getCurrentLogRecord());
		} finally {
			logger.removeHandler(panel.getLogHandler());
		}
	}

	@Test
	public void statusBarPutsSeparatorAtSeparatorPosition() {
		TStatusBar bar = new TStatusBar();
		Action a = new Action();
		a.setText("a");
		a.setPriority(2);
		Action b = new Action();
		b.setText("b");
		b.setPriority(1);
		bar.addChild(a);
		bar.addChild(b);
		bar.setSeparatorPosition(1);
		JPanel p = (JPanel) bar.create(JPanel.class);
		assertEquals(3, p.getComponentCount());
		assertTrue(p.getComponent(1) instanceof JSeparator);
		bar.setSeparatorPosition(0); // would lead: left out
		assertEquals(2, ((JPanel) bar.create(JPanel.class)).getComponentCount());
	}

}
