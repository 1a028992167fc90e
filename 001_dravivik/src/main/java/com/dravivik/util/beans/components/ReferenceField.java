package com.dravivik.util.beans.components;

import com.dravivik.util.beans.editors.ReferencePropertyEditor;
import com.dravivik.util.swing.PopupManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/**
 * This is a graphical component, which lets you select a reference to a bean or to an object.
 * It consists of a TextField as output (which is not editable) and a button, which shows an editor that lets you select a bean.
 */
public class ReferenceField extends JPanel {

	private static final long serialVersionUID = 4600724006922324683L;

	/**
	 * If the PropertyEditor of your object/Bean fires the <code>propertyChange</code> event (the opposite of {@link ReferenceField#setReference(Object)}), we react here and send it again through this component.
	 * This way, you can use PropertyChange-Listener on the ReferenceField Component to be notified.
	 */
    class PropertyEditorListener implements PropertyChangeListener {
    	public void propertyChange(PropertyChangeEvent evt) {
    		// A replaced editor keeps this listener, because it is never removed, so only events
    		// from the editor currently returned by getPropertyEditor are relayed.
    		if(evt.getSource()==getPropertyEditor()) {
    			// If the editor echoes the value back through setValue, this second setReference
    			// carries an equal value. Component.firePropertyChange drops that event unless
    			// both values are null, which ends the round trip.
    			setReference(getPropertyEditor().getValue());
    		}
     	}
    }
	
