/*
 * Shows one or more beans as a tree inside a scroll pane and reports the user's selection as bean
 * objects, tree rows and list-selection events. The constructor lays out the scroll pane and hooks
 * one event handler to the tree's property changes and mouse releases. It then ties the tree's
 * selection model to the ivjselectionModel1 field, in both directions, behind a guard flag.
 * Selection changes go out as a ListSelectionEvent to an optional listener. setObject builds and
 * installs a fresh model from the beans the inherited getBeans yields, and setBeansToolkit
 * replaces the cell renderer and editor.
 */
package com.dravivik.util.beans.customizers;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.Sys;
import com.dravivik.util.beans.FeatureDescriptorFilter;
import com.dravivik.util.beans.components.BeanTree;
import com.dravivik.util.beans.components.BeanTreeCellEditor;
import com.dravivik.util.beans.components.BeanTreeCellRenderer;
import com.dravivik.util.beans.model.BeanTreeModel;
import com.dravivik.util.beans.model.BeanTreeNode;
import com.dravivik.util.beans.model.DefaultBeanTreeModel;

import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.beans.BeanDescriptor;
import java.beans.FeatureDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.beancontext.BeanContext;
import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class BeanTreeCustomizer extends AbstractCustomizer implements BeanSelectable {
	private static final long serialVersionUID = 2751654418528958662L;
	/**
	 * Set through setBeansToolkit; while it is null, getBeansToolkit falls back to the inherited
	 * toolkit.
	 */
	private BeansToolkit beansToolkit;
	private javax.swing.JScrollPane ivjJScrollPane1 = null;
	/**
	 * One handler receives the tree's property changes and mouse events plus selection events from
	 * the tracked selection model, and forwards each to the matching connEtoC or connPtoP method.
	 */
	IvjEventHandler ivjEventHandler = new IvjEventHandler();
	/**
	 * The selection model currently listened to; connPtoP1SetTarget and connPtoP1SetSource keep it
	 * the same object as the tree's own selection model.
	 */
	private javax.swing.tree.TreeSelectionModel ivjselectionModel1 = null;
	private FeatureDescriptorFilter featureDescriptorFilter;
	private ListSelectionListener listSelectionListener;
	private BeanSelectionContext beanSelectionContext;
	private BeanContext beanContextOfBean;
	/**
	 * Attached to the panel in treeCustomizer_Initialize; each callback only prints the event
	 * through Sys.println and accepts nothing.
	 */
	private DropTargetListener dropTargetHandler = new DropTargetHandler();
	private static final Logger logger = Logger.getLogger(BeanTreeCustomizer.class.getName());

	class IvjEventHandler implements java.awt.event.MouseListener, java.beans.PropertyChangeListener, javax.swing.event.TreeSelectionListener {
		public void mouseClicked(java.awt.event.MouseEvent e) {
		}

		public void mouseEntered(java.awt.event.MouseEvent e) {
		}

		public void mouseExited(java.awt.event.MouseEvent e) {
		}

		public void mousePressed(java.awt.event.MouseEvent e) {
		}

		public void mouseReleased(java.awt.event.MouseEvent e) {
			// Only releases on the tree are forwarded, since the popup is decided on release.
			if (e.getSource() == BeanTreeCustomizer.this.getBeanTree1()) {
				BeanTreeCustomizer.this.connEtoC2(e);
			}
		}

		public void propertyChange(java.beans.PropertyChangeEvent evt) {
			// When the tree gets a new selection model, it is adopted so that selection events
			// keep arriving through this handler.
			if (evt.getSource() == BeanTreeCustomizer.this.getBeanTree1() && (evt.getPropertyName().equals("selectionModel"))) {
				BeanTreeCustomizer.this.connPtoP1SetTarget();
			}
		}

		public void valueChanged(TreeSelectionEvent e) {
			// Events are ignored unless their source is the tracked model, so a model that was
			// replaced but still fires has no effect.
			if (e.getSource() == BeanTreeCustomizer.this.getselectionModel1()) {
				BeanTreeCustomizer.this.connEtoC1(e);
			}
		}
	}

	private BeanTree ivjBeanTree1 = null;
	/**
	 * Re-entrancy guard for the selection-model binding. SetTarget calls setselectionModel1, which
	 * calls SetSource, and setting the tree's model fires a "selectionModel" change back into
	 * SetTarget. While the flag is true, both methods do nothing, which breaks that loop.
	 */
	private boolean ivjConnPtoP1Aligning = false;

	protected class DropTargetHandler implements DropTargetListener {

		public void dragEnter(DropTargetDragEvent dtde) {
			Sys.println("dragEnter: " + dtde);
		}

		public void dragExit(DropTargetEvent dte) {
			Sys.println("dragExit: " + dte);
		}

		public void dragOver(DropTargetDragEvent dtde) {
			Sys.println("dragOver: " + dtde);
		}

		public void dropActionChanged(DropTargetDragEvent dtde) {
			Sys.println("dropActionChanged: " + dtde);
		}

		public void drop(DropTargetDropEvent dtde) {
			Sys.println("drop: " + dtde);
		}

	}

	public BeanTreeCustomizer() {
		super();
		initialize();
	}

	/**
	 * Shows the bean selection popup menu when the release is a popup trigger.
	 * 
	 * @param mouseEvent
	 *            java.awt.event.MouseEvent
	 */
	private void beanTree1_MouseReleased(java.awt.event.MouseEvent mouseEvent) {
		if (!mouseEvent.isPopupTrigger()) {
			return;
		}
		// Right-clicking an unselected row makes it the only selection so the menu acts on the
		// clicked bean. A click on a row that is already selected keeps a multi-selection, and a
		// click on empty space (null path) leaves the selection unchanged.
		TreePath path = getBeanTree1().getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
		if (path != null && !getBeanTree1().isPathSelected(path)) {
			getBeanTree1().setSelectionPath(path);
		}
		BeanSelectionContext ctx = getBeanSelectionContext();
		if (ctx == null) {
			return;
		}
		JPopupMenu popup = ctx.getBeanSelectionJPopupMenu(this);
		if (popup == null) {
			return;
		}
		// Coordinates are relative to the tree, the component that received the mouse event.
		popup.show(getBeanTree1(), mouseEvent.getX(), mouseEvent.getY());
	}

	/**
	 * connEtoC1: (SelectionModel.valueChanged(javax.swing.event.TreeSelectionEvent) -->
	 * BeanTreeCustomizer.selectionModel1_ValueChanged(Ljavax.swing.event.TreeSelectionEvent;)V)
	 * 
	 * @param arg1
	 *            javax.swing.event.TreeSelectionEvent
	 */
	private void connEtoC1(javax.swing.event.TreeSelectionEvent arg1) {
		try {
			this.selectionModel1_ValueChanged(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * connEtoC2: (BeanTree.mouseReleased(java.awt.event.MouseEvent) -->
	 * BeanTreeCustomizer.beanTree1_MouseReleased(Ljava.awt.event.MouseEvent;)V)
	 * 
	 * @param arg1
	 *            java.awt.event.MouseEvent
	 */
	private void connEtoC2(java.awt.event.MouseEvent arg1) {
		try {
			this.beanTree1_MouseReleased(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * connEtoC3: (BeanTreeCustomizer.initialize() --> TreeCustomizer.treeCustomizer_Initialize()V)
	 */
	private void connEtoC3() {
		try {
			this.treeCustomizer_Initialize();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * connPtoP1SetSource: (BeanTree.selectionModel <--> TreeCustomizer.selectionModel1)
	 */
	private void connPtoP1SetSource() {
		try {
			if (ivjConnPtoP1Aligning == false) {
				ivjConnPtoP1Aligning = true;
				if (getselectionModel1() != null) {
					getBeanTree1().setSelectionModel(getselectionModel1());
				}
				ivjConnPtoP1Aligning = false;
			}
		} catch (java.lang.Throwable ivjExc) {
			// The flag is cleared on failure too; otherwise one exception would disable the
			// binding for good.
			ivjConnPtoP1Aligning = false;
			handleException(ivjExc);
		}
	}

	/**
	 * connPtoP1SetTarget: (BeanTree.selectionModel <--> TreeCustomizer.selectionModel1)
	 */
	private void connPtoP1SetTarget() {
		try {
			if (ivjConnPtoP1Aligning == false) {
				ivjConnPtoP1Aligning = true;
				// Runs once at startup from initConnections, and again whenever the tree reports a
				// new selection model.
				setselectionModel1(getBeanTree1().getSelectionModel());
				ivjConnPtoP1Aligning = false;
			}
		} catch (java.lang.Throwable ivjExc) {
			ivjConnPtoP1Aligning = false;
			handleException(ivjExc);
		}
	}

	protected BeanTreeModel createBeanTreeModel() {
		BeansToolkit btk = getBeansToolkit();
		FeatureDescriptorFilter filter = getFeatureDescriptorFilter();

		logger.fine("TreeCustomizer.createModel: " + btk + ", " + filter);

		// A new model is returned on every call and is not installed on the tree here.
		return new DefaultBeanTreeModel(btk, filter);
	}

	protected TreeCellEditor createCellEditor(BeansToolkit btk) {
		return new BeanTreeCellEditor(btk, getBeanTree1());
	}

	protected TreeCellRenderer createCellRenderer(BeansToolkit btk) {
		return new BeanTreeCellRenderer(btk, getBeanTree1(), getBeanContextOfBean());
	}

	protected void finalize() throws Throwable {
		ToolTipManager.sharedInstance().unregisterComponent(getBeanTree1());
	}

	public Object getBeanAt(int row) {
		TreePath path = getBeanTree1().getPathForRow(row);
		return getBeanAt(path);
	}

	public Object getBeanAt(TreePath path) {
		BeansToolkit btk = this.getBeansToolkit();

		if (path == null) {
			return null;
		}
		Object node = path.getLastPathComponent();
		// Only BeanTreeNode nodes resolve to a bean; any other node type gives null.
		if (node != null && node instanceof BeanTreeNode) {
			BeanTreeNode beanNode = (BeanTreeNode) node;
			FeatureDescriptor feature = beanNode.getFeatureDescriptor();
			Object bean = beanNode.getBean();

			if (feature == null || bean == null) {
				return null;
			}
			// A node described by a BeanDescriptor yields its bean itself. A PropertyDescriptor
			// node yields the property's current value read through the toolkit, and any other
			// descriptor type falls through to null.
			if (feature instanceof BeanDescriptor) {
				return bean;
			}
			if (feature instanceof PropertyDescriptor) {
				try {
					return btk.getValue((PropertyDescriptor) feature, bean);
				} catch (Exception e) {
					// Read failures are reported and turned into null, so callers such as
					// getSelectedBeans still get one entry per path.
					handleCustomizerException(e);
					return null;
				}
			}
		}
		return null;
	}

	public java.beans.beancontext.BeanContext getBeanContextOfBean() {
		return beanContextOfBean;
	}

	public int getBeanCount() {
		// The count comes from the installed model, or from a newly created, uninstalled one if
		// the tree does not yet hold a BeanTreeModel.
		return ((BeanTreeModel) getBeanTreeModel()).getBeanCount();
	}

	public BeanSelectionContext getBeanSelectionContext() {
		return beanSelectionContext;
	}

	public BeansToolkit getBeansToolkit() {
		if (beansToolkit == null)
			return super.getBeansToolkit();
		return beansToolkit;
	}

	private BeanTree getBeanTree1() {
		if (ivjBeanTree1 == null) {
			try {
				ivjBeanTree1 = new BeanTree();
				ivjBeanTree1.setName("BeanTree1");
				ivjBeanTree1.setOpaque(false);
				ivjBeanTree1.setBounds(0, 0, 78, 72);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjBeanTree1;
	}

	protected BeanTreeModel getBeanTreeModel() {
		// Before the first setObject, the tree's model is not a BeanTreeModel. A throwaway model
		// is then built on each call and is never stored.
		Object current = getBeanTree1().getModel();
		if (current instanceof BeanTreeModel) {
			return (BeanTreeModel) current;
		}
		return createBeanTreeModel();
	}

	public FeatureDescriptorFilter getFeatureDescriptorFilter() {
		return featureDescriptorFilter;
	}

	private javax.swing.JScrollPane getJScrollPane1() {
		if (ivjJScrollPane1 == null) {
			try {
				ivjJScrollPane1 = new javax.swing.JScrollPane();
				ivjJScrollPane1.setName("JScrollPane1");
				// The tree is the viewport view, so it scrolls inside this pane.
				getJScrollPane1().setViewportView(getBeanTree1());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJScrollPane1;
	}

	public ListSelectionListener getListSelectionListener() {
		return listSelectionListener;
	}

	public void getSelectedBeans(Collection dst) {
		TreePath[] paths = getBeanTree1().getSelectionPaths();
		if (paths != null) {
			int count = paths.length;
			for (int c = 0; c < count; c++) {
				// getBeanAt can return null, so dst may receive null entries; it gets exactly one
				// entry per selected path.
				dst.add(getBeanAt(paths[c]));
			}
		}
	}

	public int[] getSelectedIndices() {
		return getBeanTree1().getSelectionRows();
	}

	private TreeSelectionModel getselectionModel1() {
		return ivjselectionModel1;
	}

	private void handleException(java.lang.Throwable exception) {
		handleCustomizerException(exception);
	}

	private void initConnections() throws java.lang.Exception {
		getBeanTree1().addPropertyChangeListener(ivjEventHandler);
		getBeanTree1().addMouseListener(ivjEventHandler);
		// Starts the binding by adopting the tree's default selection model and listening to it.
		connPtoP1SetTarget();
	}

	private void initialize() {
		try {
			setName("TreeCustomizer");
			setLayout(new java.awt.GridBagLayout());
			setSize(389, 280);

			java.awt.GridBagConstraints constraintsJScrollPane1 = new java.awt.GridBagConstraints();
			constraintsJScrollPane1.gridx = 0;
			constraintsJScrollPane1.gridy = 0;
			constraintsJScrollPane1.fill = java.awt.GridBagConstraints.BOTH;
			constraintsJScrollPane1.weightx = 1.0;
			constraintsJScrollPane1.weighty = 1.0;
			// With both weights at 1.0 and fill BOTH, the scroll pane takes all of the panel's
			// space.
			add(getJScrollPane1(), constraintsJScrollPane1);

			initConnections();
			// Tree customisation runs after the listeners are attached.
			connEtoC3();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	public boolean isSelectedIndex(int row) {
		TreePath path = getBeanTree1().getPathForRow(row);
		// A row outside the range of visible rows gives a null path and counts as unselected.
		return path == null ? false : getBeanTree1().isPathSelected(path);
	}

	/**
	 * Main method. Used for testing this component
	 * 
	 * @param arg[]
	 *            java.lang.String
	 */
	public static void main(String arg[]) {
		try {
			javax.swing.JFrame frame = new javax.swing.JFrame();
			BeanTreeCustomizer aBeanTreeCustomizer;
			aBeanTreeCustomizer = new BeanTreeCustomizer();
			frame.setContentPane(aBeanTreeCustomizer);
			frame.setSize(aBeanTreeCustomizer.getSize());
			frame.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					System.exit(0);
				}
			});
			frame.setVisible(true);
			java.awt.Insets insets = frame.getInsets();
			// The frame is enlarged by its insets only after it is shown, because insets are known
			// once the frame is displayable. For example, the 389x280 panel plus insets of 30 top,
			// 8 left, 8 right and 8 bottom gives a 405x318 frame.
			frame.setSize(frame.getWidth() + insets.left + insets.right, frame.getHeight() + insets.top + insets.bottom);
			frame.setVisible(true);
		} catch (Throwable exception) {
			System.err.println("Exception occurred in main() of com.dravivik.util.beans.customizers.AbstractCustomizer");
			logger.log(Level.SEVERE, exception.getMessage(), exception);
		}
	}

	/**
	 * Method to handle events for the TreeSelectionListener interface.
	 * 
	 * @param treeSelectionEvent
	 *            javax.swing.event.TreeSelectionEvent
	 */
	private void selectionModel1_ValueChanged(javax.swing.event.TreeSelectionEvent treeSelectionEvent) {
		ListSelectionListener listener = getListSelectionListener();
		if (listener == null) {
			return;
		}
		// The event always spans every bean rather than the rows that changed, so listeners must
		// query the selection again. With 3 beans it covers 0 to 2; with none it covers 0 to -1.
		// isAdjusting is false.
		int firstIndex = 0;
		int lastIndex = getBeanTreeModel().getBeanCount() - 1;
		ListSelectionEvent listSelectionEvent = new ListSelectionEvent(this, firstIndex, lastIndex, false);

		listener.valueChanged(listSelectionEvent);

	}

	/**
	 * @param newBeanContextOfBean
	 *            The beanContextOfBean to set.
	 */
	public void setBeanContextOfBean(BeanContext newBeanContextOfBean) {
		this.beanContextOfBean = newBeanContextOfBean;
	}

	public void setBeanSelectionContext(BeanSelectionContext newBeanSelectionContext) {
		this.beanSelectionContext = newBeanSelectionContext;
	}

	public void setBeansToolkit(BeansToolkit newBeansToolkit) {
		this.beansToolkit = newBeansToolkit;
		if (newBeansToolkit != null) {
			getBeanTree1().setCellRenderer(createCellRenderer(newBeansToolkit));
			getBeanTree1().setCellEditor(createCellEditor(newBeansToolkit));
		}
	}

	public void setFeatureDescriptorFilter(FeatureDescriptorFilter newFeatureDescriptorFilter) {
		this.featureDescriptorFilter = newFeatureDescriptorFilter;
	}

	public void setListSelectionListener(ListSelectionListener newListSelectionListener) {
		this.listSelectionListener = newListSelectionListener;
	}

	public void setObject(Object bean) {
		// A new model replaces the old one on every call, so the previous selection and expansion
		// state are lost once it is installed.
		BeanTreeModel model = createBeanTreeModel();
		model.removeAllBeans();
		if (bean != null) {
			Iterator i = getBeans(bean);
			while (i.hasNext()) {
				Object o = i.next();
				// Null elements from the iterator are skipped rather than added as nodes.
				if (o != null) {
					model.addBean(o);
				}
			}
		}
		getBeanTree1().setModel(model);
	}

	private void setselectionModel1(TreeSelectionModel newValue) {
		// The identity check prevents registering the handler twice on the same model.
		if (ivjselectionModel1 != newValue) {
			try {
				/* Stop listening for events from the current object */
				if (ivjselectionModel1 != null) {
					ivjselectionModel1.removeTreeSelectionListener(ivjEventHandler);
				}
				ivjselectionModel1 = newValue;

				/* Listen for events from the new object */
				if (ivjselectionModel1 != null) {
					ivjselectionModel1.addTreeSelectionListener(ivjEventHandler);
				}
				// Pushes the model back to the tree. When called from SetTarget, the guard flag
				// turns this into a no-op.
				connPtoP1SetSource();
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
	}

	protected void treeCustomizer_Initialize() {
		setOpaque(false);
		getBeanTree1().setOpaque(false);

		getBeanTree1().setEditable(true);
		// Edits in progress are committed, not discarded, when editing is interrupted, for example
		// by a selection change.
		getBeanTree1().setInvokesStopCellEditing(true);
		// With the root hidden, the added beans appear as top-level nodes, and the root handles
		// let them be expanded.
		getBeanTree1().setRootVisible(false);
		getBeanTree1().setShowsRootHandles(true);
		// Registering with the shared ToolTipManager lets tooltips from the renderer appear;
		// finalize unregisters the tree.
		ToolTipManager.sharedInstance().registerComponent(getBeanTree1());
		// The drop target covers the whole panel, not just the tree.
		DropTarget dropTarget = new DropTarget(this, dropTargetHandler);
		this.setDropTarget(dropTarget);
	}
}
