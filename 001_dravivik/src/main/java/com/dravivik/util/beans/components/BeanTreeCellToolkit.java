package com.dravivik.util.beans.components;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.beans.model.BeanModel;
import com.dravivik.util.beans.model.BeanTreeNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.FeatureDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.CellEditor;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Lays out a label and a value component for the cells of a BeanTree and
 * lets the user resize the label column with the mouse.
 */
public class BeanTreeCellToolkit implements MouseListener, MouseMotionListener {

	public static final int TYPE_RENDERER = 0;
	public static final int TYPE_EDITOR = 1;
	private BeansToolkit beansToolkit;
	private PreferredWidthComponent pwdc1;
	private PreferredWidthComponent pwdc2;
	private DefaultPropertyEditorCellToolkit propertyEditorCellToolkit;
	private Vector vPropertyDescr = new Vector();
	private Vector vPropertyEditor = new Vector();
	private Vector vPropertyEditorBeanContext = new Vector();
	private AbstractPropertyEditorCellRenderer propertyEditorCellRenderer;
	private AbstractPropertyEditorCellEditor propertyEditorCellEditor;
	private FeatureLabelToolkit featureLabelToolkit;
	private Object value;

	private int defaultLabelMinWidth = 10;
	/**
	 * A width of -1 means no limit; see PreferredWidthComponent.getPreferredSize.
	 */
	private int defaultLabelMaxWidth = -1;
	private int defaultValueMinWidth = 0;
	private int defaultValueMaxWidth = 0;
	/**
	 * Equal min and max give property labels a fixed column width, which the mouse resize keeps
	 * equal.
	 */
	private int propertyLabelMinWidth = 100;
	private int propertyLabelMaxWidth = 100;
	private int propertyValueMinWidth = 150;
	private int propertyValueMaxWidth = -1;
	private CellEditor peerCellEditor;

	/** connected BeanTree. */
	private BeanTree beanTree;

	/**
	 * A preferred width JComponent.
	 */
	public class PreferredWidthComponent extends JComponent {
		private static final long serialVersionUID = -7018053233550456503L;
		private int prefWidth = -1;
		private int maxWidth = -1;

		@Override
		public Dimension getPreferredSize() {
			// The label is raised to at least prefWidth, then capped at maxWidth; a negative value
			// turns either step off. The cap runs last, so it wins when maxWidth is below
			// prefWidth. Example: the natural width is 80, pref 100, max 100, giving 100; a
			// natural width of 130 gives 100 too.
			int w = 0;
			int h = 0;
			Dimension dim = super.getPreferredSize();
			if (dim != null) {
				w = dim.width;
				h = dim.height;
			}
			if (prefWidth >= 0 && prefWidth > w)
				w = prefWidth;
			if (maxWidth >= 0 && maxWidth < w)
				w = maxWidth;
			return new Dimension(w, h);
		}

		public void setPrefWidth(int i) {
			prefWidth = i;
		}

		public int getPrefWidth() {
			return prefWidth;
		}

		public void setMaxWidth(int i) {
			maxWidth = i;
		}

		public int getMaxWidth() {
			return maxWidth;
		}
	}

	private boolean wasResizeArea = false;
	/**
	 * -1 means no resize is in progress.
	 */
	private int resizeStartX = -1;
	private TreePath resizePath;

	/**
	 * This is the last divider drawn in XOR mode, or null when none is on screen.
	 */
	private Rectangle resizeDividerBounds;

	/** logger. */
	private static final Logger logger = Logger
			.getLogger(BeanTreeCellToolkit.class.getName());

