package com.dravivik.infection.platform;

import static org.junit.Assert.assertTrue;

import com.dravivik.infection.plugin.log.LogView;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.Base64;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs of the platform's plug-ins in a booted platform (headless, separate JVM):
 * - the Logging view replays the log history, then shows live records, and Clear empties it;
 * - a product key that the public key does not verify is refused;
 * - the scheduled software update follows the Software Update preferences, and -noupdate turns it off.
 */
public class PluginJobsBootTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Runs in the child JVM: boots, prints what it sees, exits through the platform. */
	public static class Probe {
		public static void main(String[] args) throws Exception {
			String[] launch = args.length > 1 ? new String[] { "-instance=" + args[0], "-noverify", "-nosplash", "-noupdate" }
					: new String[] { "-instance=" + args[0], "-noverify", "-nosplash" };
			InfectionPlatform ip = (InfectionPlatform) BootProbe.boot(launch);

			LogView view = new LogView();
			JTable table = table(view.getLogRecordTableViewer());
			flush();
			int history = table.getRowCount();
			Logger.getLogger("probe").warning("a live record");
			flush();
			System.out.println("log: history=" + (history > 0) + " live=" + (table.getRowCount() == history + 1)
					+ " last=" + table.getValueAt(table.getRowCount() - 1, 3));
			flush();
			view.clear();
			flush();
			// records logged after the clear (by other threads) may already be back: the live one is gone
			boolean cleared = table.getRowCount() < history;
			for (int r = 0; r < table.getRowCount(); r++)
				cleared &= !"a live record".equals(table.getValueAt(r, 3));
			System.out.println("log: cleared=" + cleared);

			String key = Base64.getEncoder().encodeToString(new byte[128]);
			try {
				ip.registerProduct(InfectionPlatform.INFECTION_PLATFORM_PRODUCT_ID, key);
				System.out.println("key: accepted");
			} catch (Exception e) {
				System.out.println("key: refused, registered=" + InfectionPlatform.isRegistered());
			}

			SoftwareUpdater su = SoftwareUpdater.getInstance();
			System.out.println("update: enabled=" + su.isAutoUpdateEnabled() + " period=" + su.getAutoUpdateInterval());
			System.exit(0); // the platform's own exit is tested in PlatformBootTest
		}

		private static JTable table(Component c) {
			if (c instanceof JTable)
				return (JTable) c;
			Component[] children = c instanceof Container ? ((Container) c).getComponents() : new Component[0];
			for (int i = 0; i < children.length; i++) {
				JTable t = table(children[i]);
				if (t != null)
					return t;
			}
			return null;
		}

		private static void flush() throws Exception {
			Thread.sleep(300);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
		}
	}

	@Test
	public void logViewKeyCheckAndScheduledUpdate() throws Exception {
		String log = boot(false);
		assertTrue(log, log.contains("log: history=true live=true last=a live record"));
		assertTrue(log, log.contains("log: cleared=true"));
		assertTrue(log, log.contains("key: refused, registered=false"));
		assertTrue(log, log.contains("update: enabled=true period=604800000"));
		assertTrue(log, log.contains("Next software update scheduled"));
	}

	@Test
	public void noupdateTurnsTheScheduledUpdateOff() throws Exception {
		String log = boot(true);
		assertTrue(log, log.contains("update: enabled=false"));
		assertTrue(log, !log.contains("Next software update scheduled"));
	}

	private String boot(boolean noupdate) throws Exception {
		File instanceDir = BootProbe.instance(tmp.getRoot());
		BootProbe.write(new File(instanceDir, "config/logging.properties"),
				"handlers=com.dravivik.infection.log.Log2ConsoleHandler\n.level=INFO\n");
		ProcessBuilder pb = BootProbe.child(instanceDir, Probe.class, "instance.xml");
		if (noupdate)
			pb.command().add("noupdate");
		return BootProbe.output(pb);
	}
}
