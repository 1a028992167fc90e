/*
 * Edits a java.util.Collection in place through a JList with toolbar buttons for refresh, paste,
 * move up, move down and remove, plus drag and drop. setObject and setCollection store the
 * collection and decide whether a plain Set must be sorted for display, and refresh rebuilds a new
 * list model from the collection. Every editing action changes the collection first and then calls
 * refresh, so the list is always re-derived rather than edited directly, and checkEnable sets the
 * buttons from the current selection. Drops go through DropTargetHandler, which asks
 * getTargetBeanContext for a shared DropBeanContext carrying the insertion index, and that
 * context's add forwards accepted beans to drop. Drags start in DragGestureHandler from the
 * current list selection.
 */
package com.dravivik.util.beans.customizers;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.Sys;
import com.dravivik.util.beans.AbstractBeansToolkit;
import com.dravivik.util.beans.AnchorlessBeanContext;
import com.dravivik.util.beans.BeanDropSupport;
import com.dravivik.util.beans.ClipboardManager;
import com.dravivik.util.beans.DefaultDragSourceHandler;
import com.dravivik.util.beans.TypeContext;
import com.dravivik.util.beans.components.BeanListCellRenderer;
import com.dravivik.util.beans.components.FeatureLabelToolkit;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Customizer;
import java.beans.beancontext.BeanContext;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Holds the edited collection by reference, so each action changes the caller's collection, and
 * the JList model is only a snapshot of it.
 */
public class CollectionCustomizer extends AbstractCustomizer implements Customizer {

	/**
	 * Unique class ID - use the serialver tool to regenerate
	 */
	private static final long serialVersionUID = -1274877112229982308L;

	/**
	 * Explicitly set toolkit; while null, getBeansToolkit falls back to the superclass.
	 */
	private BeansToolkit beansToolkit;

	private BeanSelectionContext beanSelectionContext;
	private ListSelectionListener listSelectionListener;

	private BeanDropSupport beanDropSupport;

	/**
	 * When null, paste, remove and moves are disabled and getTargetBeanContext returns null, so
	 * drops fail.
	 */
	private Collection collection;

	/**
	 * True only for a Set that is neither a List nor a SortedSet; refresh then shows it in
	 * SetEntryComparator order so the displayed order is stable across refreshes.
	 */
	private boolean sortSet;

	private DragGestureHandler dragGestureHandler = new DragGestureHandler();

	/**
	 * Also registered as the DragSource listener in initCollectionCustomizer, so the same instance
	 * sees both the start of a drag and its events.
	 */
	private DefaultDragSourceHandler dragSourceHandler = new DefaultDragSourceHandler();

	private DropTargetHandler dropTargetHandler = new DropTargetHandler();

	protected class DropTargetHandler implements DropTargetListener {

		/**
		 * Candidate beans cached from dragEnter and dragOver; drop reuses them when its own
		 * enumeration from the Transferable fails.
		 */
		private Collection dropBeans = new ArrayList();

		public void dragEnter(DropTargetDragEvent dtde) {
			// Without drop support every drag event is ignored, with neither accept nor reject.
			if (beanDropSupport == null) return;
			Point pos = dtde.getLocation();
			BeanContext target = getTargetBeanContext(pos.x, pos.y);
			dropBeans.clear();
			beanDropSupport.enumerateDropBeans(target, dtde, dropBeans);
		}

		public void dragExit(DropTargetEvent dte) {
			dropBeans.clear();
		}