	/**
	 * Creates a new BeanTreeCellToolkit.<br>
	 *
	 * @param cellComponent
	 *            the JComponent, that draws the cell-content
	 * @param newBeansToolkit
	 *            a {@link com.dravivik.util.BeansToolkit}
	 * @param type
	 *            TYPE_RENDERER=renderer, TYPE_EDITOR=editor
	 * @param featureLabelToolkit
	 *            a customized FeatureLabelToolkit
	 * @param newPeerCellEditor
	 *            the CellEditor, which controls this cell-editor
	 * @param beanTree
	 *            a BeanTree
	 */
	public BeanTreeCellToolkit(JComponent cellComponent,
			BeansToolkit newBeansToolkit, int type,
			FeatureLabelToolkit featureLabelToolkit,
			CellEditor newPeerCellEditor, BeanTree beanTree) {
		super();
		this.initDefaultFeatureTreeCellToolkit(cellComponent, newBeansToolkit,
				type, featureLabelToolkit, newPeerCellEditor, beanTree);
	}

	/**
	 * Creates a default FeatureLabelToolkit.
	 *
	 * @return
	 */
	protected FeatureLabelToolkit createFeatureLabelToolkit() {
		return new FeatureLabelToolkit();
	}

	/**
	 * Creates a DefaultPropertyEditorCellEditor.
	 *
	 * @return
	 */
	protected DefaultPropertyEditorCellEditor createPropertyEditorCellEditor() {
		DefaultPropertyEditorCellEditor rc = new DefaultPropertyEditorCellEditor(
				getPropertyEditorCellToolkit());
		rc.setCellBackground(null);
		rc.setCellSelectionBackground(null);
		rc.setCellFocusColor(null);
		rc.setPeerCellEditor(this.getPeerCellEditor());
		return rc;
	}

	/**
	 * Creates a DefaultPropertyEditorCellRenderer.
	 *
	 * @return
	 */
	protected AbstractPropertyEditorCellRenderer createPropertyEditorCellRenderer() {
		DefaultPropertyEditorCellRenderer rc = new DefaultPropertyEditorCellRenderer(
				getPropertyEditorCellToolkit());
		rc.setCellBackground(null);
		rc.setCellSelectionBackground(null);
		rc.setCellFocusColor(null);
		return rc;
	}

	/**
	 * Creates a DefaultPropertyEditorCellToolkit.
	 *
	 * @return
	 */
	protected DefaultPropertyEditorCellToolkit createPropertyEditorCellToolkit() {
		return new DefaultPropertyEditorCellToolkit(getBeansToolkit(),
				getBeanModel(), 0,
				vPropertyDescr, vPropertyEditor, vPropertyEditorBeanContext);
	}

	/**
	 * Get the BeanModel of the connected BeanTree.
	 *
	 * @return the BeanModel or null
	 */
	protected BeanModel getBeanModel() {
		BeanTree tree = getBeanTree();
		if (tree != null) {
			TreeModel model = tree.getModel();
			// Returns null when there is no tree or when the tree's model is not a BeanModel.
			if (model != null && (model instanceof BeanModel)) {
				return (BeanModel) model;
			}
		}
		return null;
	}

	/**
	 * Get the BeansToolKit.
	 *
	 * @return
	 */
	public BeansToolkit getBeansToolkit() {
		return beansToolkit;
	}

	/**
	 * Get the BeanTree.
	 *
	 * @return the BeanTree
	 */
	public BeanTree getBeanTree() {
		return beanTree;
	}

	/**
	 * Give the max label-width of normal beans (without property-descriptors).
	 * 
	 * @return the max width in pixel
	 */
	public int getDefaultLabelMaxWidth() {
		return defaultLabelMaxWidth;
	}

	/**
	 * Give the min label-width of normal beans (without property-descriptors).
	 * 
	 * @return the min width in pixel
	 */
	public int getDefaultLabelMinWidth() {
		return defaultLabelMinWidth;
	}

	/**
	 * Give the max value-width of normal beans (without property-descriptors).
	 * 
	 * @return the max width in pixel
	 */
	public int getDefaultValueMaxWidth() {
		return defaultValueMaxWidth;
	}

	/**
	 * Give the min value-width of normal beans (without property-descriptors).
	 * 
	 * @return the min width in pixel
	 */
	public int getDefaultValueMinWidth() {
		return defaultValueMinWidth;
	}

