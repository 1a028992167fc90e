/*
 * A compact field for entering a class name, with a browse button that opens a modal dialog around
 * a ClassChooser. On each browse the field copies its toolkit, registry, filter and empty-search
 * setting into the chooser. The dialog's Ok button is enabled only while the chooser has a
 * selected descriptor. Confirming writes that descriptor's class name into the text field. Every
 * change to the text is re-published as an ItemEvent to this field's item listeners, and the typed
 * name is resolved to a ClassDescriptor through the class registry on request.
 */
package com.dravivik.util.beans.components;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.ClassDescriptor;
import com.dravivik.util.ClassRegistry;
import com.dravivik.util.Filter;
import com.dravivik.util.Platform;
import com.dravivik.util.Tools;
import com.dravivik.util.swing.DocumentAdapter;

import java.awt.AWTEventMulticaster;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

public class ClassChooserField extends JPanel implements ItemSelectable {

	private static final long serialVersionUID = -3191119220637621313L;

	/**
	 * Null until first read, when the getter fills it from the Platform instance.
	 */
	private BeansToolkit beansToolkit;
	/**
	 * Lazily defaulted from the Platform instance in getClassRegistry(), and passed to the chooser
	 * on each browse.
	 */
	private ClassRegistry classRegistry;
	private Filter classFilter;

	/**
	 * Set only by the Ok button; actionBrowse clears it before showing the dialog, so closing the
	 * window any other way counts as cancel.
	 */
	private boolean dialogConfirm = false;

	/**
	 * What happens if search is executed with no specified starting paths.
	 */
	private int emptySearchAction = ClassChooser.EMPTY_DO_NOTHING;

	private JButton jButtonBrowse = null;
	private JTextField jTextFieldClassName = null;
	/**
	 * Head of an AWTEventMulticaster chain, null when empty; transient, so a deserialized field
	 * starts with no listeners.
	 */
	private transient ItemListener itemListeners;

	private JDialog jDialogChooser = null;
	private JPanel jContentPane = null;
	private ClassChooser classChooser = null;
	private JPanel jPanel = null;
	private JButton jButtonOkay = null;