		public void dragOver(DropTargetDragEvent dtde) {
			if (beanDropSupport == null) return;
			Point pos = dtde.getLocation();
			// The target is recomputed on every move because the insertion index follows the
			// pointer.
			BeanContext target = getTargetBeanContext(pos.x, pos.y);
			ArrayList temp = new ArrayList();
			boolean searchSuccess = beanDropSupport.enumerateDropBeans(target, dtde, temp);
			// Here the drag is still accepted with the proposed action and the cache is left as it
			// was, so a later drop can fall back to earlier candidates.
			if ((target == null) || (searchSuccess == false)) {
				dtde.acceptDrag(dtde.getDropAction());
				return;
			}
			dropBeans.clear();
			dropBeans.addAll(temp);

			// we may have some null objects in that list, don't count them when
			// calculating whether or not to continue drag operation.
			boolean accepted = false;
			for (Iterator i=dropBeans.iterator(); i.hasNext(); ) {
				Object o = i.next();
				if (o == null) continue;
				// A single accepted non-null bean is enough to keep the drag going.
				if (beanDropSupport.acceptDropBean(target, o)) {
					accepted = true;
					break;
				}
			}
			if (accepted) {
				dtde.acceptDrag(dtde.getDropAction());
			} else {
				dtde.rejectDrag();
			}
		}

		public void dropActionChanged(DropTargetDragEvent dtde) {
		}

		public void drop(DropTargetDropEvent dtde) {
			if (beanDropSupport == null) return;
			Transferable trans = dtde.getTransferable();
			int dropAction = dtde.getDropAction();
			Point pos = dtde.getLocation();
			BeanContext target = getTargetBeanContext(pos.x, pos.y);
			Sys.println(" - Drop target context: " + target);

			ArrayList temp = new ArrayList();
			// Enumerates from the Transferable this time; on failure the list cached during
			// dragOver is kept.
			boolean enumSuccess = beanDropSupport.enumerateDropBeans(target, trans, temp);
			if (enumSuccess) {
				dropBeans.clear();
				dropBeans.addAll(temp);
			}
			Sys.println(" - Drop beans: " + dropBeans.size());
			if (!dropBeans.isEmpty()) {
				// The drop is accepted before the beans are handed over; success returns early and
				// skips the failure path below.
				dtde.acceptDrop(dropAction);
				if (target != null) {
					try {
						Sys.println(" - Drop beans..");
						beanDropSupport.dropBeans(dropBeans, target, dropAction);
						Sys.println(" - Drop completed.");
						dtde.dropComplete(true);
						dropBeans.clear();
						return;
					} catch (Exception e) {
						// The exception is logged and control falls through to the failure path,
						// which rejects the drop and reports it incomplete.
						handleException(e);
					}
				} else {
					Sys.println("DEBUG: drop target is null!");
				}
			}
			Sys.println(" - Drop failed!");
			// rejectDrop after acceptDrop can throw InvalidDnDOperationException; it is swallowed
			// so dropComplete(false) still runs and the cache is cleared.
			try {
				dtde.rejectDrop();
			} catch (InvalidDnDOperationException e) {
				// ignore
			}
			dtde.dropComplete(false);
			dropBeans.clear();
		}

	}

	/**
	 * One instance is reused by getTargetBeanContext, which resets its index and narrows supported
	 * types to Object.class on every call, so any non-null bean passes supports.
	 */
	protected class DropBeanContext extends AnchorlessBeanContext implements TypeContext {

		/**
		 * Unique class ID - use the serialver tool to regenerate
		 */
		private static final long serialVersionUID = -4846278274704762661L;

		private Set supportedTypes = new HashSet();

		private int index;

