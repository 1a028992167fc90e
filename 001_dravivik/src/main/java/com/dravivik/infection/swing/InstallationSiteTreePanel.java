/*
 * Builds the wizard page that lists update sites in a tree and lets the user select, add, remove
 * or reset them before moving on. The constructor lays out a banner, the scrolled tree, a toolbar
 * row of site buttons with a status label, and a Back/Next row. Components are created lazily by
 * their getters, so repeated calls return the same instance. User actions are forwarded to the
 * InstallerPageContext from getPageContext. refresh subscribes a listener to that context's
 * update-site changes, and both those changes and tree selection changes run
 * handleTreeSelectionChanged to update the status text and the Next and Remove buttons.
 */
package com.dravivik.infection.swing;

import com.dravivik.infection.InfectionSite;
import com.dravivik.infection.install.InstallerPageContext;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Panel of the wizard that shows the update sites tree.
 */
public class InstallationSiteTreePanel
extends InstallerPagePanel
{
	private static final long serialVersionUID = 8260085091131579249L;

	private static final Logger logger = Logger.getLogger(InstallationSiteTreePanel.class.getName());
	
	/**
	 * Model last passed to setSiteTreeModel; kept so that passing the same instance again can be
	 * skipped.
	 */
	private TreeModel siteTreeModel;
	
	/**
	 * One listener instance for the panel's lifetime, so refresh can remove from the old context
	 * exactly the object it added.
	 */
	private SiteChangeListener siteChangeListener = new SiteChangeListener();
	/**
	 * Context the listener is currently registered with, or null when none; refresh compares it
	 * with getPageContext to detect a switch.
	 */
	private InstallerPageContext siteChangeContext = null;

	/**
	 * Status icons loaded by initInfectionSitePanel and picked per site state by
	 * SiteTreeCellRenderer; any left null renders as no icon.
	 */
	private Icon iconQueued;
	private Icon iconProgress;
	private Icon iconAvailable;
	private Icon iconAvailablePartial;
	private Icon iconUnavailable;	

	private JScrollPane jScrollPane = null;
	private JPanel jPanel3 = null;
	private JPanel jPanel5 = null;
	private JButton jButton = null;
	private JButton jButtonSourceNext = null;
	private JButton jButtonSourceSelectAll = null;
	private JButton jButtonSourceAdd = null;
	private JButton jButtonSourceRemove = null;
	private JButton jButtonSiteDefaults = null;
	private JButton jButtonProxy = null;
	private JTree jTreeSites = null;
	/**
	 * Created inside getJPanel5 rather than by its own getter, so it exists only once that toolbar
	 * panel has been built.
	 */
	private JLabel jLabelSiteProgress = null;	
	private InstallerBanner infectionBanner;
	
	/**
	 * Creates a new panel and lays out its components.
	 */
	public InstallationSiteTreePanel() {
		super();
		
		// Rows of this panel: 0 banner, 1 scrolled tree (the only row with vertical weight, so it
		// takes any extra height), 2 site toolbar, 3 Back/Next row.
		GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
		gridBagConstraints17.insets = new Insets(0, 0, 5, 0);
		gridBagConstraints17.anchor = GridBagConstraints.WEST;
		gridBagConstraints17.gridx = 0;
		gridBagConstraints17.gridy = 2;
		gridBagConstraints17.weightx = 1.0;
		gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
		GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
		gridBagConstraints15.gridx = 0;
		gridBagConstraints15.fill = GridBagConstraints.BOTH;
		gridBagConstraints15.gridy = 3;
		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.fill = GridBagConstraints.BOTH;
		gridBagConstraints9.gridy = 1;
		gridBagConstraints9.weightx = 1.0;
		gridBagConstraints9.weighty = 1.0;
		gridBagConstraints9.insets = new Insets(4, 4, 5, 4);
		gridBagConstraints9.gridx = 0;
		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(545, 397));
		
		GridBagConstraints gbc_infectionBanner = new GridBagConstraints();
		gbc_infectionBanner.fill = GridBagConstraints.HORIZONTAL;
		gbc_infectionBanner.gridx = 0;
		gbc_infectionBanner.gridy = 0;
		add(getInfectionBanner(), gbc_infectionBanner);
		this.add(getJScrollPane(), gridBagConstraints9);
		this.add(getJPanel3(), gridBagConstraints15);
		this.add(getJPanel5(), gridBagConstraints17);
		
		// Runs after getJScrollPane has created the tree, so the custom renderer goes onto that
		// same tree instance.
		initInfectionSitePanel();
	}
	
	/**
	 * Initialisation of the Infection Site Panel
	 */
	protected void initInfectionSitePanel() {
		// Icons load in order inside one try block, so a failure on one leaves it and every later
		// icon null; the error is only logged and construction continues.
		try {
			// Load the icons
			iconQueued = new ImageIcon(getClass().getResource("/com/dravivik/infection/icons/blue-ball-small.gif")); //queued
			iconProgress = new ImageIcon(getClass().getResource("/com/dravivik/infection/icons/search.gif")); // progress
			iconAvailable = new ImageIcon(getClass().getResource("/com/dravivik/infection/icons/green-ball.gif")); // available
			iconAvailablePartial = new ImageIcon(getClass().getResource("/com/dravivik/infection/icons/yellow-ball.gif")); // available partial
			iconUnavailable = new ImageIcon(getClass().getResource("/com/dravivik/infection/icons/red-ball.gif")); // unavailable
		 }
		 catch (Exception e) {
			 logger.log(Level.SEVERE, e.getMessage(), e);
		 }
		 getJTreeSites().setCellRenderer(new SiteTreeCellRenderer());
	}
	
	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */    
	private JScrollPane getJScrollPane() {
		// The tree is the viewport view, so the scroll pane shows whatever model setSiteTreeModel
		// installs on it.
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTreeSites());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jTreeSites	
	 * 	
	 * @return javax.swing.JTree	
	 */    
	private JTree getJTreeSites() {
		// Hiding the root while showing root handles makes the root's children appear as top-level
		// nodes with expand handles.
		if (jTreeSites == null) {
			jTreeSites = new JTree();
			jTreeSites.setRootVisible(false);
			jTreeSites.setOpaque(false);
			jTreeSites.setShowsRootHandles(true);
			// Every selection change recomputes the status label and the enabled state of Next and
			// Remove.
			jTreeSites.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
				public void valueChanged(javax.swing.event.TreeSelectionEvent e) {
					handleTreeSelectionChanged();
				}
			});
		}
		return jTreeSites;
	}

	/**
	 * This method initializes jButtonSourceNext	
	 * 	
	 * @return javax.swing.JButton	
	 */    
	private JButton getJButtonSourceNext() {
		// Starts enabled; handleTreeSelectionChanged later disables it while nothing is selected
		// or a site refresh is running.
		if (jButtonSourceNext == null) {
			jButtonSourceNext = new JButton();
			jButtonSourceNext.setText("Next >");
			jButtonSourceNext.setToolTipText("Select features...");
			jButtonSourceNext.setMargin(new Insets(2, 4, 2, 4));
			jButtonSourceNext.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {
					actionSitesNext();
				}
			});
		}
		return jButtonSourceNext;
	}

	/**
	 * This method initializes jButtonSourceRemove	
	 * 	
	 * @return javax.swing.JButton	
	 */    
	private JButton getJButtonSourceRemove() {
		if (jButtonSourceRemove == null) {
			jButtonSourceRemove = new JButton();
			jButtonSourceRemove.setMargin(new Insets(0, 4, 0, 4));
			// Stays disabled until handleTreeSelectionChanged finds at least one selected node
			// whose user object is an InfectionSite.
			jButtonSourceRemove.setEnabled(false);
			jButtonSourceRemove.setToolTipText("Remove the selected sites..");
			jButtonSourceRemove.setText("Remove");
			jButtonSourceRemove.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					actionSiteRemove();
				}
			});
		}
		return jButtonSourceRemove;
	}

	/**
	 * This method initializes jButtonSourceSelectAll	
	 * 	
	 * @return javax.swing.JButton	
	 */    
	private JButton getJButtonSourceSelectAll() {
		if (jButtonSourceSelectAll == null) {
			jButtonSourceSelectAll = new JButton();
			jButtonSourceSelectAll.setText("Select All");
			jButtonSourceSelectAll.setToolTipText("Select all update sites..");
			jButtonSourceSelectAll.setIcon(new ImageIcon(getClass().getResource("/com/dravivik/infection/icons/select_all.gif")));
			jButtonSourceSelectAll.setMargin(new Insets(0, 4, 0, 4));
			jButtonSourceSelectAll.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					selectAllSites();
				}
			});
		}
		return jButtonSourceSelectAll;
	}

	/**
	 * This method initializes jButtonSourceAdd	
	 * 	
	 * @return javax.swing.JButton	
	 */    
	private JButton getJButtonSourceAdd() {
		if (jButtonSourceAdd == null) {
			jButtonSourceAdd = new JButton();
			jButtonSourceAdd.setMargin(new Insets(0, 4, 0, 4));
			jButtonSourceAdd.setEnabled(true);
			jButtonSourceAdd.setToolTipText("Add a custom update site to the list..");
			jButtonSourceAdd.setText("Add Site");
			jButtonSourceAdd.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					actionSiteAdd();
				}
			});
		}
		return jButtonSourceAdd;
	}

	/**
	 * This method initializes jPanel3	
	 * 	
	 * @return javax.swing.JPanel	
	 */    
	private JPanel getJPanel3() {
		if (jPanel3 == null) {
			// Back sits in column 0 anchored bottom-left; Next in column 1 takes the extra width
			// (weightx 1) and is anchored east, which pushes it to the right edge.
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.insets = new Insets(4, 4, 4, 4);
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.anchor = GridBagConstraints.EAST;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.gridx = 1;
			GridBagConstraints gridBagConstraints58 = new GridBagConstraints();
			gridBagConstraints58.gridx = 0;
			gridBagConstraints58.insets = new Insets(4, 4, 4, 5);
			gridBagConstraints58.anchor = GridBagConstraints.SOUTHWEST;
			gridBagConstraints58.gridy = 0;
			jPanel3 = new JPanel();
			jPanel3.setLayout(new GridBagLayout());
			jPanel3.add(getJButton(), gridBagConstraints58);
			jPanel3.add(getJButtonSourceNext(), gridBagConstraints1);
		}
		return jPanel3;
	}

	/**
	 * This method initializes jButton	
	 * 	
	 * @return javax.swing.JButton	
	 */    
	private JButton getJButton() {
		if (jButton == null) {
			jButton = new JButton();
			jButton.setMargin(new Insets(2, 4, 2, 4));
			jButton.setToolTipText("Back to previous page..");
			jButton.setText("< Back");
			jButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					actionSitesPrev();
				}
			});
		}
		return jButton;
	}
	
	/**
	 * This method initializes jButtonSiteDefaults	
	 * 	
	 * @return javax.swing.JButton	
	 */    
	private JButton getJButtonSiteDefaults() {
		if (jButtonSiteDefaults == null) {
			jButtonSiteDefaults = new JButton();
			jButtonSiteDefaults.setEnabled(true);
			jButtonSiteDefaults.setToolTipText("Reset default update sites");
			jButtonSiteDefaults.setMargin(new Insets(0, 4, 0, 4));
			jButtonSiteDefaults.setText("Defaults");
			jButtonSiteDefaults.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					actionSiteResetDefaults();
				}
			});
		}
		return jButtonSiteDefaults;
	}

	/**
	 * This method initializes jButtonProxy	
	 * 	
	 * @return javax.swing.JButton	
	 */    
	private JButton getJButtonProxy() {
		if (jButtonProxy == null) {
			jButtonProxy = new JButton();
			jButtonProxy.setText("Proxy");
			jButtonProxy.setMargin(new Insets(0, 4, 0, 4));
			jButtonProxy.setToolTipText("Configure proxy...");
			jButtonProxy.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					actionProxyConfig();
				}
			});
		}
		return jButtonProxy;
	}

	/**
	 * Runs on tree selection changes and, through SiteChangeListener, on site changes reported by
	 * the context. Without a context the refresh flag stays false and the label keeps its text.
	 * Remove follows getSelectedSites, which counts only nodes holding an InfectionSite, so
	 * selecting only non-site nodes can enable Next but not Remove.
	 */
	protected void handleTreeSelectionChanged() {
		int selNodes = getJTreeSites().getSelectionCount();
		boolean refreshSitesRunning = false;
		InstallerPageContext context = getPageContext();
		if (context != null) {
			refreshSitesRunning = context.isRefreshUpdateSitesRunning();
			String progressText;
			// A running refresh outranks the selection: with 2 nodes selected during a refresh the
			// label shows the loading text and Next stays disabled.
			if (refreshSitesRunning) {
				progressText = "Loading sites, please wait...";
			}
			else if (selNodes > 0) {
				progressText = "Click 'Next' to continue.";
			}
			else {
				progressText = "Please select one or more sites.";
			}
			jLabelSiteProgress.setText(progressText);
		}		
		getJButtonSourceNext().setEnabled(selNodes > 0 && !refreshSitesRunning);				
		InfectionSite[] selSites = getSelectedSites();
		getJButtonSourceRemove().setEnabled(selSites.length > 0);
	}
	
	/**
	 * Sends context change events through the same update logic as tree selection, so the label
	 * and buttons also track changes to the site list.
	 */
	protected class SiteChangeListener
	implements ChangeListener
	{
		public void stateChanged(ChangeEvent e) {
			handleTreeSelectionChanged();
		}
	}	
	
	/**
	 * Null until setSiteTreeModel is first called, even though the JTree starts with its own
	 * default model.
	 */
	public TreeModel getSiteTreeModel() {
		return siteTreeModel;
	}
	
	/**
	 * Changes the tree model used for the panel.
	 * 
	 * @param newSiteTreeModel New tree model to show.
	 */
	public synchronized void setSiteTreeModel(TreeModel newSiteTreeModel) {
		// Identity check only: passing the same instance again returns early, so the tree is not
		// handed the model a second time.
		if (this.siteTreeModel == newSiteTreeModel) {
			return;
		}
		this.siteTreeModel = newSiteTreeModel;
		
		getJTreeSites().setModel(siteTreeModel);
	}
	
	/**
	 * Restyles the banner, then moves the change listener from the previously seen context to the
	 * current one. When the context is unchanged nothing is re-registered, so repeated calls never
	 * add the listener twice; a null context just drops the old registration.
	 */
	protected synchronized void refresh() {
		decorateBanner(getInfectionBanner());
		InstallerPageContext newContext = getPageContext();
		if (newContext != this.siteChangeContext) {
			if (this.siteChangeContext != null) {
				this.siteChangeContext.removeUpdateSiteChangeListener(this.siteChangeListener);
			}
			if (newContext != null) {
				newContext.addUpdateSiteChangeListener(this.siteChangeListener);
			}
			this.siteChangeContext = newContext;
		}		
	}

	/**
	 * This method initializes jPanel5	
	 * 	
	 * @return javax.swing.JPanel	
	 */    
	private JPanel getJPanel5() {
		if (jPanel5 == null) {
			// Toolbar columns left to right: Select All (gridx -1 is RELATIVE; as the first
			// component added it lands in column 0), Add 1, Defaults 2, Remove 3, Proxy 4, and the
			// status label in column 5, which takes the extra width.
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 4;
			gridBagConstraints7.insets = new Insets(4, 0, 4, 5);
			gridBagConstraints7.gridy = 0;
			GridBagConstraints gridBagConstraints72 = new GridBagConstraints();
			gridBagConstraints72.gridx = 2;
			gridBagConstraints72.insets = new Insets(4, 0, 4, 5);
			gridBagConstraints72.gridy = 0;
			GridBagConstraints gridBagConstraints71 = new GridBagConstraints();
			gridBagConstraints71.gridx = 5;
			gridBagConstraints71.weightx = 1.0;
			gridBagConstraints71.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints71.insets = new Insets(4, 4, 4, 4);
			gridBagConstraints71.gridy = 0;
			// Right-aligned inside its wide cell, so status text sits next to the right edge of
			// the toolbar.
			jLabelSiteProgress = new JLabel();
			jLabelSiteProgress.setText("Please wait...");
			jLabelSiteProgress.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
			GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
			gridBagConstraints19.gridx = 3;
			gridBagConstraints19.insets = new Insets(4, 0, 4, 5);
			gridBagConstraints19.gridy = 0;
			GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
			gridBagConstraints18.gridx = 1;
			gridBagConstraints18.insets = new Insets(4, 0, 4, 5);
			gridBagConstraints18.gridy = 0;
			GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
			gridBagConstraints16.insets = new Insets(4, 4, 4, 5);
			gridBagConstraints16.gridy = 0;
			gridBagConstraints16.gridx = -1;
			jPanel5 = new JPanel();
			jPanel5.setLayout(new GridBagLayout());
			jPanel5.add(getJButtonSourceSelectAll(), gridBagConstraints16);
			jPanel5.add(getJButtonSourceAdd(), gridBagConstraints18);
			jPanel5.add(getJButtonSourceRemove(), gridBagConstraints19);
			jPanel5.add(jLabelSiteProgress, gridBagConstraints71);
			jPanel5.add(getJButtonSiteDefaults(), gridBagConstraints72);
			jPanel5.add(getJButtonProxy(), gridBagConstraints7);
		}
		return jPanel5;
	}
	
	/**
	 * Created lazily; the constructor adds it at row 0 and refresh passes this same instance to
	 * decorateBanner.
	 */
	public InstallerBanner getInfectionBanner() {
		if (infectionBanner == null) {
			infectionBanner = new InstallerBanner();
			infectionBanner.setTitle("Update Sites");
			infectionBanner.setForeground(Color.WHITE);
		}
		return infectionBanner;
	}
	
	/**
	 * Requires a non-null page context, as there is no null check here or in actionSitesNext;
	 * navigation itself is done by the context.
	 */
	protected void actionSitesPrev() {
		getPageContext().actionBack();
	}
	
	protected void actionSitesNext() {
		getPageContext().actionNext();
	}	

	/**
	 * Exceptions from the context go to handleException with this class's logger instead of
	 * propagating to the Swing event thread.
	 */
	protected void actionSiteResetDefaults() {
		try {
			getPageContext().resetDefaultUpdateSites();
		}
		catch (Exception e) {
			 handleException(e, logger);
		}
	}	

	/**
	 * Removes each selected node's site through the context, skipping nodes with a null user
	 * object. Since the loop sits inside the try, an exception on one site stops removal of the
	 * remaining selected sites.
	 */
	protected void actionSiteRemove() {
		try {
			TreePath[] paths = getJTreeSites().getSelectionPaths();
			if (paths != null) {
				for (int c = 0; c < paths.length; c++) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)paths[c].getLastPathComponent();
					InfectionSite site = (InfectionSite)node.getUserObject();
					if (site != null) {
						getPageContext().removeUpdateSite(site);
					}
				}
			}
		}
		catch (Exception e) {
			 handleException(e, logger);
		}
	}

	protected void actionSiteAdd() {
		try {
			getPageContext().showSitesAddPage();
		}
		catch (Exception e) {
			 handleException(e, logger);
		}
	}
	
	protected void actionProxyConfig() {
		try {
			getPageContext().showSitesProxyPage();
		}
		catch (Exception e) {
			 handleException(e, logger);
		}
	}	

	/**
	 * Selects every displayed row, e.g. 5 visible rows gives the interval 0..4; children of
	 * collapsed nodes are not rows and stay unselected. With 0 rows the selection is cleared
	 * instead.
	 */
	protected void selectAllSites() {
		int rowCount = getJTreeSites().getRowCount();
		logger.info("selectAllSites: rowCount=" + rowCount);
		if (rowCount > 0) {
			getJTreeSites().setSelectionInterval(0, rowCount - 1);
		}
		else {
			getJTreeSites().clearSelection();
		}
	}	

	/**
	 * Collects user objects of selected nodes that are InfectionSite instances, in the order
	 * getSelectionPaths returns them; other nodes, including ones with a null user object, are
	 * logged and skipped. Returns an empty array, never null, when nothing qualifies.
	 */
	protected InfectionSite[] getSelectedSites() {
		ArrayList sites = new ArrayList();
		TreePath[] paths = getJTreeSites().getSelectionPaths();
		if (paths != null) {
			for (int c = 0; c < paths.length; c++) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)paths[c].getLastPathComponent();
				Object obj = node.getUserObject();
				if (obj != null && obj instanceof InfectionSite) {
					InfectionSite site = (InfectionSite)obj;
					sites.add(site);
				}
				else {
					logger.warning("Invalid site tree node: " + obj);
				}
			}
		}
		InfectionSite[] rc = new InfectionSite[sites.size()];
		rc = (InfectionSite[])sites.toArray(rc);
		return rc;
	}
	
	/**
	 * Keeps DefaultTreeCellRenderer's selection and focus styling from super, then replaces the
	 * label text and icon for site nodes.
	 */
	protected class SiteTreeCellRenderer
	extends DefaultTreeCellRenderer
	{
		private static final long serialVersionUID = 6514410638892804740L;
		
		public SiteTreeCellRenderer() {
			super();
		}
	
		/* (non-Javadoc)
		 * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			Component comp = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			// Non-site nodes keep the node's string form as text and get no icon, since icon stays
			// null.
			String text = "" + value;
			Icon icon = null;
			if (value instanceof DefaultMutableTreeNode) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
				Object obj = node.getUserObject();
				if (obj != null && obj instanceof InfectionSite) {
					InfectionSite site = (InfectionSite)obj;
					String siteName = site.getName();
					String sitePath = site.getPath();
					// A site named Main with path /updates shows as "Main  (/updates)", with two
					// spaces before the parenthesis.
					text = "" + siteName + "  (" + sitePath + ")";
					// Stays 0 when there is no context; 0 and any value outside 1..6 match no case
					// and leave the icon null.
					int state = 0;
					InstallerPageContext context = getPageContext();
					if (context != null) {
						state = context.getUpdateSiteState(site);
					}
					// Pick the icon from the site state reported by the page context
					switch (state) {
						// States 1 and 4 both map to the unavailable icon.
						case 1:
							icon = iconUnavailable;
							break;
						case 2:
							icon = iconQueued;
							break;
						case 3:
							icon = iconProgress;
							break;
						case 4:
							icon = iconUnavailable;
							break;
						case 5:
							icon = iconAvailablePartial;
							break;									
						case 6:
							icon = iconAvailable;
							break;									
					}
				}
			}
			// These act on the renderer itself, which is the component super returned, so comp
			// carries the new text and icon.
			setText(text);
			setIcon(icon);
			return comp;
		}
	}
}