	/**
	 * Routes clicks on the button and this panel's own "reference" and "propertyEditor" changes.
	 * It is attached in initConnections.
	 */
	class IvjEventHandler implements java.awt.event.ActionListener, java.beans.PropertyChangeListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			if (e.getSource() == ReferenceField.this.getJButton1()) 
				connEtoC1(e);
		};
		public void propertyChange(java.beans.PropertyChangeEvent evt) {
			// A new reference updates the text field and is pushed into the editor.
			if (evt.getSource() == ReferenceField.this && (evt.getPropertyName().equals("reference")))
				connEtoC2(evt);
			// A new editor gets propertyEditorListener registered on it, so its value changes come
			// back here.
			if (evt.getSource() == ReferenceField.this && (evt.getPropertyName().equals("propertyEditor")))
				connEtoC4(evt);
		};
	};
	private JButton ivjJButton1 = null;
	private JTextField ivjJTextFieldReference = null;
	/**
	 * Field initializers run before the constructor body, so this handler and the default editor
	 * already exist when initialize() wires the listeners.
	 */
	IvjEventHandler ivjEventHandler = new IvjEventHandler();
	private Object fieldReference = null;
	/**
	 * A default editor lets the button open an editor without a prior setPropertyEditor call.
	 */
	private ReferencePropertyEditor fieldPropertyEditor = new ReferencePropertyEditor();

	/**
	 * This listener is used to recognize changes on the PropertyEditor (e.g. by the Editor of the PropertyEditor).
	 */
	private PropertyEditorListener propertyEditorListener = new PropertyEditorListener();

	private static final Logger logger = Logger.getLogger(ReferenceField.class.getName());

	public ReferenceField() {
		initialize();
	}

	/**
	 * This will get the current Reference and show the custom-Editor component on the PropertyEditor given by "getPropertyEditor" on the button.
	 * If no PropertyEditor is set or no custom editor is available for it, nothing happens.
	 */
	private void action_ChooseReference() {
		ReferencePropertyEditor rpe = getPropertyEditor();
		if (rpe != null) {
			Component custom = rpe.getCustomEditor();
			if (custom != null) {
				//Some JComponents are not transparent
				if(custom instanceof JComponent) ((JComponent)custom).setOpaque(false);
				
				//wrap the custom editor
				JPanel panel = new JPanel();
				panel.setLayout(new GridLayout(1, 1));
				panel.add(custom);
				panel.setBorder(new EtchedBorder());
				panel.setOpaque(true);
				//Show the panel as popup relative to this component
				int x=0;
				// The popup opens directly below this component.
				int y=getHeight();

				//if a preferred size is set, align the popup's right edge with this component
				Dimension pref=custom.getPreferredSize();
				// This puts the popup's right edge on this component's right edge. For example, a
				// width of 221 and a preferred width of 300 give x = -79, so the popup reaches
				// left past the field.
				if(pref!=null) x=getWidth()-pref.width;
				PopupManager.getSharedInstance().showPopup(this,panel,x,y);
			}
		}
	}

	/**
	 * Each connEtoC method catches every Throwable and only logs it, so an exception from an
	 * editor or listener is never rethrown to the caller or the event thread.
	 */
	private void connEtoC1(java.awt.event.ActionEvent e) {
		try {
			this.action_ChooseReference();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC2(java.beans.PropertyChangeEvent evt) {
		try {
			this.referenceField_Reference(getReference());
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Runs once at construction. It shows the initial null reference as "null" and registers the
	 * listener on the default editor directly, since no property-change event fires at that point.
	 */
	private void connEtoC3() {
		try {
			this.referenceField_Initialize();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC4(java.beans.PropertyChangeEvent evt) {
		try {
			this.referenceField_PropertyEditor(getPropertyEditor());
		} catch (java.lang.Throwable ivjExc) {
			 handleException(ivjExc);
		}
	}

	/**
	 * Return the JButton1 property value.
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButton1() {
		if (ivjJButton1 == null) {
			try {
				ivjJButton1 = new javax.swing.JButton();
				ivjJButton1.setName("JButton1");
				ivjJButton1.setToolTipText("set reference");
				ivjJButton1.setOpaque(false);
				ivjJButton1.setText("");
				// If the icon resource is absent, getResource returns null and ImageIcon throws.
				// The exception is logged and the margin is left unset, but the button is still
				// returned and added.
				ivjJButton1.setIcon(new ImageIcon(getClass().getResource("/com/dravivik/util/beans/editors/icons/addconn.gif")));
				ivjJButton1.setMargin(new Insets(0,0,0,0));
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJButton1;
	}

	/**
	 * Return the JTextFieldReference property value.
	 * @return javax.swing.JTextField
	 */
	private javax.swing.JTextField getJTextFieldReference() {
		if (ivjJTextFieldReference == null) {
			try {
				ivjJTextFieldReference = new javax.swing.JTextField();
				ivjJTextFieldReference.setName("JTextFieldReference");
				ivjJTextFieldReference.setOpaque(false);
				// Not editable, so the reference changes only through the button's editor or
				// setReference.
				ivjJTextFieldReference.setEditable(false);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJTextFieldReference;
	}

	/**
	 * Return the PropertyEditor that is used to manage the selection of the reference.
	 */
	public ReferencePropertyEditor getPropertyEditor() {
		return fieldPropertyEditor;
	}

	/**
	 * Return the Object this ReferenceField is referencing.
	 */
	public Object getReference() {
		return fieldReference;
	}

	/**
	 * Logs the given exception.
	 * @param exception the Throwable to log
	 */
	private void handleException(Throwable exception) {
		logger.log(Level.SEVERE,exception.getMessage(),exception);
	}

	/**
	 * Initialize the connections to the event listeners.
	 * @exception java.lang.Exception The exception description.
	 */
	private void initConnections() throws java.lang.Exception {
		getJButton1().addActionListener(ivjEventHandler);
		this.addPropertyChangeListener(ivjEventHandler);
	}

	/**
	 * Initialize the class.
	 */
	private void initialize() {
		try {
			setName("ReferenceField");
			setLayout(new java.awt.GridBagLayout());
			// main uses this size for its frame.
			setSize(221, 45);
			java.awt.GridBagConstraints constraintsJTextFieldReference = new java.awt.GridBagConstraints();
			constraintsJTextFieldReference.gridx = 0;
			constraintsJTextFieldReference.gridy = 0;
			constraintsJTextFieldReference.fill = java.awt.GridBagConstraints.BOTH;
			constraintsJTextFieldReference.weightx = 1.0;
			add(getJTextFieldReference(), constraintsJTextFieldReference);

			java.awt.GridBagConstraints constraintsJButton1 = new java.awt.GridBagConstraints();
			constraintsJButton1.gridx = 1;
			constraintsJButton1.gridy = 0;
			add(getJButton1(), constraintsJButton1);
			// Listeners are attached before connEtoC3 runs the initial sync.
			initConnections();
			connEtoC3();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * main entrypoint - starts the part when it is run as an application
	 * @param args java.lang.String[]
	 */
	public static void main(java.lang.String[] args) {
		try {
			javax.swing.JFrame frame = new javax.swing.JFrame();
			ReferenceField aReferenceField;
			aReferenceField = new ReferenceField();
			frame.setContentPane(aReferenceField);
			frame.setSize(aReferenceField.getSize());
			frame.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					System.exit(0);
				}
			});
			frame.setVisible(true);
			java.awt.Insets insets = frame.getInsets();
			// Insets are known only once the frame is shown. The frame grows by them so the
			// content area keeps the panel's size.
			frame.setSize(frame.getWidth() + insets.left + insets.right, frame.getHeight() + insets.top + insets.bottom);
			frame.setVisible(true);
		} catch (Throwable exception) {
			System.err.println("Exception occurred in main() of javax.swing.JPanel");
			logger.log(Level.SEVERE,exception.getMessage(),exception);
		}
	}

	private void referenceField_Initialize() {
		referenceField_Reference(getReference());
		referenceField_PropertyEditor(getPropertyEditor());
	
	}

	private void referenceField_PropertyEditor(ReferencePropertyEditor propertyEditor) {	
		if(propertyEditor != null) {
			
			//This component will be registered to recognize value changes made through the editor
			propertyEditor.addPropertyChangeListener(propertyEditorListener);
		}
	}

	private void referenceField_Reference(Object reference) {
		// Concatenation shows a null reference as the text "null".
		getJTextFieldReference().setText(reference+"");
		//reset the PropertyEditor to reference too
		ReferencePropertyEditor rpe = getPropertyEditor();
		if(rpe!=null) rpe.setValue(reference);
	}

	/**
	 * Set the PropertyEditor used to manage selection of a reference.
	 */
	public void setPropertyEditor(ReferencePropertyEditor propertyEditor) {
		ReferencePropertyEditor oldValue = fieldPropertyEditor;
		this.fieldPropertyEditor = propertyEditor;
		// This event makes connEtoC4 register the listener on the new editor. A null editor is
		// skipped there.
		firePropertyChange("propertyEditor", oldValue, propertyEditor);
	}

	/*
	 * Set this field (and the PropertyEditor) to the given Object reference
	 */
	public void setReference(Object reference) {
		Object oldValue = fieldReference;
		this.fieldReference = reference;
		// Setting an equal non-null value fires nothing, so the text field and editor are not
		// refreshed.
		firePropertyChange("reference", oldValue, reference);
	};
}