		public DropBeanContext() {
			super();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.dravivik.util.beans.TypeContext#getSupportedTypes()
		 */
		public Iterator getSupportedTypes() {
			return supportedTypes.iterator();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.dravivik.util.beans.TypeContext#supports(java.lang.Class)
		 */
		public boolean supports(Class type) {
			// Exact match first, then any supported type that is a supertype or implemented
			// interface; with {Number}, Integer.class passes through isAssignableFrom.
			if (supportedTypes.contains(type)) return true;
			Iterator i = supportedTypes.iterator();
			while (i.hasNext()) {
				Class clazz = (Class) i.next();
				if (clazz.isAssignableFrom(type)) return true;
			}
			return false;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.dravivik.util.beans.TypeContext#supports(java.lang.Object)
		 */
		public boolean supports(Object bean) {
			// Needs a non-null bean; add filters null before calling this.
			return supports(bean.getClass());
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.beans.beancontext.BeanContext#add(java.lang.Object)
		 */
		public boolean add(Object targetChild) {
			// Rejects null and unsupported beans; otherwise drop inserts at the stored index and
			// refreshes the list.
			if (targetChild == null) return false;
			if (!supports(targetChild)) return false;
			return drop(index, targetChild);
		}

		protected void setSupportedTypes(Set supportedTypes) {
			// Keeps the given set by reference, so a later setSupportedType clears that same set.
			this.supportedTypes = supportedTypes;
		}

		protected void setSupportedType(Class type) {
			// Clearing first leaves exactly one supported type.
			supportedTypes.clear();
			supportedTypes.add(type);
		}

		protected int getIndex() {
			return index;
		}

		protected void setIndex(int index) {
			this.index = index;
		}

	}

	private DropBeanContext dropBeanContext;

	protected class DragGestureHandler implements DragGestureListener {

		/**
		 * Collects the selected model elements in ascending index order; an empty selection starts
		 * no drag.
		 */
		public void dragGestureRecognized(DragGestureEvent dge) {
			ArrayList beans = new ArrayList();
			int[] sel = getJList().getSelectedIndices();
			ListModel model = getJList().getModel();
			if (model == null) return;
			for (int i = 0; i < sel.length; i++) {
				int index = sel[i];
				Object obj = model.getElementAt(index);
				beans.add(obj);
			}
			if (beans.isEmpty()) return;
			// Drop support is read at each gesture, so a later setBeanDropSupport takes effect on
			// the next drag.
			dragSourceHandler.setBeanDropSupport(getBeanDropSupport());
			dragSourceHandler.startDrag(dge, beans);
		}
	}

	/**
	 * Orders by toString with null first; equal strings are split by identity hash so a TreeSet
	 * keeps distinct objects that print the same. Example: "a" against "b" is negative, and two
	 * objects both printing "x" are ordered by their identity hashes.
	 */
	protected static class SetEntryComparator implements Comparator {

		public int compare(Object a, Object b) {
			if (a == null) return (b == null ? 0 : -1);
			if (b == null) return 1;
			String sa = a.toString();
			String sb = b.toString();
			int rc = sa.compareTo(sb);
			if (rc != 0) return rc;
			int ah = System.identityHashCode(a);
			int bh = System.identityHashCode(b);
			return (ah < bh ? -1 : 1);
		}
	}

	private JScrollPane jScrollPane = null;
	private JList jList = null;
	private JPanel jPanel = null;
	private JToolBar jToolBar = null;
	private JButton jButtonRemove = null;
	private JButton jButtonPaste = null;
	private JPanel jPanel1 = null;
	private JButton jButtonRefresh = null;
	private JPanel jPanel2 = null;
	private JButton jButtonMoveUp = null;
	private JPanel jPanel3 = null;
	private JButton jButtonMoveDown = null;
	/**
	 * Constructor CollectionCustomizer.
	 */
	public CollectionCustomizer() {
		super();
		// The layout is built first so the list and buttons exist before the toolkit, button
		// states and drag and drop are attached.
		initialize();
		initCollectionCustomizer();
	}

	/**
	 * The scroll pane in row 1 takes all spare space through weight 1; the toolbar panel in row 0
	 * only stretches horizontally.
	 */
	private void initialize() {
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 0.0D;
		gridBagConstraints1.weighty = 0.0D;
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		gridBagConstraints1.gridy = 0;
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridx = 0;
		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(298, 237));
		this.add(getJScrollPane(), gridBagConstraints);
		this.add(getJPanel(), gridBagConstraints1);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.beans.Customizer#setObject(java.lang.Object)
	 */
	public void setObject(Object bean) {
		// A bean that is not a Collection throws ClassCastException here.
		setCollection((Collection) bean);
	}

	public Collection getCollection() {
		return collection;
	}

	public void setCollection(Collection collection) {
		// sortSet is reset before the checks so a previous Set does not leave it on. Example:
		// ArrayList gives false, HashSet gives true, and TreeSet gives false because it keeps its
		// own order.
		this.collection = collection;
		sortSet = false;
		if (collection != null) {
			if (!(collection instanceof List)) {
				if (collection instanceof Set) {
					if (!(collection instanceof SortedSet)) {
						sortSet = true;
					}
				}
			}
		}
		refresh();
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setOpaque(false);
			jScrollPane.setViewportView(getJList());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jList
	 * 
	 * @return javax.swing.JList
	 */
	private JList getJList() {
		if (jList == null) {
			jList = new JList();
			jList.setOpaque(true);
			// Any selection change re-evaluates which buttons are enabled.
			jList.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					checkEnable();
				}
			});
		}
		return jList;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.gridy = 0;
			gridBagConstraints3.weightx = 1.0D;
			gridBagConstraints3.gridx = 0;
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.add(getJToolBar(), gridBagConstraints3);
		}
		return jPanel;
	}

