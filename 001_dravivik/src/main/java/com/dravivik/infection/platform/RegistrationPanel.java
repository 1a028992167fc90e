/*
 * Builds a Swing form that collects an e-mail address and a first and last name, sends them as a
 * registration request over HTTP, and lists products from a registry next to a button that adds a
 * product key taken from the clipboard. showDialog stores the registry, URL prefix and identifiers
 * in fields, wraps the panel in a modal dialog and waits until it closes; submit runs only if the
 * Submit button set the confirm flag. Document listeners call checkEnable after edits, so Submit
 * stays enabled only while the three fields pass length and '@' checks. Components are created
 * lazily by their getters, and the constructor builds the layout before wiring the listeners.
 */
package com.dravivik.infection.platform;

import com.dravivik.infection.old.ErrorDialog;
import com.dravivik.util.Platform;
import com.dravivik.util.RuntimeContext;
import com.dravivik.util.Tools;
import com.dravivik.util.swing.DocumentAdapter;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.URL;
import java.security.Key;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;

/**
 * A form dialog for software product registrations.
 */
public class RegistrationPanel extends JPanel {

	/**
	 * Fixed serialization version identifier for this Serializable Swing panel.
	 */
	private static final long serialVersionUID = -260605930499268207L;
	
	/**
	 * Registry read by refreshProducts; it is set only by showDialog, so the product list stays
	 * empty before the first showDialog call.
	 */
	private InfectionProductRegistry productRegistry;
	/**
	 * Prefix to which submit appends the registration data string to form the request URL.
	 */
	private String urlPrefix;
	/**
	 * Sent as the "product" property by submit and passed to the platform by register.
	 */
	private String productId;
	private String instanceId;
	private String userName;
	/**
	 * Held as Object and cast to JDialog in the Submit handler; showDialog assigns it before the
	 * dialog is made visible.
	 */
	private Object dialog;
	/**
	 * Set only by the Submit handler; showDialog reads it after the modal dialog closes to decide
	 * whether to call submit.
	 */
	private boolean dialogConfirm = false;
	/**
	 * The text fields, panels, buttons and list below are created on the first call of their
	 * getter and reused afterwards, so every caller works on the same instance.
	 */
	private JTextField jTextFieldEmail = null;
	private JTextField jTextFieldFirstName = null;
	private JTextField jTextFieldLastName = null;
	private JPanel jPanel = null;
	private JButton jButtonSubmit = null;
	private JPanel jPanel2 = null;
	/**
	 * Labels are assigned inside getJPanel2 and getJPanel3 when those panels are first built.
	 */
	private JLabel jLabel3 = null;
	private JLabel jLabel = null;
	private JLabel jLabel1 = null;
	private JLabel jLabel2 = null;
	private JPanel jPanel3 = null;
	private JLabel jLabel4 = null;
	private JPanel jPanel1 = null;
	private JButton jButtonPaste = null;
	private JScrollPane jScrollPane = null;
	private JList jListProducts = null;

	private static final Logger logger = Logger.getLogger(RegistrationPanel.class.getName());

	/**
	 * Constructor.
	 */
	public RegistrationPanel() {
		super();
		// initialize builds the layout, then initRegistrationPanel disables Submit and attaches
		// listeners; both reach the same field instances through the lazy getters.
		initialize();
		this.initRegistrationPanel();
	}
	
	/**
	 * Initialize main components and layout.
	 */
	private void initialize() {
		// Stacks the form panel in row 1 and the product panel in row 2 of one column; only the
		// product panel has vertical weight, so extra height goes to the product list.
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.weighty = 1.0D;
		gridBagConstraints1.weightx = 1.0D;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new Insets(0, 4, 4, 4);
		gridBagConstraints1.gridy = 2;
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.weighty = 0.0D;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		gridBagConstraints.gridy = 1;
		this.setLayout(new GridBagLayout());
		// Initial size only; showDialog later calls pack, which sizes the dialog from the
		// components' preferred sizes.
		this.setSize(new Dimension(396, 326));
		this.add(getJPanel2(), gridBagConstraints);
		this.add(getJPanel3(), gridBagConstraints1);
	}

	/**
	 * @return jTextFieldEmail.
	 */
	private JTextField getJTextFieldEmail() {
		if (jTextFieldEmail == null) {
			jTextFieldEmail = new JTextField();
		}
		return jTextFieldEmail;
	}

	/**
	 * @return  jTextFieldFirstName.
	 */
	private JTextField getJTextFieldFirstName() {
		if (jTextFieldFirstName == null) {
			jTextFieldFirstName = new JTextField();
		}
		return jTextFieldFirstName;
	}

