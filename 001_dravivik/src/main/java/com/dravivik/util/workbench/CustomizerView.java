package com.dravivik.util.workbench;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.beans.BeanEditor;
import com.dravivik.util.beans.customizers.DefaultCustomizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.Customizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows a customizer of an object: either of a fixed object (opened with Open
 * or Open with...) or of the object selected in the focused object view. The
 * properties edited in the customizer are set on the object.
 */
public class CustomizerView extends View {

	private static final Logger logger = Logger.getLogger(CustomizerView.class.getName());

	private JPanel panel;
	private Object object;
	private Class customizerClass;
	private boolean fixed;
	private Perspective perspective;
	private ObjectView observed;

	private final ChangeListener selectionHandler = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			showSelection();
		}
	};

	private final ViewFocusListener focusHandler = new ViewFocusListener() {
		public void viewFocusChanged(ViewFocusEvent e) {
			View v = e.getView();
			if (v instanceof ObjectView && v != observed) {
				if (observed != null)
					observed.removeChangeListener(selectionHandler);
				observed = (ObjectView) v;
				observed.addChangeListener(selectionHandler);
				showSelection();
			}
		}
	};

	/**
	 * Shows the object with a customizer of the given class (null: all
	 * customizers of the object in tabs) and stops following the selection.
	 */
	public void setObject(Object object, Class customizerClass) {
		this.fixed = true;
		this.customizerClass = customizerClass;
		showObject(object);
	}

	/**
	 * Returns the object shown; or null.
	 */
	public Object getObject() {
		return object;
	}

	protected Component createComponent() {
		panel = new JPanel(new BorderLayout());
		panel.setPreferredSize(new Dimension(420, 320));
		showObject(object);
		return panel;
	}

	/**
	 * Shows the first selected object of the observed view.
	 */
	protected void showSelection() {
		if (fixed || observed == null)
			return;
		List sel = new ArrayList();
		observed.getSelectedBeans(sel);
		Object o = sel.isEmpty() ? null : sel.get(0);
		if (o != object)
			showObject(o);
	}

	/**
	 * Replaces the customizer by one for the object.
	 */
	protected void showObject(Object o) {
		object = o;
		if (panel == null)
			return;
		panel.removeAll();
		Component c;
		try {
			c = o == null ? new JLabel("No object selected", SwingConstants.CENTER) : createCustomizer(o);
		} catch (Exception e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			c = new JLabel("Cannot customize " + o + ": " + e, SwingConstants.CENTER);
		}
		panel.add(c, BorderLayout.CENTER);
		panel.revalidate();
		panel.repaint();
	}

	/**
	 * Creates the customizer component for the object; without a customizer
	 * class, tabs with the object's own customizers (e.g. those of its file
	 * type) and the default ones.
	 */
	protected Component createCustomizer(final Object o) throws Exception {
		Customizer cust = customizerClass != null ? (Customizer) customizerClass.newInstance() : new DefaultCustomizer() {
			private static final long serialVersionUID = 1L;

			protected void enumerateCustomizerClasses(Class beanType, Collection dst) {
				dst.addAll(WorkbenchExtensions.getCustomizerClasses(getWorkbench(), o, getDefaultCustomizerClasses()));
			}
		};
		Workbench wb = getWorkbench();
		BeansToolkit btk = wb == null ? null : wb.getBeansToolkit();
		if (cust instanceof BeanEditor) {
			if (btk != null)
				((BeanEditor) cust).setBeansToolkit(btk);
			((BeanEditor) cust).setBean(o);
		} else {
			cust.setObject(o);
		}
		return (Component) cust;
	}

	/**
	 * Follows the focused view of the perspective while not fixed.
	 */
	protected void parentChanged(View oldParent, View newParent) {
		super.parentChanged(oldParent, newParent);
		Perspective pers = newParent == null ? null : getPerspective();
		if (pers == perspective)
			return;
		if (perspective != null)
			perspective.removeViewFocusListener(focusHandler);
		if (observed != null)
			observed.removeChangeListener(selectionHandler);
		observed = null;
		perspective = pers;
		if (perspective != null && !fixed)
			perspective.addViewFocusListener(focusHandler);
	}

	protected void installChildComponent(View child, Component childComponent) {
	}

	protected void uninstallChildComponent(View child, Component childComponent) {
	}

} // class CustomizerView