	public BeansToolkit getBeansToolkit() {
		if (beansToolkit == null) return super.getBeansToolkit();
		return beansToolkit;
	}

	/**
	 * A non-null toolkit installs the bean cell renderer and, if no drop support is set yet, takes
	 * it from the toolkit; the cast requires an AbstractBeansToolkit. Null leaves the renderer and
	 * drop support unchanged.
	 */
	public void setBeansToolkit(BeansToolkit beansToolkit) {
		this.beansToolkit = beansToolkit;
		if (beansToolkit != null) {
			FeatureLabelToolkit flt = new FeatureLabelToolkit();

			getJList().setCellRenderer(new BeanListCellRenderer(beansToolkit, flt));
			if (beanDropSupport == null) {
				AbstractBeansToolkit abt = (AbstractBeansToolkit) beansToolkit;
				setBeanDropSupport(abt.getBeanDropSupport());
			}
		}
	}

	public BeanSelectionContext getBeanSelectionContext() {
		return beanSelectionContext;
	}

	public void setBeanSelectionContext(BeanSelectionContext beanSelectionContext) {
		this.beanSelectionContext = beanSelectionContext;
	}

	public ListSelectionListener getListSelectionListener() {
		return listSelectionListener;
	}

	public void setListSelectionListener(ListSelectionListener listSelectionListener) {
		this.listSelectionListener = listSelectionListener;
	}

	/**
	 * Order is refresh, spacer, paste, spacer, move up, move down, spacer, remove; the 8x8 panels
	 * are fixed gaps.
	 */
	protected JToolBar getJToolBar() {
		if (jToolBar == null) {
			jToolBar = new JToolBar();
			jToolBar.setFloatable(false);
			jToolBar.setOpaque(false);
			jToolBar.add(getJButtonRefresh());
			jToolBar.add(getJPanel2());
			jToolBar.add(getJButtonPaste());
			jToolBar.add(getJPanel1());
			jToolBar.add(getJButtonMoveUp());
			jToolBar.add(getJButtonMoveDown());
			jToolBar.add(getJPanel3());
			jToolBar.add(getJButtonRemove());
		}
		return jToolBar;
	}

