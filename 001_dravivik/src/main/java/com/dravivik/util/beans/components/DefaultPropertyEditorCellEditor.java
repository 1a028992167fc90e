package com.dravivik.util.beans.components;

import com.dravivik.util.swing.PopupManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.beancontext.BeanContext;
import java.util.EventObject;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.CellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Cell editor that takes beans, descriptors and property editors from a
 * DefaultPropertyEditorCellToolkit, and offers a button that opens the editor's custom component.
 */
public class DefaultPropertyEditorCellEditor extends
		AbstractPropertyEditorCellEditor {

	private static final long serialVersionUID = 7134338781900319633L;

	/**
	 * Delegate installed while a custom editor is open; it has no component of its own and reads
	 * the value straight from the PropertyEditor.
	 */
	public class CustomEditorDelegate implements PropertyEditorDelegate {

		private PropertyEditor editor;

		@Override
		public PropertyEditor getPropertyEditor() {
			return editor;
		}

		public void setPropertyEditor(PropertyEditor ed) {
			editor = ed;
		}

		@Override
		public boolean shouldSelectCell(EventObject anEvent) {
			return true;
		}

		@Override
		public Component getComponent() {
			return null;
		}

		@Override
		public boolean isEditable() {
			return true;
		}

		@Override
		public Object getCellEditorValue() {
			// Without an editor the edited value is null.
			return editor == null ? null : editor.getValue();
		}
	}

	private DefaultPropertyEditorCellToolkit cellToolkit;

	private JButton customizerButton;

	/**
         * CellEditor to be stopped after custom editing; this editor itself
         * is used when none is set.
	 */
	private CellEditor peerCellEditor;

	private static final Logger logger = Logger.getLogger(DefaultPropertyEditorCellEditor.class.getName());

	/**
	 * Creation of a cell-editor.
         * 
         * @param tk
         *                Some toolkit instance which will provide the editor
         *                with concrete TableModel-information.
         * 
         * @see #setPeerCellEditor
	 */
	public DefaultPropertyEditorCellEditor(final DefaultPropertyEditorCellToolkit tk) {
		super();

		// The setter is private, so the toolkit is fixed for this editor's lifetime; every bean,
		// descriptor and editor lookup goes through it and needs it non-null.
		setCellToolkit(tk);
	}

	/**
	 * Create the button which displays the custom-component
	 */
	protected JButton createCustomizerButton() {
		// Any exception while setting up the icon falls back to a text button showing two dots,
		// without the fixed 16x16 size.
		final JButton bt = new JButton("");
		try {
			bt
					.setIcon(new ImageIcon(this.getClass()
							.getResource(
									"/com/dravivik/util/beans/editors/icons/genericvariable_obj.gif")));
			bt.setBorder(new CompoundBorder());
			bt.setPreferredSize(new Dimension(16, 16));
		} catch (Exception e) {
			bt.setText("..");
		}

		bt.setMargin(new Insets(0, 0, 0, 0));
		bt.setOpaque(false);

		bt.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ev) {
				// Goes through showCustomEditor so that subclasses can choose the dialog,
				// popup-menu or popup-window variant.
				showCustomEditor();
			}
		});

		return bt;
	}

	/**
	 * Delegate to the cell-toolkit for obtaining the given property bean
	 * instance
	 */
	@Override
	protected Object getBean(final int row, final int column) {
		return getCellToolkit().getBean(row, column);
	}

	/**
	 * Delegate to the cell-toolkit for obtaining the bean-context of the
	 * given property bean
	 */
	@Override
	protected BeanContext getBeanContextOfBean(final int row, final int column) {
		return getCellToolkit().getBeanContextOfBean(row, column);
	}

	/**
	 * Getter for cellToolKit
	 * 
	 * @see setCellToolkit
	 */
	public DefaultPropertyEditorCellToolkit getCellToolkit() {
		return cellToolkit;
	}

	/**
	 * Obtain the button to be used to call the customizer
	 */
	@Override
	protected JButton getCustomizerButton() {

		// Create lazily
		if (customizerButton == null)
			customizerButton = createCustomizerButton();

		// .. give it to the sender ..
		return customizerButton;
	}

	/**
	 * Getter for peerCellEditor
	 * 
	 * @return The peer CellEditor, or null when not initialised via
	 *         setPeerCellEditor()
	 * 
	 * @see #setPeerCellEditor
	 */
	public CellEditor getPeerCellEditor() {
		return peerCellEditor;
	}

	/**
	 * Delegate to the cell-toolkit for obtaining the given property
	 * descriptor
	 */
	@Override
	protected PropertyDescriptor getPropertyDescriptor(final int row,
			final int column) {
		return getCellToolkit().getPropertyDescriptor(row, column);
	}

	/**
	 * Delegate to the cell-toolkit for obtaining the given property editor
	 */
	@Override
	protected PropertyEditor getPropertyEditor(final int row, final int column) {
		return getCellToolkit().getPropertyEditor(row, column);
	}

	/**
	 * Delegate to the cell-toolkit for obtaining the given property editor's
	 * bean-context
	 */
	protected BeanContext getPropertyEditorBeanContext(
			final PropertyEditor propertyEditor, final int row, final int column) {
		return getCellToolkit().getPropertyEditorBeanContext(propertyEditor,
				row, column);
	}

	/**
	 * Report exceptions to the log
	 */
	@Override
	protected void handleException(final Throwable e) {
		// The class name is used as the log message; the detail is in the attached throwable.
		logger.log(Level.WARNING,
				getClass().getName(), e);
	}

	/**
	 * Setter for cellToolkit
	 * 
	 * @see getCellToolkit
	 */
	private void setCellToolkit(final DefaultPropertyEditorCellToolkit newCellToolkit) {
		cellToolkit = newCellToolkit;
	}

	/**
	 * Setter for customizerButton
	 * 
	 * @see #getCustomizerButton()
	 */
	protected void setCustomizerButton(final JButton newCustomizerButton) {
		customizerButton = newCustomizerButton;
	}

	/**
	 * Setter for peerCellEditor
	 * 
	 * @see getPeerCellEditor
	 */
	public void setPeerCellEditor(final CellEditor newPeerCellEditor) {
		peerCellEditor = newPeerCellEditor;
	}

	/**
	 * Show the custom editor to the user
	 */
	protected void showCustomEditor() {
		// Do the default here .. other editors may change this!
                showCustomEditorPopupWindow();
	}

	/**
	 * Show the custom editor to the user as of a dialog
	 */
	protected void showCustomEditorDialog() {
		// Are we available ?
		final PropertyEditorDelegate delegate = getEditorDelegate();
		// Returns silently unless an editing delegate, its editor, custom-editor support and a
		// non-null custom component all exist.
		if (delegate == null)
			return;

		final PropertyEditor ed = delegate.getPropertyEditor();
		if (ed == null)
			return;

		// Supports custom?
		if (!ed.supportsCustomEditor())
			return;

		// Again the check of custom-comp ..
		final Component custom = ed.getCustomEditor();
		if (custom == null)
			return;

		// Own delegate
		final CustomEditorDelegate customDelegate = new CustomEditorDelegate();
		customDelegate.setPropertyEditor(ed);
		// From here on the cell value is read from the PropertyEditor behind the custom component.
		setCustomEditorDelegate(customDelegate);

		// Simply show the custom views component within a dialog
		final JDialog dialog = new JDialog();
		dialog.setTitle("Custom editor");
		dialog.getContentPane().setLayout(new GridLayout(1, 1));
		dialog.getContentPane().add(custom);
		// Modal, so setVisible blocks until the dialog closes, and the code after it runs only
		// then.
		dialog.setModal(true);
		dialog.pack();

		// Place the dialog right below this component
		final Point screenLocation = getLocationOnScreen();
		// getLocationOnScreen requires this editor to be showing; the dialog's top-left corner
		// sits at this component's bottom-left.
		dialog.setLocation(screenLocation.x, screenLocation.y + getHeight());

		// Wait for the dialog to end itself ..
		dialog.setVisible(true);

		AbstractPropertyEditorCellEditor.TextFieldEditorDelegate textDelegate = null;
		if (delegate instanceof AbstractPropertyEditorCellEditor.TextFieldEditorDelegate) {
			textDelegate = (AbstractPropertyEditorCellEditor.TextFieldEditorDelegate) delegate;

			// Let the delegate edit ..
			textDelegate.setEditable(true);
		}

		// Stop editing via the peer, or this editor when there is none
		CellEditor peer = getPeerCellEditor();
		if (peer == null)
			peer = this;
		// Stopping the peer lets an outer editor that wraps this one commit the value; with no
		// peer, this editor is stopped itself.
		peer.stopCellEditing();
	}

	/**
	 * Show the custom editor to the user as of a popupMenu
	 */
	protected void showCustomEditorPopupMenu() {
		// Are we available ?
		final PropertyEditorDelegate delegate = getEditorDelegate();
		if (delegate == null)
			return;

		final PropertyEditor ed = delegate.getPropertyEditor();
		if (ed == null)
			return;

		// Supports custom?
		if (!ed.supportsCustomEditor())
			return;

		// Again the check of custom-comp ..
		final Component custom = ed.getCustomEditor();
		if (custom == null)
			return;

		// Own delegate
		final CustomEditorDelegate customDelegate = new CustomEditorDelegate();
		customDelegate.setPropertyEditor(ed);
		setCustomEditorDelegate(customDelegate);

		// Install the custom-editor's component into a new popup
		final CellEditor thisCellEditor = this;
		// Lightweight popups are switched off below, so the popup always gets its own window.
		final JPopupMenu popup = new JPopupMenu();

		// Use a heavyweight popup
		popup.setLightWeightPopupEnabled(false);

		// Insert our component to the popup
		popup.add(custom);

		AbstractPropertyEditorCellEditor.TextFieldEditorDelegate textDelegate = null;
		if (delegate instanceof AbstractPropertyEditorCellEditor.TextFieldEditorDelegate) {
			textDelegate = (AbstractPropertyEditorCellEditor.TextFieldEditorDelegate) delegate;

			// Let the delegate edit ..
			textDelegate.setEditable(true);
		}

		// Stop editing when the popup closes
		popup.addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuCanceled(PopupMenuEvent event) {
				logger.info("popupMenuCanceled: " + event);
			}

			@Override
			public void popupMenuWillBecomeInvisible(
					PopupMenuEvent event) {
				logger.info("popupMenuWillBecomeInvisible: "
								+ event);

				// Read only for logging; the committed value comes from stopCellEditing below.
				final Object newValue = ed.getValue();
				logger.fine("-> New value from Custom-Editor: "
						+ newValue);

				// Stop editing via the peer, or this editor when there is none
				CellEditor peer = getPeerCellEditor();
				if (peer == null)
					peer = thisCellEditor;
				// This callback fires whenever the popup hides, including after a cancel, so
				// editing is stopped in both cases.
				final boolean rc = peer.stopCellEditing();
				logger.fine("-> RC=" + rc);
			}

			@Override
			public void popupMenuWillBecomeVisible(
					PopupMenuEvent event) {
				logger
						.info("popupMenuWillBecomeVisible: "
								+ event);
			}
		});

		logger.info("showCustomEditorPopupMenu: " + popup);

		// Show the popupmenu right-aligned below this component
		final Dimension dim = custom.getPreferredSize();
		final int prefCustomWidth = (dim == null) ? getWidth() : dim.width;
		// Right-aligns the popup just below this component: with a width of 100 and a preferred
		// width of 160, x is -60.
		popup.show(this, getWidth() - prefCustomWidth, getHeight());
	}

	/**
	 * Show the custom editor to the user as of a popup-window
	 */
	protected void showCustomEditorPopupWindow() {
		// Are we available ?
		final PropertyEditorDelegate delegate = getEditorDelegate();
		if (delegate == null)
			return;

		// Same preconditions as the other variants: any missing piece returns silently.
		PropertyEditor ed = delegate.getPropertyEditor();
		if (ed == null)
			return;

		// Supports custom?
		if (!ed.supportsCustomEditor())
			return;

		// Again the check of custom-comp ..
		final Component custom = ed.getCustomEditor();
		if (custom == null)
			return;

		// Own delegate
		final CustomEditorDelegate customDelegate = new CustomEditorDelegate();
		customDelegate.setPropertyEditor(ed);
		setCustomEditorDelegate(customDelegate);

		AbstractPropertyEditorCellEditor.TextFieldEditorDelegate textDelegate = null;
		if (delegate instanceof AbstractPropertyEditorCellEditor.TextFieldEditorDelegate) {
			textDelegate = (AbstractPropertyEditorCellEditor.TextFieldEditorDelegate) delegate;

			// Let the delegate edit ..
			textDelegate.setEditable(true);
		}

                logger.info("showCustomEditorPopupWindow: " + custom);
		final JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridLayout(1, 1));
		panel.add(custom);
		panel.setBorder(new EtchedBorder(EtchedBorder.RAISED));

		// Show the popup right-aligned below this component ..
		final Dimension dim = panel.getPreferredSize();
		final int prefCustomWidth = (dim == null) ? getWidth() : dim.width;
		// The panel width includes the etched border; with a cell 120 wide and a panel 200 wide, x
		// is -80, so the right edges line up.
		PopupManager.getSharedInstance().showPopup(this, panel, getWidth() - prefCustomWidth,
				getHeight());
	}
}
