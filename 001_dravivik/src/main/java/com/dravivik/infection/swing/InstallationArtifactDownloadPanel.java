/*
 * Shows an installer page that lists installer tasks, each with a status icon, above a progress
 * bar and a Cancel button. setTaskManager stores the manager and rebuilds the list model from it
 * in manager order, so a list row index equals the task's index in the manager. The inner
 * listener, handed out by getArtifactsDownloadListener, selects a row when its task starts and
 * clears it when the task completes, then scrolls to the last task that is no longer queued. The
 * list is disabled, so its selection tracks task activity rather than user clicks. Cancel asks for
 * confirmation, cancels the manager and calls the page context's back action.
 */
package com.dravivik.infection.swing;

import com.dravivik.infection.install.DownloadArtifactTask;
import com.dravivik.infection.install.InstallerTask;
import com.dravivik.infection.install.InstallerTaskListener;
import com.dravivik.infection.install.InstallerTaskManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class InstallationArtifactDownloadPanel extends
		InstallerPagePanel {
	
	private static final long serialVersionUID = 6660682443711567626L;

	private static final Logger logger = Logger
			.getLogger(InstallationArtifactDownloadPanel.class.getName());

	/**
	 * Set only through setTaskManager; may be null, in which case the list stays empty and Cancel
	 * skips the confirmation dialog.
	 */
	private InstallerTaskManager taskManager;
	/**
	 * Created in initInstallationDownloadPanel but not registered anywhere in this class; callers
	 * obtain it through getArtifactsDownloadListener.
	 */
	private ArtifactsDownloadListener artifactsDownloadListener;
	/**
	 * Filled by refresh in the same order as the task manager's tasks, which the listener relies
	 * on when it maps a task to a row index.
	 */
	private DefaultListModel downloadListModel;

	private JPanel jPanel11 = null;
	private JPanel jPanel12 = null;
	private JLabel jLabel5 = null;
	private JButton jButtonCancelDownload = null;
	private JProgressBar jProgressBarDownload = null;
	private JScrollPane jScrollPane3 = null;
	private JList jListDownloadJobs = null;
	private InstallerBanner infectionBanner;

	/**
	 * Renders DownloadArtifactTask rows with a label and an icon for their status; other values
	 * show their string form and no icon.
	 */
	protected class DownloadListCellRenderer extends
			DefaultListCellRenderer {

		private static final long serialVersionUID = -8928299180964475291L;

		private Icon queueIcon;
		private Icon downloadIcon;
		private Icon successIcon;
		private Icon failedIcon;

		public DownloadListCellRenderer() {
		}

		@Override
		public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			// DefaultListCellRenderer returns itself, so the setText and setIcon calls below
			// change the component returned here.
			Component rc = super.getListCellRendererComponent(list, value,
					index, isSelected, cellHasFocus);
			String text = "" + value;
			Icon icon = null;
			if (value instanceof DownloadArtifactTask) {
				DownloadArtifactTask job = (DownloadArtifactTask) value;
				// Prefixing with an empty string turns a null title into the text "null" rather
				// than failing.
				text = "" + job.getTitle();
				String downloadPath = job.getCurrentDownloadPath();
				if (downloadPath != null) {
					text = downloadPath;
				}
				// Preset so that a status outside 0 to 3 still shows the queued icon; the default
				// branch keeps it.
				icon = queueIcon;
				int status = job.getStatus();
				// status: 0 queued, 1 downloading, 2 succeeded, 3 failed
				switch (status) {
				case 0:
					icon = queueIcon;
					break;

				case 1:
					icon = downloadIcon;
					break;

				case 2:
					icon = successIcon;
					break;

				case 3:
					icon = failedIcon;
					break;

				default:
					break;
				}
			}
			setText(text);
			setIcon(icon);
			// The list is disabled, and the superclass copies that state onto the renderer;
			// forcing enabled stops every row from being drawn greyed out.
			setEnabled(true);

			return rc;
		}

		public Icon getFailedIcon() {
			return failedIcon;
		}

		public void setFailedIcon(Icon failedIcon) {
			this.failedIcon = failedIcon;
		}

		public Icon getQueueIcon() {
			return queueIcon;
		}

		public void setQueueIcon(Icon queueIcon) {
			this.queueIcon = queueIcon;
		}

		public Icon getSuccessIcon() {
			return successIcon;
		}

		public void setSuccessIcon(Icon successIcon) {
			this.successIcon = successIcon;
		}

		public Icon getDownloadIcon() {
			return downloadIcon;
		}

		public void setDownloadIcon(Icon downloadIcon) {
			this.downloadIcon = downloadIcon;
		}

	}

	/**
	 * Each callback defers its work with invokeLater, so the list selection and scrolling are
	 * changed on the event dispatch thread whatever thread reports the event.
	 */
	protected class ArtifactsDownloadListener implements
			InstallerTaskListener {

		@Override
		public void taskStarted(final InstallerTask job) {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					int row = getTaskIndex(job);
					if (row >= 0) {
						// Selection is used as the highlight for a running task; the list is
						// disabled, so this is the only path that changes it.
						getJListDownloadJobs().getSelectionModel()
								.addSelectionInterval(row, row);
						scrollToLastActiveJob();
					}
				}

			});
		}

		@Override
		public void taskCompleted(final InstallerTask job) {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					int row = getTaskIndex(job);
					if (row >= 0) {
						getJListDownloadJobs().getSelectionModel()
								.removeSelectionInterval(row, row);
						scrollToLastActiveJob();
					}
				}

			});
		}

		/**
		 * Searches by identity from the last index down and returns -1 when the task is not in the
		 * manager, in which case the callers do nothing.
		 */
		private int getTaskIndex(InstallerTask job) {
			int rc = -1;
			int num = taskManager.getTaskCount();
			for (int i = num - 1; i >= 0; i--) {
				InstallerTask task = taskManager.getTaskAt(i);
				if (task == job) {
					rc = i;
					break;
				}
			}
			return rc;
		}

		/**
		 * Scrolls to the highest-index task whose status is not 0 (queued). With statuses 2, 2, 1,
		 * 0, 0 it scrolls to row 2; if every task is queued it does not scroll at all.
		 */
		private void scrollToLastActiveJob() {
			int num = taskManager.getTaskCount();
			for (int i = num - 1; i >= 0; i--) {
				InstallerTask task = taskManager.getTaskAt(i);
				if (task.getStatus() != 0) {
					scrollJobToVisible(i);
					break;
				}
			}
		}

		private void scrollJobToVisible(int row) {
			Rectangle rect = getJListDownloadJobs().getCellBounds(row,
					row);
			// getCellBounds returns null for a row outside the list, for example when the model
			// has not been refreshed yet.
			if (rect == null) {
				return;
			}
			getJListDownloadJobs().scrollRectToVisible(rect);
		}

	}

	/**
	 * Stacks the banner at grid row 0, the label, progress bar and list panel at row 1 (taking all
	 * extra space), and the Cancel button panel at row 2, aligned right.
	 */
	public InstallationArtifactDownloadPanel() {
		super();
		GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
		gridBagConstraints13.gridx = 0;
		gridBagConstraints13.insets = new Insets(0, 0, 4, 0);
		gridBagConstraints13.fill = GridBagConstraints.BOTH;
		gridBagConstraints13.gridy = 1;
		GridBagConstraints gridBagConstraints38 = new GridBagConstraints();
		gridBagConstraints38.anchor = GridBagConstraints.NORTH;
		gridBagConstraints38.insets = new Insets(4, 4, 5, 4);
		gridBagConstraints38.gridx = 0;
		gridBagConstraints38.gridy = 1;
		gridBagConstraints38.weightx = 1.0D;
		gridBagConstraints38.weighty = 1.0D;
		gridBagConstraints38.fill = GridBagConstraints.BOTH;
		GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
		gridBagConstraints31.anchor = GridBagConstraints.EAST;
		gridBagConstraints31.gridx = 0;
		gridBagConstraints31.gridy = 2;
		setLayout(new GridBagLayout());
		setSize(new Dimension(619, 409));
		GridBagConstraints gbc_infectionBanner = new GridBagConstraints();
		gbc_infectionBanner.fill = GridBagConstraints.HORIZONTAL;
		gbc_infectionBanner.gridx = 0;
		gbc_infectionBanner.gridy = 0;
		add(getInfectionBanner(), gbc_infectionBanner);
		add(getJPanel11(), gridBagConstraints31);
		add(getJPanel12(), gridBagConstraints38);

		// Runs after the components are added because it configures the list that getJPanel12
		// created lazily through getJScrollPane3.
		initInstallationDownloadPanel();
	}

	/**
	 * A resource that cannot be loaded gives a null icon, so rows in that state show text only.
	 */
	private void initInstallationDownloadPanel() {
		artifactsDownloadListener = new ArtifactsDownloadListener();
		downloadListModel = new DefaultListModel();
		getJListDownloadJobs().setModel(downloadListModel);
		DownloadListCellRenderer downloadListCellRenderer = new DownloadListCellRenderer();
		downloadListCellRenderer
				.setQueueIcon(createIcon("/com/dravivik/infection/icons/blue-ball-small.gif"));
		downloadListCellRenderer
				.setDownloadIcon(createIcon("/com/dravivik/infection/icons/blue-ball.gif"));
		downloadListCellRenderer
				.setSuccessIcon(createIcon("/com/dravivik/infection/icons/green-ball.gif"));
		downloadListCellRenderer
				.setFailedIcon(createIcon("/com/dravivik/infection/icons/red-ball.gif"));
		getJListDownloadJobs().setCellRenderer(downloadListCellRenderer);
	}

	private JPanel getJPanel11() {
		if (jPanel11 == null) {
			GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
			gridBagConstraints36.gridx = 0;
			gridBagConstraints36.insets = new Insets(4, 4, 4, 4);
			gridBagConstraints36.gridy = 0;
			jPanel11 = new JPanel();
			jPanel11.setLayout(new GridBagLayout());
			jPanel11.add(getJButtonCancelDownload(),
					gridBagConstraints36);
		}
		return jPanel11;
	}

	private JPanel getJPanel12() {
		if (jPanel12 == null) {
			GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
			gridBagConstraints34.anchor = GridBagConstraints.WEST;
			gridBagConstraints34.gridx = 0;
			gridBagConstraints34.gridy = 0;
			gridBagConstraints34.insets = new Insets(4, 0, 5, 4);
			jLabel5 = new JLabel();
			jLabel5.setText("Transferring artifacts, please wait...");
			jPanel12 = new JPanel();
			jPanel12.setLayout(new GridBagLayout());
			jPanel12.add(jLabel5, gridBagConstraints34);
			GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
			gridBagConstraints35.insets = new Insets(0, 0, 5, 0);
			gridBagConstraints35.gridx = 0;
			gridBagConstraints35.weightx = 1.0D;
			gridBagConstraints35.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints35.gridy = 1;
			jPanel12.add(getJProgressBarDownload(),
					gridBagConstraints35);
			GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
			gridBagConstraints27.fill = GridBagConstraints.BOTH;
			gridBagConstraints27.gridy = 2;
			gridBagConstraints27.weightx = 1.0D;
			gridBagConstraints27.weighty = 1.0D;
			gridBagConstraints27.insets = new Insets(4, 0, 0, 0);
			gridBagConstraints27.gridx = 0;
			jPanel12.add(getJScrollPane3(), gridBagConstraints27);
		}
		return jPanel12;
	}

	private JButton getJButtonCancelDownload() {
		if (jButtonCancelDownload == null) {
			jButtonCancelDownload = new JButton();
			jButtonCancelDownload.setText("Cancel");
			jButtonCancelDownload.setEnabled(true);
			jButtonCancelDownload.setToolTipText("Cancel download..");
			jButtonCancelDownload.setMargin(new Insets(2, 4, 2, 4));
			jButtonCancelDownload
					.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							actionCancelDownload();
						}

					});
		}
		return jButtonCancelDownload;
	}

	private JProgressBar getJProgressBarDownload() {
		if (jProgressBarDownload == null) {
			jProgressBarDownload = new JProgressBar();
			// Makes the bar draw its progress text over the bar.
			jProgressBarDownload.setStringPainted(true);
		}
		return jProgressBarDownload;
	}

	private JScrollPane getJScrollPane3() {
		if (jScrollPane3 == null) {
			jScrollPane3 = new JScrollPane();
			jScrollPane3.setViewportView(getJListDownloadJobs());
		}
		return jScrollPane3;
	}

	private JList getJListDownloadJobs() {
		if (jListDownloadJobs == null) {
			jListDownloadJobs = new JList();
			// Disabled so the user cannot change the selection the listener uses to mark running
			// tasks.
			jListDownloadJobs.setEnabled(false);
		}
		return jListDownloadJobs;
	}

	public InstallerBanner getInfectionBanner() {
		if (infectionBanner == null) {
			infectionBanner = new InstallerBanner();
			infectionBanner.setTitle("Download");
			infectionBanner.setForeground(Color.WHITE);
		}
		return infectionBanner;
	}

	@Override
	protected synchronized void refresh() {
		decorateBanner(getInfectionBanner());
		downloadListModel.removeAllElements();
		InstallerTaskManager taskManager = getTaskManager();
		if (taskManager != null) {
			int num = taskManager.getTaskCount();
			for (int i = 0; i < num; i++) {
				InstallerTask task = taskManager.getTaskAt(i);
				downloadListModel.addElement(task);
			}
		}
	}

	/**
	 * Resolves the path against this class's resources and returns null both when it is missing
	 * and when loading throws, logging only the exception case.
	 */
	protected Icon createIcon(String resource) {
		try {
			URL url = getClass().getResource(resource);
			if (url == null) {
				return null;
			}
			return new ImageIcon(url);
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			return null;
		}
	}

	protected InstallerTaskManager getTaskManager() {
		return taskManager;
	}

	protected void setTaskManager(InstallerTaskManager taskManager) {
		this.taskManager = taskManager;
		// Rebuilding here keeps the list rows aligned with the new manager's task indices.
		refresh();
	}

	protected ArtifactsDownloadListener getArtifactsDownloadListener() {
		return artifactsDownloadListener;
	}

	/**
	 * With a manager, any answer other than yes, including closing the dialog, returns without
	 * cancelling or going back; without a manager the dialog is skipped and the page goes back
	 * directly.
	 */
	protected void actionCancelDownload() {
		try {
			InstallerTaskManager taskManager = getTaskManager();
			if (taskManager != null) {
				String title = "Cancel Download";
				String message = "Are you sure to cancel the download ?";
				int optionType = JOptionPane.YES_NO_OPTION;
				int messageType = JOptionPane.QUESTION_MESSAGE;
				Component parentComponent = null;
				int rc = JOptionPane.showConfirmDialog(
						parentComponent, message, title, optionType,
						messageType);
				// YES_OPTION and OK_OPTION share the value 0, so this tests for a yes answer to
				// the yes/no dialog.
				if (rc != JOptionPane.OK_OPTION) {
					return;
				}
				taskManager.cancel();
			}
			getPageContext().actionBack();
		} catch (Exception e) {
			// Any failure in the dialog, cancel or back step is passed to handleException instead
			// of escaping the button handler.
			handleException(e, logger);
		}
	}

}