	/**
	 * Gets the FeatureLabelToolkit.
	 *
	 * @return the FeatureLabelToolkit
	 */
	public FeatureLabelToolkit getFeatureLabelToolkit() {
		// Created lazily, in case the field was set to null.
		if (featureLabelToolkit == null) {
			featureLabelToolkit = createFeatureLabelToolkit();
		}
		return featureLabelToolkit;
	}

	/**
	 * Returns the peer editor.
	 *
	 * @return the peer cell-editor
	 */
	protected CellEditor getPeerCellEditor() {
		return peerCellEditor;
	}

	/**
	 * Returns the AbstractPropertyEditorCellEditor.
	 *
	 * @return the AbstractPropertyEditorCellEditor
	 */
	public AbstractPropertyEditorCellEditor getPropertyEditorCellEditor() {
		return propertyEditorCellEditor;
	}

	/**
	 * Returns the AbstractPropertyEditorCellRenderer.
	 *
	 * @return the AbstractPropertyEditorCellRenderer
	 */
	public AbstractPropertyEditorCellRenderer getPropertyEditorCellRenderer() {
		return propertyEditorCellRenderer;
	}

	/**
	 * Returns the DefaultPropertyEditorCellToolkit.
	 *
	 * @return the DefaultPropertyEditorCellToolkit
	 */
	public DefaultPropertyEditorCellToolkit getPropertyEditorCellToolkit() {
		return propertyEditorCellToolkit;
	}

	/**
	 * Searches for PropertyEditor for specified PropertyDescriptor.
	 *
	 * @param property
	 *            the PropertyDescriptor
	 * @return the PropertyEditor Class
	 */
	protected Class getPropertyEditorClass(PropertyDescriptor property) {
		if (property == null)
			return null;
		BeansToolkit tk = getBeansToolkit();
		if (tk == null)
			return null;
		Iterator i = tk.getPropertyEditorClasses(property);
		if (i == null)
			return null;
		// Only the first class the BeansToolkit offers is used. Null is returned when any step
		// yields nothing.
		return i.hasNext() ? (Class) (i.next()) : null;
	}

	/**
	 * Gives the tool-tip of the current property-editor.
	 * 
	 * @return the tool-tip, if available
	 */
	public String getPropertyEditorToolTip() {
		Object value = getValue();
		String rc = null;
		if (value != null) {
			if (value instanceof BeanTreeNode) {
				// The fixed 0 indices match the shared vectors, which hold at most one entry per
				// prepared cell.
				rc = getPropertyEditorCellToolkit().getPropertyEditorToolTip(
						getPropertyEditorCellToolkit().getPropertyEditor(0, 0),
						0, 0);
			}
		}
		// An empty tool-tip is turned into null, so no tool-tip is shown instead of an empty one.
		if (rc != null && rc.length() < 1) {
			rc = null;
		}
		return rc;
	}

	/**
	 * Give the max label-width of bean-properties.
	 * 
	 * @return the max width in pixel
	 */
	public int getPropertyLabelMaxWidth() {
		return propertyLabelMaxWidth;
	}

	/**
	 * Give the min label-width of bean-properties.
	 * 
	 * @return the min width in pixel
	 */
	public int getPropertyLabelMinWidth() {
		return propertyLabelMinWidth;
	}

	/**
	 * Gives the tool-tip of a property-label.
	 * 
	 * @return the tool-tip, if available
	 */
	public String getPropertyLabelToolTip() {
		Object value = getValue();
		String rc = null;
		if (value != null) {
			if (value instanceof BeanTreeNode) {
				BeanTreeNode node = (BeanTreeNode) value;
				FeatureDescriptor feature = node.getFeatureDescriptor();
				if (feature != null) {
					rc = feature.getShortDescription();
				}
			}
		}
		// An empty short description is treated the same as none.
		if (rc != null && rc.length() < 1) {
			rc = null;
		}
		return rc;
	}

	/**
	 * Give the max value-width of bean-properties.
	 * 
	 * @return the max width in pixel
	 */
	public int getPropertyValueMaxWidth() {
		return propertyValueMaxWidth;
	}