	/**
	 * This method initializes jButtonRemove
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonRemove() {
		if (jButtonRemove == null) {
			jButtonRemove = new JButton();
			jButtonRemove.setIcon(new ImageIcon(getClass().getResource("/com/dravivik/util/beans/editors/icons/error2.gif")));
			jButtonRemove.setToolTipText("Remove selected element(s)");
			jButtonRemove.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionRemove();
				}
			});
		}
		return jButtonRemove;
	}

	/**
	 * This method initializes jButtonPaste
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonPaste() {
		if (jButtonPaste == null) {
			jButtonPaste = new JButton();
			jButtonPaste.setToolTipText("Paste new element(s)");
			jButtonPaste.setIcon(new ImageIcon(getClass().getResource("/com/dravivik/util/beans/editors/icons/paste.gif")));
			jButtonPaste.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionPaste();
				}
			});
		}
		return jButtonPaste;
	}

	/**
	 * This method initializes jPanel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			jPanel1 = new JPanel();
			jPanel1.setMinimumSize(new Dimension(8, 8));
			jPanel1.setMaximumSize(new Dimension(8, 8));
			jPanel1.setOpaque(false);
			jPanel1.setPreferredSize(new Dimension(8, 8));
		}
		return jPanel1;
	}

	/**
	 * Sets up the toolkit, preferred size and drag and drop support.
	 */
	protected void initCollectionCustomizer() {
		// Runs while collection is still null, so every button starts disabled.
		checkEnable();
		// Re-applies the inherited toolkit so the renderer and drop support are set up even when
		// no toolkit was set explicitly.
		setBeansToolkit(getBeansToolkit());
		setPreferredSize(new java.awt.Dimension(300, 300));

		// drop source/target pair
		DropTarget dt = new DropTarget(getJList(), dropTargetHandler);
		getJList().setDropTarget(dt);
		DragSource ds = new DragSource();
		ds.addDragSourceListener(dragSourceHandler);
		int actions = DnDConstants.ACTION_COPY_OR_MOVE | DnDConstants.ACTION_LINK;
		DragGestureRecognizer dgr = ds.createDefaultDragGestureRecognizer(getJList(), actions, dragGestureHandler);
		dgr.getComponent();
	}

	/**
	 * Moves are offered only for a List with a selection. Example: 5 elements with index 0
	 * selected enables down only, and a selection holding both 0 and 4 disables both moves.
	 */
	protected void checkEnable() {
		boolean enablePaste = false;
		boolean enableRemove = false;
		boolean enableMoveUp = false;
		boolean enableMoveDown = false;
		if (collection != null) {
			boolean sel = !getJList().isSelectionEmpty();
			enableRemove = sel;
			enablePaste = true;
			if (sel && (collection instanceof List)) {
				enableMoveUp = !(getJList().isSelectedIndex(0));
				int size = getJList().getModel().getSize();
				enableMoveDown = !(getJList().isSelectedIndex(size - 1));
			}
		}
		getJButtonPaste().setEnabled(enablePaste);
		getJButtonMoveUp().setEnabled(enableMoveUp);
		getJButtonMoveDown().setEnabled(enableMoveDown);
		getJButtonRemove().setEnabled(enableRemove);
	}