	/**
	 * This is the default constructor
	 */
	public ClassChooserField() {
		super();
		// Layout is built first; initClassChooserField then wires listeners onto the same lazily
		// created components.
		initialize();
		initClassChooserField();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.gridx = 0;
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// The browse button sits in column 1 at its fixed size, while the text field in column 0
		// takes all the extra width (weightx 1, fill BOTH).
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(210, 40));
		this.add(getJButtonBrowse(), gridBagConstraints);
		this.add(getJTextFieldClassName(), gridBagConstraints2);
	}

	/**
	 * This method initializes jButtonBrowse
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonBrowse() {
		if (jButtonBrowse == null) {
			jButtonBrowse = new JButton();
			// Loaded from the classpath relative to the root; if the resource is absent,
			// getResource yields null and building the icon fails.
			jButtonBrowse.setIcon(new ImageIcon(
				this.getClass().getResource(
					"/com/dravivik/util/beans/editors/icons/search.gif")));
			jButtonBrowse.setMaximumSize(new java.awt.Dimension(23, 23));
			jButtonBrowse.setMinimumSize(new java.awt.Dimension(23, 23));
			jButtonBrowse.setPreferredSize(new java.awt.Dimension(23, 23));
			jButtonBrowse.setMargin(new java.awt.Insets(0, 0, 0, 0));
			jButtonBrowse.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					actionBrowse();
				}
			});
		}
		return jButtonBrowse;
	}

	/**
	 * This method initializes jTextFieldClassName
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldClassName() {
		if (jTextFieldClassName == null) {
			jTextFieldClassName = new JTextField();
			jTextFieldClassName.setColumns(18);
		}
		return jTextFieldClassName;
	}

	public void setOpaque(boolean isOpaque) {
		super.setOpaque(isOpaque);
		this.getJTextFieldClassName().setOpaque(isOpaque);
		this.getJButtonBrowse().setOpaque(isOpaque);
	};

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		this.getJTextFieldClassName().setEnabled(enabled);
		this.getJButtonBrowse().setEnabled(enabled);
	};

	/**
	 * Reconfigures the shared chooser from this field's current settings each time, so later
	 * setter calls take effect on the next open.
	 */
	protected void actionBrowse() {
		ClassChooser chooser = getClassChooser();
		chooser.setEmptySearchAction(this.getEmptySearchAction());
		chooser.setBeansToolkit(this.getBeansToolkit());
		chooser.setClassRegistry(this.getClassRegistry());
		chooser.setClassFilter(this.getClassFilter());
		chooser.refresh();

		dialogConfirm = false;
		// These bounds replace the 334x259 size given when the dialog was created.
		this.getJDialogChooser().setBounds(0, 0, 300, 400);
		Tools.centerWindow(this, getJDialogChooser());
		// Because the dialog is modal, setVisible blocks until the Ok handler disposes it or the
		// window is closed, and only then do the checks below run.
		this.getJDialogChooser().setModal(true);
		this.getJDialogChooser().setVisible(true);

		if (!dialogConfirm)
			return;

		// Even after Ok, a null selection leaves the text unchanged.
		ClassDescriptor cd = chooser.getSelectedClassDescriptor();
		if (cd == null)
			return;
		this.getJTextFieldClassName().setText(cd.getClassName());
	};

	public BeansToolkit getBeansToolkit() {
		// The first read pulls the default toolkit from the Platform singleton and stores it, so
		// later reads reuse it.
		if (beansToolkit == null) {
			setBeansToolkit(Platform.getInstance().getBeansToolkit());
		}
		return beansToolkit;
	}

	public void setBeansToolkit(BeansToolkit beansToolkit) {
		this.beansToolkit = beansToolkit;
	}

	public Filter getClassFilter() {
		return classFilter;
	}

	public void setClassFilter(Filter classFilter) {
		this.classFilter = classFilter;
	}

	public ClassRegistry getClassRegistry() {
		if (classRegistry == null) {
			setClassRegistry(Platform.getInstance().getClassRegistry());
		};
		return classRegistry;
	}

	public void setClassRegistry(ClassRegistry classRegistry) {
		this.classRegistry = classRegistry;
	}

	/**
	 * Returns the text with surrounding blanks removed, for example "  java.lang.String " becomes
	 * "java.lang.String"; an empty field gives "".
	 */
	public String getSelectedClassName() {
		String className = getJTextFieldClassName().getText();
		if (className != null)
			className = className.trim();
		return className;
	}

	public ClassDescriptor getSelectedClassDescriptor() {
		ClassDescriptor cd = null;
		String className = this.getSelectedClassName();
		// getClassRegistry() may install the platform default here; the lookup is skipped only if
		// that default is also null.
		if ((className != null) && (getClassRegistry() != null))
			cd = getClassRegistry().getClassDescriptor(className);
		return cd;
	}

	public void setSelectedClassName(String className) {
		// Null maps to "" so the field is cleared rather than left holding old text.
		if (className == null)
			className = "";
		this.getJTextFieldClassName().setText(className);
	}

	/**
	 * A null descriptor clears the field.
	 */
	public void setSelectedClassDescriptor(ClassDescriptor cd) {
		String name = cd == null ? null : cd.getClassName();
		setSelectedClassName(name);
	};

	protected void fireItemStateChanged(ItemEvent e) {
		// A null chain means no listeners have been added.
		if (itemListeners == null) {
			return;
		}
		itemListeners.itemStateChanged(e);
	}

	/**
	 * The multicaster builds a new chain; adding null leaves the chain unchanged.
	 */
	public void addItemListener(ItemListener listener) {
		itemListeners = AWTEventMulticaster.add(itemListeners, listener);
	}

	public void removeItemListener(ItemListener listener) {
		itemListeners = AWTEventMulticaster.remove(itemListeners, listener);
	}

	/**
	 * Returns an empty array when no listeners are registered.
	 */
	public ItemListener[] getItemListeners() {
		return (ItemListener[]) (ItemListener[]) AWTEventMulticaster
			.getListeners(itemListeners, ItemListener.class);
	}

	/**
	 * This method initializes jDialogChooser
	 * 
	 * @return javax.swing.JDialog
	 */
	private JDialog getJDialogChooser() {
		// Created once and reused; actionBrowse overrides its size and modality on every open.
		if (jDialogChooser == null) {
			jDialogChooser = new JDialog();
			jDialogChooser.setSize(new Dimension(334, 259));
			jDialogChooser.setTitle("Choose Class");
			jDialogChooser.setContentPane(getJContentPane());
		}
		return jDialogChooser;
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.weightx = 0.0D;
			gridBagConstraints3.weighty = 0.0D;
			gridBagConstraints3.fill = GridBagConstraints.NONE;
			gridBagConstraints3.anchor = GridBagConstraints.EAST;
			gridBagConstraints3.gridy = 1;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.weighty = 1.0;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.gridy = 0;
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			// getClassChooser returns the instance already wired in initClassChooserField, so the
			// Ok-enable listener is attached to this very chooser.
			jContentPane.add(getClassChooser(), gridBagConstraints1);
			jContentPane.add(getJPanel(), gridBagConstraints3);
		}
		return jContentPane;
	}

	/**
	 * This method initializes classChooser
	 * 
	 * @return ClassChooser
	 */
	private ClassChooser getClassChooser() {
		if (classChooser == null) {
			classChooser = new ClassChooser();
		}
		return classChooser;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			// A 4-pixel margin around the Ok button; the outer panel anchors it at the east edge
			// below the chooser.
			gridBagConstraints4.insets = new java.awt.Insets(4, 4, 4, 4);
			gridBagConstraints4.gridy = 0;
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.add(getJButtonOkay(), gridBagConstraints4);
		}
		return jPanel;
	}

	/**
	 * This method initializes jButtonOkay
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonOkay() {
		if (jButtonOkay == null) {
			jButtonOkay = new JButton();
			jButtonOkay.setText("Ok");
			jButtonOkay.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The flag must be set before dispose(), because dispose ends the modal wait
					// in actionBrowse, which reads the flag next.
					dialogConfirm = true;
					getJDialogChooser().dispose();
				}
			});
		}
		return jButtonOkay;
	}

	/**
	 * Ok starts disabled and is re-evaluated on every chooser item event.
	 */
	protected void initClassChooserField() {
		getJButtonOkay().setEnabled(false);
		ItemListener iLis = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				checkEnable();
			};
		};
		getClassChooser().addItemListener(iLis);

		getJTextFieldClassName().getDocument().addDocumentListener(
			new DocumentAdapter() {
				// Each document change fires one SELECTED event carrying the trimmed text, with
				// this field as source and ITEM_FIRST (the item-state-changed id), so typing three
				// characters notifies listeners three times.
				protected void handle(DocumentEvent e) {
					Object item = getSelectedClassName();
					ItemEvent ie = new ItemEvent(
						ClassChooserField.this,
						ItemEvent.ITEM_FIRST,
						item,
						ItemEvent.SELECTED);
					fireItemStateChanged(ie);
				}
			});
	}

	protected void checkEnable() {
		// Enabled exactly when the chooser reports a selected descriptor.
		boolean enable = getClassChooser().getSelectedClassDescriptor() != null;
		getJButtonOkay().setEnabled(enable);
	}

	/**
	 * Implements ItemSelectable with a one-element array holding the trimmed name, which is ""
	 * when the field is empty.
	 */
	public Object[] getSelectedObjects() {
		String name = getSelectedClassName();
		if (name == null)
			return null;
		else
			return new Object[] { name };
	}

	public int getEmptySearchAction() {
		return emptySearchAction;
	}

	public void setEmptySearchAction(int emptySearchAction) {
		this.emptySearchAction = emptySearchAction;
	};
}