	/**
	 * Give the min value-width of bean-properties.
	 * 
	 * @return the min width in pixel
	 */
	public int getPropertyValueMinWidth() {
		return propertyValueMinWidth;
	}

	/**
	 * Return the current cell-value.
	 *
	 * @return the Object representing the current value
	 */
	protected Object getValue() {
		return value;
	}

	/**
	 * Default implementation, which logs the Exception as a warning.
	 *
	 * @param e
	 *            the thrown Exception
	 */
	protected void handleException(Throwable e) {
		logger.log(Level.WARNING, this.getClass().getName(), e);
	}

	/**
	 * Initializes the FeatureTreeCellToolkit.
	 *
	 * @param cellComponent
	 *            the cell component
	 * @param newBeansToolkit
	 *            the BeansToolkit
	 * @param type
	 *            TYPE_RENDERER or TYPE_EDITOR
	 * @param featureLabelToolkit
	 *            the FeatureLabelToolkit
	 * @param newPeerCellEditor
	 *            a peer cell-editor
	 * @param beanTree
	 *            a BeanTree
	 */
	protected void initDefaultFeatureTreeCellToolkit(JComponent cellComponent,
			BeansToolkit newBeansToolkit, int type,
			FeatureLabelToolkit featureLabelToolkit,
			CellEditor newPeerCellEditor, BeanTree beanTree) {
		setBeansToolkit(newBeansToolkit);
		// The peer editor must be set before createPropertyEditorCellEditor reads it.
		setPeerCellEditor(newPeerCellEditor);
		pwdc1 = new PreferredWidthComponent();
		pwdc1.setLayout(new GridLayout(1, 1));
		setFeatureLabelToolkit(featureLabelToolkit);
		// The featureLabelToolkit parameter is used directly, not through the lazy getter, so it
		// must be non-null here.
		pwdc1.add(featureLabelToolkit.getFeatureLabel());

		Component valueComponent = null;
		pwdc2 = new PreferredWidthComponent();
		pwdc2.setLayout(new GridLayout(1, 1));
		// The cell toolkit must exist before the renderer or editor is created, since both read it
		// through the getter. setBeanTree runs only at the end, so getBeanModel() still returns
		// null during this call.
		setPropertyEditorCellToolkit(createPropertyEditorCellToolkit());
		// Only the component matching the type is created. prepareTreeCellRenderer needs
		// TYPE_RENDERER and prepareTreeCellEditor needs TYPE_EDITOR, because the other field stays
		// null. Any other type leaves the value panel empty.
		switch (type) {
		case TYPE_RENDERER:
			setPropertyEditorCellRenderer(createPropertyEditorCellRenderer());
			valueComponent = getPropertyEditorCellRenderer();
			break;
		case TYPE_EDITOR:
			setPropertyEditorCellEditor(createPropertyEditorCellEditor());
			valueComponent = getPropertyEditorCellEditor();
			break;
		default: // do nothing
			break;
		}
		if (valueComponent != null) {
			pwdc2.add(valueComponent);
		}
		cellComponent.setLayout(new GridBagLayout());
		GridBagConstraints gbc;
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		// Both columns share the extra width equally. The label is not stretched, so it keeps the
		// width from PreferredWidthComponent, with a 5-pixel gap before the value.
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 1.0d;
		gbc.insets = new Insets(1, 1, 1, 5);
		cellComponent.add(pwdc1, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0d;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(1, 1, 1, 1);
		cellComponent.add(pwdc2, gbc);

		setBeanTree(beanTree);
	}

	/**
	 * Check if mouse is on resize-area between label and value.
	 * 
	 * @param x
	 *            the x-position of the mouse-event
	 * @param y
	 *            the y-position of the mouse-event
	 * @return the TreePath on resize-area, or null
	 */
	protected TreePath isResizeArea(int x, int y) {
		BeanTree tree = getBeanTree();
		if (tree == null) {
			return null;
		}
		TreePath path = tree.getPathForLocation(x, y);
		if (path == null) {
			return null;
		}
		Rectangle rect = tree.getPathBounds(path);
		if (rect == null) {
			return null;
		}
		Object node = path.getLastPathComponent();
		if (node != null && (node instanceof BeanTreeNode)) {
			// The divider position is taken from propertyLabelMinWidth, which mouseReleased keeps
			// equal to the max. The hit zone is strictly between w-5 and w+5 from the row's left
			// edge. Example: rect.x=20 and w=100 give x from 116 to 124.
			int w = getPropertyLabelMinWidth();
			if (x > rect.x + w - 5 && x < rect.x + w + 5) {
				return path;
			}
		}
		return null;
	}

	/**
	 * Check if mouse is on value area.
	 * 
	 * @param x
	 *            the x-position of the mouse-event
	 * @param y
	 *            the y-position of the mouse-event
	 * @return the TreePath on value-area, or null
	 */
	protected TreePath isValueArea(int x, int y) {
		BeanTree tree = getBeanTree();
		if (tree == null) {
			return null;
		}
		TreePath path = tree.getPathForLocation(x, y);
		if (path == null) {
			return null;
		}
		Rectangle rect = tree.getPathBounds(path);
		if (rect == null) {
			return null;
		}
		Object node = path.getLastPathComponent();
		if (node != null && (node instanceof BeanTreeNode)) {
			// Returns the path only when x lies left of the divider at rect.x +
			// propertyLabelMinWidth.
			int w = getPropertyLabelMinWidth();
			if (x < rect.x + w) {
				return path;
			}
		}
		return null;
	}

	/**
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		// do nothing
	}

	/**
	 * Check if mouse is dragged.
	 * 
	 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		BeanTree tree = getBeanTree();
		if (tree != null) {
			// A resize is in progress only while resizeStartX >= 0 and resizePath is set, which
			// mousePressed arranges.
			if (this.resizeStartX >= 0 && this.resizePath != null) {
				Rectangle rect = tree.getPathBounds(this.resizePath);
				if (rect != null) {
					if (this.resizeDividerBounds != null) {
						// The divider is drawn in XOR mode, so painting the previous rectangle
						// again erases it. The erase must come before the new rectangle is drawn,
						// or stale bars stay on screen.
						paintResizeDivider(tree, this.resizeDividerBounds);
					}
					// The bar is 5 pixels wide at the mouse x and spans the full height of the row
					// being resized.
					this.resizeDividerBounds = new Rectangle(e.getX(), rect.y,
							5, rect.height);
					paintResizeDivider(tree, this.resizeDividerBounds);
				}
			}
		}
	}

	/**
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
		mouseMoved(e);
	}

	/**
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseExited(MouseEvent e) {
		BeanTree tree = getBeanTree();
		if (tree != null) {
			tree.setCursor(Cursor.getDefaultCursor());
		}
		// Resetting the flag makes the next mouseEntered, which delegates to mouseMoved, set the
		// cursor again.
		this.wasResizeArea = false;
	}

	/**
	 * Check if mouse is on resize-area between label and value.
	 * 
	 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
		BeanTree tree = getBeanTree();
		if (tree != null) {
			TreePath path = isResizeArea(e.getX(), e.getY());
			boolean isArea = (path != null);
			// The cursor is changed only when the mouse crosses into or out of the resize zone,
			// not on every move.
			if (isArea == this.wasResizeArea) {
				return;
			} else {
				this.wasResizeArea = isArea;
			}
			if (isArea) {
				tree.setCursor(Cursor
						.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
			} else {
				tree.setCursor(Cursor.getDefaultCursor());
			}
		}
	}

	/**
	 * Check if mouse is pressed on resize-area between label and value.
	 * 
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		BeanTree tree = getBeanTree();
		if (tree != null) {
			TreePath path = isResizeArea(e.getX(), e.getY());
			if (path != null) {
				logger.fine(" => pressed=" + e);
				this.resizeStartX = e.getX();
				this.resizePath = path;
			} else {
				// A press outside the zone clears any earlier state, so a later drag or release
				// does nothing.
				this.resizeStartX = -1;
				this.resizePath = null;
			}
		}
	}

	/**
	 * Check if mouse is released on resize-area between label and value.
	 * 
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			BeanTree tree = getBeanTree();
			if (tree != null) {
				if (this.resizeStartX >= 0 && this.resizePath != null) {
					// The drag distance is added to the label width. The max is then set equal to
					// the min so the label column stays fixed. Example: a width of 100, pressed at
					// x=120 and released at x=160, gives 140. Nothing clamps the result. A
					// negative width is treated as unset by PreferredWidthComponent.
					int delta = e.getX() - this.resizeStartX;
					this.setPropertyLabelMinWidth(getPropertyLabelMinWidth()
							+ delta);
					this.setPropertyLabelMaxWidth(getPropertyLabelMinWidth());
					// Erase the XOR bar before validate and repaint redraw the tree at the new
					// width.
					if (this.resizeDividerBounds != null) {
						paintResizeDivider(tree, this.resizeDividerBounds);
						this.resizeDividerBounds = null;
					}
					tree.validate();
					tree.repaint();
				}
			}
		}
		// The resize state is cleared on every release, including popup triggers, so a popup
		// release cancels a pending resize.
		this.resizeStartX = -1;
		this.resizePath = null;
	}

	/**
	 * Simply draw a divider line.
	 * 
	 * @param tree
	 *            the JTree
	 * @param rect
	 *            the bounds of the divider
	 */
	protected void paintResizeDivider(BeanTree tree, Rectangle rect) {
		Graphics g = tree.getGraphics();
		// In XOR mode with white, black pixels flip the colours under them, and a second identical
		// fill restores them. This is what lets mouseDragged and mouseReleased erase the bar
		// without a repaint.
		g.setXORMode(Color.white);
		g.setColor(Color.black);
		g.fillRect(rect.x, rect.y, rect.width, rect.height);
		g.setPaintMode();
		// getGraphics hands out a fresh context here, so it is disposed after each bar.
		g.dispose();
	}

	/**
	 * Prepares the tree-cell for rendering or editing.
	 * 
	 * @param tree
	 *            the JTree
	 * @param value
	 *            the value of the node
	 * @param selected
	 *            boolean selected
	 * @param expanded
	 *            boolean expanded
	 * @param leaf
	 *            boolean leaf
	 * @param row
	 *            int
	 * @param hasFocus
	 *            boolean hasFocus
	 * @return the renderer/editor-value
	 */
	protected Object prepareTreeCell(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		BeansToolkit btk = getBeansToolkit();
		setValue(value);
		Object rendererValue = null;
		int labelMinWidth;
		int labelMaxWidth;
		int valueMinWidth;
		int valueMaxWidth;
		// The default widths apply to every node except those whose feature is a
		// PropertyDescriptor. With the default value widths of 0 and 0, such a node's value column
		// gets preferred width 0.
		labelMinWidth = getDefaultLabelMinWidth();
		labelMaxWidth = getDefaultLabelMaxWidth();
		valueMinWidth = getDefaultValueMinWidth();
		valueMaxWidth = getDefaultValueMaxWidth();

		// These vectors are shared by reference with the DefaultPropertyEditorCellToolkit built in
		// createPropertyEditorCellToolkit. They are emptied for every cell, so they hold at most
		// one descriptor and one editor, for the current node only.
		vPropertyDescr.removeAllElements();
		vPropertyEditor.removeAllElements();
		vPropertyEditorBeanContext.removeAllElements();
		if (btk != null) {
			if (value != null) {
				if (value instanceof BeanTreeNode) {
					BeanTreeNode treeNode = (BeanTreeNode) value;
					Object bean = treeNode.getBean();
					FeatureDescriptor feature = treeNode.getFeatureDescriptor();
					if (feature != null) {
						getFeatureLabelToolkit().getFeatureLabel(btk, feature,
								bean);
						if (feature instanceof PropertyDescriptor) {
							try {
								// Peer for property. Renderer = split panel
								// label and property editor value
								labelMinWidth = getPropertyLabelMinWidth();
								labelMaxWidth = getPropertyLabelMaxWidth();
								valueMinWidth = getPropertyValueMinWidth();
								valueMaxWidth = getPropertyValueMaxWidth();

								PropertyDescriptor property = (PropertyDescriptor) feature;
								rendererValue = btk.getValue(property, bean);
								vPropertyDescr.addElement(property);
								// The descriptor's own editor class takes precedence. Only when it
								// has none is the first class from the BeansToolkit used. The
								// editor entry is added even when null, so the editor vector lines
								// up with the descriptor vector.
								Class editorClass = property
										.getPropertyEditorClass();
								if (editorClass == null) {
									editorClass = getPropertyEditorClass(property);
								}
								PropertyEditor propertyEd = null;
								if (editorClass != null) {
									propertyEd = btk.getPropertyEditor(editorClass);
								}
								vPropertyEditor.addElement(propertyEd);
							} catch (Throwable e) {
								handleException(e);
							}
						}
					}
				}
			}
		}
		// The widths are applied on every call, because the same two panels are reused for every
		// cell.
		pwdc1.setPrefWidth(labelMinWidth);
		pwdc1.setMaxWidth(labelMaxWidth);
		pwdc2.setPrefWidth(valueMinWidth);
		pwdc2.setMaxWidth(valueMaxWidth);
		return rendererValue;
	}

	/**
	 * Prepares the BeanTree for cell-editing.
	 * 
	 * @param tree
	 *            the JTree
	 * @param value
	 *            the value of a node
	 * @param selected
	 *            boolean selected
	 * @param expanded
	 *            boolean expanded
	 * @param leaf
	 *            boolean leaf
	 * @param row
	 *            int
	 */
	public void prepareTreeCellEditor(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row) {
		Object rendererValue = prepareTreeCell(tree, value, selected, expanded,
				leaf, row, true);
		// After preparing the shared vectors, the editor is always called with selected false and
		// row 0, whatever the real row is.
		propertyEditorCellEditor.getTreeCellEditorComponent(tree, rendererValue,
				false, expanded, leaf, 0);
	}

	/**
	 * Prepares the BeanTree for cell-rendering.
	 * 
	 * @param tree
	 *            the JTree
	 * @param value
	 *            the value of a node
	 * @param selected
	 *            boolean selected
	 * @param expanded
	 *            boolean expanded
	 * @param leaf
	 *            boolean leaf
	 * @param row
	 *            int
	 * @param hasFocus
	 *            boolean hasFocus
	 */
	public void prepareTreeCellRenderer(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		Object rendererValue = prepareTreeCell(tree, value, selected, expanded,
				leaf, row, hasFocus);
		// Likewise the renderer always gets selected false, row 0 and hasFocus false.
		propertyEditorCellRenderer.getTreeCellRendererComponent(tree,
				rendererValue, false, expanded, leaf,
				0, false);
	}

	/**
	 * Sets a BeansToolkit.
	 *
	 * @param newBeansToolkit
	 */
	private void setBeansToolkit(BeansToolkit newBeansToolkit) {
		beansToolkit = newBeansToolkit;
	}

	/**
	 * Sets the BeanTree.
	 *
	 * @param newBeanTree
	 *            a BeanTree
	 */
	public void setBeanTree(BeanTree newBeanTree) {
		// Listeners are removed from the old tree first, so this toolkit listens to at most one
		// tree. Setting the same tree again does not register twice.
		if (beanTree != null) {
			beanTree.removeMouseListener(this);
			beanTree.removeMouseMotionListener(this);
		}
		beanTree = newBeanTree;
		if (newBeanTree != null) {
			newBeanTree.addMouseListener(this);
			newBeanTree.addMouseMotionListener(this);
		}
	}

	/**
	 * Set the max label-width of normal beans (without property-descriptors).
	 *
	 * @param newDefaultLabelMaxWidth
	 *            in pixel
	 */
	public void setDefaultLabelMaxWidth(int newDefaultLabelMaxWidth) {
		defaultLabelMaxWidth = newDefaultLabelMaxWidth;
	}

	/**
	 * Set the min label-width of normal beans (without property-descriptors).
	 *
	 * @param newDefaultLabelMinWidth
	 *            in pixel
	 */
	public void setDefaultLabelMinWidth(int newDefaultLabelMinWidth) {
		defaultLabelMinWidth = newDefaultLabelMinWidth;
	}

	/**
	 * Set the max value-width of normal beans (without property-descriptors).
	 *
	 * @param newDefaultValueMaxWidth
	 *            in pixel
	 */
	public void setDefaultValueMaxWidth(int newDefaultValueMaxWidth) {
		defaultValueMaxWidth = newDefaultValueMaxWidth;
	}

	/**
	 * Set the min value-width of normal beans (without property-descriptors).
	 *
	 * @param newDefaultValueMinWidth
	 *            in pixel
	 */
	public void setDefaultValueMinWidth(int newDefaultValueMinWidth) {
		defaultValueMinWidth = newDefaultValueMinWidth;
	}

	/**
	 * Sets the FeatureLabelToolkit.
	 *
	 * @param newFeatureLabelToolkit
	 */
	private void setFeatureLabelToolkit(
			FeatureLabelToolkit newFeatureLabelToolkit) {
		featureLabelToolkit = newFeatureLabelToolkit;
	}

	/**
	 * Set the peer CellEditor.
	 *
	 * @param newPeerCellEditor
	 */
	private void setPeerCellEditor(CellEditor newPeerCellEditor) {
		peerCellEditor = newPeerCellEditor;
	}

	/**
	 * Sets the AbstractPropertyEditorCellEditor.
	 *
	 * @param newPropertyEditorCellEditor
	 */
	private void setPropertyEditorCellEditor(
			AbstractPropertyEditorCellEditor newPropertyEditorCellEditor) {
		propertyEditorCellEditor = newPropertyEditorCellEditor;
	}

	/**
	 * Sets the AbstractPropertyEditorCellRenderer.
	 *
	 * @param newPropertyEditorCellRenderer
	 */
	private void setPropertyEditorCellRenderer(
			AbstractPropertyEditorCellRenderer newPropertyEditorCellRenderer) {
		propertyEditorCellRenderer = newPropertyEditorCellRenderer;
	}

	/**
	 * Sets the PropertyEditorCellToolkit.
	 *
	 * @param newPropertyEditorCellToolkit
	 *            the new PropertyEditorCellToolkit
	 */
	private void setPropertyEditorCellToolkit(
			DefaultPropertyEditorCellToolkit newPropertyEditorCellToolkit) {
		propertyEditorCellToolkit = newPropertyEditorCellToolkit;
	}

	/**
	 * Set the max label-width of bean-properties.
	 * 
	 * @param newPropertyLabelMaxWidth
	 *            in pixel
	 */
	public void setPropertyLabelMaxWidth(int newPropertyLabelMaxWidth) {
		propertyLabelMaxWidth = newPropertyLabelMaxWidth;
	}

	/**
	 * Set the min label-width of bean-properties.
	 * 
	 * @param newPropertyLabelMinWidth
	 *            in pixel
	 */
	public void setPropertyLabelMinWidth(int newPropertyLabelMinWidth) {
		propertyLabelMinWidth = newPropertyLabelMinWidth;
	}

	/**
	 * Set the max value-width of bean-properties.
	 * 
	 * @param newPropertyValueMaxWidth
	 *            in pixel
	 */
	public void setPropertyValueMaxWidth(int newPropertyValueMaxWidth) {
		propertyValueMaxWidth = newPropertyValueMaxWidth;
	}

	/**
	 * Set the min value-width of bean-properties.
	 * 
	 * @param newPropertyValueMinWidth
	 *            in pixel
	 */
	public void setPropertyValueMinWidth(int newPropertyValueMinWidth) {
		propertyValueMinWidth = newPropertyValueMinWidth;
	}

	/**
	 * Refresh the current cell-value.
	 *
	 * @param newValue
	 */
	protected void setValue(Object newValue) {
		value = newValue;
	}
}