	public void refresh() {
		// A new model is built each time, which drops the selection; the move actions restore it
		// afterwards.
		DefaultListModel model = new DefaultListModel();
		Collection coll = getCollection();
		if (coll != null) {
			if (sortSet) {
				try {
					TreeSet tree = new TreeSet(new SetEntryComparator());
					tree.addAll(coll);
					coll = tree;
				} catch (Throwable e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
			}
			Iterator i = coll.iterator();
			while (i.hasNext()) {
				model.addElement(i.next());
			}
		}
		getJList().setModel(model);
		checkEnable();
	}

	/**
	 * Adds each clipboard object in order; an add returning false, as for a duplicate in a Set, is
	 * only logged. refresh runs in finally even if add throws, and the exception then reaches
	 * handleException.
	 */
	protected void actionPaste() {
		Collection coll = getCollection();
		if (coll == null) return;
		BeansToolkit btk = getBeansToolkit();
		if (btk == null) return;
		try {
			AbstractBeansToolkit abt = (AbstractBeansToolkit) btk;
			ClipboardManager cm = abt.getClipboardManager();
			if (cm == null) return;

			Collection objects = cm.getObjects();
			if (objects == null) return;
			if (objects.isEmpty()) return;

			try {
				Iterator i = objects.iterator();
				while (i.hasNext()) {
					Object obj = i.next();
					if (!coll.add(obj)) {
						logger.fine("DEBUG: failed to add element into collection: " + coll + ", element=" + obj);
					}
				}
			} finally {
				refresh();
			}
		} catch (Exception e) {
			handleException(e);
		}
		return;
	}

	protected void actionRemove() {
		Collection coll = getCollection();
		if (coll == null) return;

		int[] sel = getJList().getSelectedIndices();
		if (sel.length < 1) return;
		try {
			ListModel model = getJList().getModel();
			// Walks from the highest selected index down so removals from a List do not shift
			// indices still to be processed. Example: selection [1,3] on a,b,c,d removes d, then
			// b, leaving a,c.
			for (int i = sel.length - 1; i >= 0; i--) {
				int index = sel[i];
				Object element = model.getElementAt(index);
				removeElement(coll, element, index);
			}
		} finally {
			refresh();
		}
	}

	/**
	 * The identity check guards against the model and collection having diverged, and removal by
	 * index takes the exact occurrence rather than the first equal one. Example: in [x, y, x2]
	 * with x equal to x2, index 2 removes x2, not x.
	 */
	protected void removeElement(Collection coll, Object element, int index) {
		// remove by index if collection is a list and selected index
		// matches element.
		if (coll instanceof List) {
			List list = (List) coll;
			if (list.get(index) == element) {
				list.remove(index);
				return;
			}
		}
		// otherwise remove by element equality.
		coll.remove(element);
	}

	protected void actionMoveUp() {
		int[] sel = getJList().getSelectedIndices();
		if (sel.length < 1) return;
		// The cast assumes a List; the button is enabled only for lists.
		List list = (List) collection;
		try {
			ListModel model = getJList().getModel();
			// Ascending order lets a block of adjacent selections move together. Example:
			// selection [1,2] on a,b,c gives b,a,c and then b,c,a, and the selection becomes
			// [0,1].
			for (int i = 0; i < sel.length; i++) {
				int index = sel[i];
				if (index > 0) {
					Object element = model.getElementAt(index);
					moveElement(list, element, index, index - 1);
				}
			}
		} finally {
			refresh();
			int[] newSel = new int[sel.length];
			for (int i = 0; i < sel.length; i++) {
				newSel[i] = sel[i] - 1;
			}
			getJList().setSelectedIndices(newSel);
		}
	}

	protected void actionMoveDown() {
		int[] sel = getJList().getSelectedIndices();
		if (sel.length < 1) return;
		List list = (List) collection;
		try {
			ListModel model = getJList().getModel();
			// Descending order lets adjacent selections move as a block. Example: selection [0,1]
			// on a,b,c gives a,c,b and then c,a,b, and the selection becomes [1,2].
			for (int i = sel.length - 1; i >= 0; i--) {
				int index = sel[i];
				if (index < (list.size() - 1)) {
					Object element = model.getElementAt(index);
					moveElement(list, element, index, index + 1);
				}
			}
		} finally {
			refresh();
			int[] newSel = new int[sel.length];
			for (int i = 0; i < sel.length; i++) {
				newSel[i] = sel[i] + 1;
			}
			getJList().setSelectedIndices(newSel);
		}
	}

	/**
	 * Removes and then re-inserts at newIndex, which swaps neighbours. Example: [a,b,c] moving 0
	 * to 1 removes a to get [b,c], then inserts at 1 to get [b,a,c].
	 */
	protected void moveElement(List list, Object element, int index, int newIndex) {
		if (index == newIndex) return;
		// only move if index matches element (not efficient)
		if (list.get(index) == element) {
			Object obj = list.remove(index);
			list.add(newIndex, obj);
		}
	}

	/**
	 * This method initializes jButtonRefresh
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonRefresh() {
		if (jButtonRefresh == null) {
			jButtonRefresh = new JButton();
			jButtonRefresh.setToolTipText("Refresh list");
			jButtonRefresh.setIcon(new ImageIcon(getClass().getResource("/com/dravivik/util/beans/editors/icons/refresh_view.gif")));
			jButtonRefresh.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					refresh();
				}
			});
		}
		return jButtonRefresh;
	}

	/**
	 * This method initializes jPanel2
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel2() {
		if (jPanel2 == null) {
			jPanel2 = new JPanel();
			jPanel2.setMaximumSize(new Dimension(8, 8));
			jPanel2.setPreferredSize(new Dimension(8, 8));
			jPanel2.setOpaque(false);
			jPanel2.setMinimumSize(new Dimension(8, 8));
		}
		return jPanel2;
	}

	public BeanDropSupport getBeanDropSupport() {
		return beanDropSupport;
	}

	public void setBeanDropSupport(BeanDropSupport beanDropSupport) {
		this.beanDropSupport = beanDropSupport;
	}

	protected void handleException(Throwable e) {
		logger.log(Level.SEVERE, e.getMessage(), e);
	}

	protected BeanContext getTargetBeanContext(int x, int y) {
		if (collection == null) return null;
		Point p = new Point(x, y);
		// locationToIndex returns the nearest cell even below the last one, so the bounds check
		// turns a point outside every cell into an append. Example: with 3 items, a drop below the
		// list gives index 3.
		int index = getJList().locationToIndex(p);
		if (index >= 0) {
			Rectangle rect = getJList().getCellBounds(index, index);
			if (rect != null) {
				if (!rect.contains(x, y)) index = -1;
			}
		}
		if (index < 0) {
			index = collection.size();
		}
		logger.fine("drop: x=" + x + ", y=" + y + " => index=" + index);

		if (dropBeanContext == null) {
			dropBeanContext = new DropBeanContext();
		}
		dropBeanContext.setIndex(index);
		dropBeanContext.setSupportedType(Object.class);

		return dropBeanContext;
	}

	/**
	 * Lists get the element inserted at index; other collections get a plain add, so the position
	 * is ignored. refresh runs in finally whatever the outcome.
	 */
	protected boolean drop(int index, Object targetChild) {
		Collection coll = collection;
		if (coll == null) return false;

		try {
			logger.fine("drop: index=" + index + ", element=" + targetChild);

			if (index >= 0) {
				if (coll instanceof List) {
					List list = (List) coll;
					list.add(index, targetChild);
					return true;
				}
			}

			return coll.add(targetChild);
		} finally {
			refresh();
		}
	}

	/**
	 * This method initializes jButtonMoveUp
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonMoveUp() {
		if (jButtonMoveUp == null) {
			jButtonMoveUp = new JButton();
			jButtonMoveUp.setToolTipText("Move up selected element(s)");
			jButtonMoveUp.setIcon(new ImageIcon(getClass().getResource("/com/dravivik/util/beans/editors/icons/pageup.gif")));
			jButtonMoveUp.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionMoveUp();
				}
			});
		}
		return jButtonMoveUp;
	}

	/**
	 * This method initializes jPanel3
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel3() {
		if (jPanel3 == null) {
			jPanel3 = new JPanel();
			jPanel3.setMaximumSize(new Dimension(8, 8));
			jPanel3.setPreferredSize(new Dimension(8, 8));
			jPanel3.setOpaque(false);
			jPanel3.setMinimumSize(new Dimension(8, 8));
		}
		return jPanel3;
	}

	/**
	 * This method initializes jButtonMoveDown
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonMoveDown() {
		if (jButtonMoveDown == null) {
			jButtonMoveDown = new JButton();
			jButtonMoveDown.setToolTipText("Move down selected element(s)");
			jButtonMoveDown.setIcon(new ImageIcon(getClass().getResource("/com/dravivik/util/beans/editors/icons/pagedown.gif")));
			jButtonMoveDown.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionMoveDown();
				}
			});
		}
		return jButtonMoveDown;
	}

	private static final Logger logger = Logger.getLogger(CollectionCustomizer.class.getName());
}