	/**
	 * @return  jTextFieldLastName.
	 */
	private JTextField getJTextFieldLastName() {
		if (jTextFieldLastName == null) {
			jTextFieldLastName = new JTextField();
		}
		return jTextFieldLastName;
	}

	/**
	 * @return  jPanel.
	 */
	private JPanel getJPanel() {
		// Puts the Submit button in its own GridBagLayout panel so it can be anchored as one cell
		// at the top-right of the form grid.
		if (jPanel == null) {
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.insets = new Insets(4, 4, 4, 4);
			gridBagConstraints11.gridy = 0;
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.add(getJButtonSubmit(), gridBagConstraints11);
		}
		return jPanel;
	}

	/**
	 * @return  jButtonSubmit.
	 */
	private JButton getJButtonSubmit() {
		if (jButtonSubmit == null) {
			jButtonSubmit = new JButton();
			jButtonSubmit.setText("Submit");
			jButtonSubmit.setToolTipText("Send registration request..");
			// Submit only closes the dialog; the network request runs in submit once showDialog
			// regains control.
			jButtonSubmit.addActionListener(new ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The flag must be set before dispose: disposing ends the blocking setVisible
					// call in showDialog, which reads the flag right after.
					dialogConfirm = true;
					((JDialog)dialog).dispose();
				}
			});
		}
		return jButtonSubmit;
	}

	/**
	 * Show this panel within a modal dialog.
	 * @param productRegistry
	 * @param urlPrefix
	 * @param productId
	 * @param instanceId
	 * @param userName
	 * @param publicKey
	 */
	synchronized void showDialog(InfectionProductRegistry productRegistry, String urlPrefix, String productId, String instanceId, String userName, Key publicKey) {
		// Kept in fields so that submit, register and refreshProducts can use them after the
		// dialog returns.
		this.productRegistry = productRegistry;
		this.urlPrefix = urlPrefix;
		this.productId = productId;
		this.instanceId = instanceId;
		this.userName = userName;
		// A new dialog is built on each call, with this panel as its content pane.
		JDialog dialog = new JDialog();
		dialog.setTitle("Registration");
		dialog.setContentPane(this);
		// Fills the product list from the registry just stored, before the dialog is packed and
		// shown.
		this.refreshProducts();
		dialog.pack();
		Tools.centerWindow(dialog);
		// Stored before showing, because the Submit handler disposes the dialog through this
		// field.
		this.dialog = dialog;
		dialog.setModal(true);
		// Because the dialog is modal, setVisible blocks here until the dialog is disposed or
		// closed.
		dialog.setVisible(true);
		// Without a Submit click the flag stays false and nothing is sent.
		if(!(this.dialogConfirm)) {
			return;
		}
		this.submit();
	}

	/**
	 * Initialize this panel.
	 */
	protected void initRegistrationPanel() {
		// Submit starts disabled because all three fields begin empty and would fail checkEnable.
		this.getJButtonSubmit().setEnabled(false);
		// One adapter is shared by the three documents; each event routed to handle reruns
		// checkEnable over all three fields, not only the one that changed.
		DocumentAdapter documentAdapter = new DocumentAdapter() {
			protected void handle(DocumentEvent documentEvent) {
				checkEnable();
			}
		};
		this.getJTextFieldEmail().getDocument().addDocumentListener(documentAdapter);
		this.getJTextFieldFirstName().getDocument().addDocumentListener(documentAdapter);
		this.getJTextFieldLastName().getDocument().addDocumentListener(documentAdapter);
	}

	/**
	 * Check for form data enablement.
	 */
	protected void checkEnable() {
		// Every check runs and any failure clears the flag. Example: mail "a@b" (3 chars, has @),
		// first "Jo", last "Li" enables Submit; mail "ab" fails the length check, "abc" fails the
		// @ check, and a one-letter name fails its check.
		boolean enable = true;
		String mail = this.getJTextFieldEmail().getText();
		if(mail.length()<3) {
			enable = false;
		}
		if(mail.indexOf("@")<0) {
			enable = false;
		}
		String firstName = this.getJTextFieldFirstName().getText();
		if(firstName.length()<2) {
			enable = false;
		}
		String lastName = this.getJTextFieldLastName().getText();
		if(lastName.length()<2) {
			enable = false;
		}
		this.getJButtonSubmit().setEnabled(enable);
	}

	/**
	 * Submit registration data collected from the user interface (email, name).
	 */
	protected void submit() {
		// Any failure, from building the URL to checking the response, is caught at the end,
		// logged and shown in an error dialog; no exception leaves this method.
		try {
			String email = this.getJTextFieldEmail().getText();
			String firstName = this.getJTextFieldFirstName().getText();
			String lastName = this.getJTextFieldLastName().getText();
			// Combines the product, instance and user values stored by showDialog with the three
			// form values; toDataString turns them into the text appended to urlPrefix.
			RegistrationData data = new RegistrationData();
			data.setProperty("product", this.productId);
			data.setProperty("instance", this.instanceId);
			data.setProperty("userName", this.userName);
			data.setProperty("email", email);
			data.setProperty("firstName", firstName);
			data.setProperty("lastName", lastName);
			String dataString = data.toDataString();
	        logger.fine("Registration hash: "+dataString.hashCode());
			// The data string is concatenated directly, so urlPrefix must supply any separator
			// needed before it.
			String urlString = this.urlPrefix + dataString;
	        logger.fine("Registration URL: "+urlString);
			// An unusable URL string makes the constructor throw MalformedURLException, which the
			// outer catch reports.
			URL url = new URL(urlString);
			try {
				// openStream sends the request and returns the response body as a stream.
				InputStream in = url.openStream();
				try {
					BufferedReader rd = new BufferedReader(new InputStreamReader(in));
					String s;
					boolean success = false;
					// Reads line by line and stops at the first line holding the marker; a body
					// without the marker, including an empty one, counts as failure.
					while ((s = rd.readLine()) != null) {
						if(s.indexOf("<!-- REGISTRATION RECORDED -->")>=0) {
							success = true;
							break;
						}
					}
					if(!(success)) {
						throw new IOException("Registration failed!");
					}
				} finally {
					// Closes the stream whether the marker was found or an exception was thrown.
					in.close();
				}
			} catch (ConnectException connectException) {
				// Only a ConnectException is rewrapped, with the URL in its message; other
				// IOExceptions reach the outer catch unchanged.
				throw new IOException("Failed to contact server: "+urlString);
			}
			// The confirmation prompt appears only when a runtime context exists; without one, a
			// successful submit gives no feedback.
			RuntimeContext rc = Platform.getInstance().getRuntimeContext();
			if(rc!=null) {
				String title = "Registration";
				String message = "The request was submitted successfully.";
				message += "\nYou should receive an e-mail to confirm";
				message += "\nyour registration.";
				rc.prompt(title, message, new String[] {
						"Ok",
				});
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE,e.getMessage(),e);
			ErrorDialog.showErrorDialog(e);
		}
	}

	/**
	 * Register product key; grab code from the clipboard.
	 */
	protected void register() {
		// Passes the clipboard text as the product key for productId; a null clipboard becomes an
		// empty key, so registerProduct always receives a non-null string.
		try {
			RuntimeContext rc = Platform.getInstance().getRuntimeContext();
			String productKey = rc.getClipboardText();
	        logger.fine("Register product key for: " + this.productId);
			if (productKey == null) {
				productKey = "";
			}
	        Platform plat = Platform.getInstance();
	        // Expects the platform singleton to be an InfectionPlatform; otherwise the cast throws
	        // ClassCastException, which the catch logs and shows.
	        InfectionPlatform ip = (InfectionPlatform) plat;
	        ip.registerProduct(this.productId, productKey);
	        logger.fine("Product key registered successfully: " + this.productId);
		} catch (Exception e) {
			logger.log(Level.SEVERE,e.getMessage(),e);
			ErrorDialog.showErrorDialog(e);
		}
		// Runs after success or failure, so the list shows the registry's current products either
		// way.
		this.refreshProducts();
	}

	/**
	 * @return jPanel2
	 */
	private JPanel getJPanel2() {
		if (jPanel2 == null) {
			// Two-column grid: row 0 holds the instruction label across both columns, rows 1 to 3
			// pair a left-aligned label in column 0 with a stretching text field in column 1, and
			// row 4 holds the Submit panel at the top-right of column 1, whose vertical weight
			// collects spare height below the fields.
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.anchor = GridBagConstraints.NORTHEAST;
			gridBagConstraints6.gridx = 1;
			gridBagConstraints6.gridy = 4;
			gridBagConstraints6.weightx = 1.0D;
			gridBagConstraints6.weighty = 1.0D;
			gridBagConstraints6.fill = GridBagConstraints.NONE;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.insets = new Insets(4, 4, 4, 4);
			gridBagConstraints5.anchor = GridBagConstraints.WEST;
			gridBagConstraints5.gridy = 3;
			jLabel2 = new JLabel();
			jLabel2.setText("Last name:");
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.insets = new Insets(4, 4, 4, 4);
			gridBagConstraints4.anchor = GridBagConstraints.WEST;
			gridBagConstraints4.gridy = 2;
			jLabel1 = new JLabel();
			jLabel1.setText("First name:");
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.insets = new Insets(4, 4, 4, 4);
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			gridBagConstraints3.gridy = 1;
			jLabel = new JLabel();
			jLabel.setText("e-mail:");
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridwidth = 2;
			gridBagConstraints2.insets = new Insets(4, 4, 4, 4);
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.gridy = 0;
			jLabel3 = new JLabel();
			jLabel3.setText("Please provide the following information for your registration:");
			GridBagConstraints gridBagConstraintsx = new GridBagConstraints();
			gridBagConstraintsx.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraintsx.gridx = 1;
			gridBagConstraintsx.gridy = 3;
			gridBagConstraintsx.weightx = 1.0;
			gridBagConstraintsx.insets = new Insets(4, 4, 4, 4);
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints7.gridx = 1;
			gridBagConstraints7.gridy = 2;
			gridBagConstraints7.weightx = 1.0;
			gridBagConstraints7.insets = new Insets(4, 4, 4, 4);
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.insets = new Insets(4, 4, 4, 4);
			jPanel2 = new JPanel();
			jPanel2.setLayout(new GridBagLayout());
			jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
			jPanel2.add(getJTextFieldEmail(), gridBagConstraints);
			jPanel2.add(getJTextFieldFirstName(), gridBagConstraints7);
			jPanel2.add(getJTextFieldLastName(), gridBagConstraintsx);
			jPanel2.add(jLabel3, gridBagConstraints2);
			jPanel2.add(jLabel, gridBagConstraints3);
			jPanel2.add(jLabel1, gridBagConstraints4);
			jPanel2.add(jLabel2, gridBagConstraints5);
			jPanel2.add(getJPanel(), gridBagConstraints6);
		}
		return jPanel2;
	}

	/**
	 * @return jPanel3
	 */
	private JPanel getJPanel3() {
		if (jPanel3 == null) {
			// One column at gridx 1: the heading in row 0, the scrolling product list in row 1
			// taking all spare space, and the Add Key button panel anchored bottom-right in row 2.
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.fill = GridBagConstraints.BOTH;
			gridBagConstraints10.gridy = 1;
			gridBagConstraints10.weightx = 1.0;
			gridBagConstraints10.weighty = 1.0;
			gridBagConstraints10.insets = new Insets(4, 4, 4, 4);
			gridBagConstraints10.gridx = 1;
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 1;
			gridBagConstraints9.anchor = GridBagConstraints.SOUTHEAST;
			gridBagConstraints9.weightx = 1.0D;
			gridBagConstraints9.gridy = 2;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 1;
			gridBagConstraints8.anchor = GridBagConstraints.WEST;
			gridBagConstraints8.insets = new Insets(4, 4, 0, 4);
			gridBagConstraints8.gridy = 0;
			jLabel4 = new JLabel();
			jLabel4.setText("Registered Products:");
			jPanel3 = new JPanel();
			jPanel3.setLayout(new GridBagLayout());
			jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
			jPanel3.add(jLabel4, gridBagConstraints8);
			jPanel3.add(getJPanel1(), gridBagConstraints9);
			jPanel3.add(getJScrollPane(), gridBagConstraints10);
		}
		return jPanel3;
	}

	/**
	 * @return jPanel1
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.insets = new Insets(0, 4, 4, 4);
			gridBagConstraints12.gridy = 0;
			gridBagConstraints12.gridx = 0;
			jPanel1 = new JPanel();
			jPanel1.setLayout(new GridBagLayout());
			jPanel1.add(getJButtonPaste(), gridBagConstraints12);
		}
		return jPanel1;
	}

	/**
	 * @return jButtonPaste
	 */
	private JButton getJButtonPaste() {
		if (jButtonPaste == null) {
			jButtonPaste = new JButton();
			jButtonPaste.setToolTipText("Paste registration key from clipboard..");
			jButtonPaste.setText("Add Key");
			jButtonPaste.addActionListener(new ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Add Key works while the dialog stays open; register refreshes the list
					// itself.
					register();
				}
			});
		}
		return jButtonPaste;
	}

	/**
	 * @return jScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJListProducts());
		}
		return jScrollPane;
	}

	/**
	 * @return jListProducts
	 */
	private JList getJListProducts() {
		if (jListProducts == null) {
			jListProducts = new JList();
			// Not opaque, so the list does not paint its own background.
			jListProducts.setOpaque(false);
		}
		return jListProducts;
	}
	
	/**
	 * Refresh the product list.
	 */
	protected void refreshProducts() {
		// A new model replaces the old one on each call, so products gone from the registry
		// disappear; with no registry the list is set to an empty model.
		DefaultListModel model = new DefaultListModel();
		if(this.productRegistry!=null) {
			String products[] = this.productRegistry.getProducts();
			for(int c=0; c<products.length; c++) {
				model.addElement(products[c]);
			}
		}
		this.getJListProducts().setModel(model);
	}

}
