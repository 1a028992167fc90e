/*
 * PropertyField is a Swing component that shows and edits one property of a bean through a
 * PropertyEditor. refresh picks an editor, loads the property value into it and places a matching
 * child component in grid cell 0. Typed text or a chosen tag is pushed into the editor with
 * setAsText, and the editor value is written back to the property when focus is lost or the custom
 * editor dialog closes. While a child has focus, a small button in cell 1 opens a modal dialog
 * with the editor's custom editor and a panel that builds a new object. Drags carry the current
 * value, and drops reach the property through BeanDropSupport and a bean context.
 */
package com.dravivik.util.beans.components;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.ClassRegistry;
import com.dravivik.util.Filter;
import com.dravivik.util.Platform;
import com.dravivik.util.Sys;
import com.dravivik.util.Tools;
import com.dravivik.util.beans.AbstractBeansToolkit;
import com.dravivik.util.beans.BeanDropSupport;
import com.dravivik.util.beans.BeanEditor;
import com.dravivik.util.beans.ClipboardManager;
import com.dravivik.util.beans.DefaultBeanContext;
import com.dravivik.util.beans.DefaultDragSourceHandler;
import com.dravivik.util.beans.Property;
import com.dravivik.util.beans.editors.ReferencePropertyEditor;
import com.dravivik.util.swing.DocumentAdapter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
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
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.beancontext.BeanContext;
import java.beans.beancontext.BeanContextChild;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class PropertyField 
extends JComponent 
{
	private static final long serialVersionUID = 6265842908653152491L;

	/**
	 * Set lazily by getBeansToolkit from the Platform instance; setting it also copies the drop
	 * support and clipboard manager when the toolkit is an AbstractBeansToolkit.
	 */
	private BeansToolkit beansToolkit;
    private BeanDropSupport beanDropSupport;
    private ClipboardManager clipboardManager;
    private Property property;
    /**
     * The editor actually in use, chosen by refresh; it is replaced only while a property is set.
     */
    private PropertyEditor propertyEditor;
    /**
     * Editor supplied through setPropertyEditor; when present, refresh uses it ahead of the
     * toolkit default.
     */
    private PropertyEditor customPropertyEditor;
    private Component editorComponent;
    private boolean editable;
    private JButton customEditorButton;
    private boolean customEditorButtonVisible;
    private int customEditorButtonWidth = 14;
    private int customEditorButtonHeight = 14;
    /**
     * True while the modal dialog is showing, so that focus loss caused by the dialog does not
     * rebuild the child editor underneath it.
     */
    private boolean customEditorDialogOpen = false;
    private FocusHandler focusHandler = new FocusHandler();
    private KeyHandler    keyHandler = new KeyHandler();
    private PropertyChangeHandler propertyChangeHandler = new PropertyChangeHandler();
    /**
     * Listeners added to this component; KeyHandler forwards the child editor's key events to
     * them, because this component itself never takes focus.
     */
    private List keyListeners = new ArrayList();
    /**
     * Guards refresh against nested calls, such as a property change notification that arrives
     * while a refresh is running.
     */
    private boolean refreshing = false;


    private DropTargetHandler   dropTargetHandler = new DropTargetHandler();
    private DropBeanContext     dropBeanContext   = new DropBeanContext();
    /**
     * Replaced on each initDragSource call, so drag gestures use the handler created most
     * recently.
     */
    private DefaultDragSourceHandler dragSourceHandler;
    private DragGestureHandler       dragGestureHandler = new DragGestureHandler();
    
    
    private static final Logger logger = Logger.getLogger(PropertyField.class.getName()); 

    /**
     * This component is not focusable, so a click on its border area sends a focus request rather
     * than reaching a child.
     */
    protected class MouseHandler extends MouseAdapter { 
        public void mousePressed(MouseEvent e) {
            super.mousePressed(e);
            requestFocus();
        }
    }

    /**
     * Attached to the current child editor; it shows the button on focus gain and applies and
     * refreshes on focus loss.
     */
    protected class FocusHandler extends FocusAdapter {
        public void focusGained(FocusEvent e) {
            super.focusGained(e);
            handleFocusGained(e.getComponent());
        }

        public void focusLost(FocusEvent e) {
            super.focusLost(e);
            handleFocusLost(e.getComponent());
        }
    }

    /**
     * Attached to the child editor. It turns Enter into a click on the custom editor button and
     * passes each key event to the listeners registered on this component.
     */
    protected class KeyHandler extends KeyAdapter {
        public void keyTyped(KeyEvent e) {
            super.keyTyped(e);

            char ch = e.getKeyChar();
            if (ch == '\n') {
                // doClick fires the button's action even while the button is not shown, so Enter
                // opens the dialog at any time.
                getCustomEditorButton().doClick();
            }

            if (!keyListeners.isEmpty()) {
                KeyEvent ke = makeKeyEvent(e);
                Iterator i = keyListeners.iterator();
                for (; i.hasNext();) {
                    KeyListener kl = (KeyListener) i.next();
                    kl.keyTyped(ke);
                }
            }
        }

        /**
         * Builds new KeyEvent instance.
         * 
         * @param e original source KeyEvent instance. 
         * @return a new created KeyEvent, equal the source one, except of event source
         */
        protected KeyEvent makeKeyEvent(final KeyEvent e) {
            // The source is replaced with this component so that outside listeners see the field,
            // not its internal child, as the origin.
            final KeyEvent ke = new KeyEvent(PropertyField.this,
                                             e.getID(),
                                             e.getWhen(),
                                             e.getModifiersEx(),
                                             e.getKeyCode(),
                                             e.getKeyChar(),
                                             e.getKeyLocation());
            return ke;
        }

        public void keyPressed(KeyEvent e) {
            super.keyPressed(e);

            if (!keyListeners.isEmpty()) {
                KeyEvent ke = makeKeyEvent(e);
                Iterator i = keyListeners.iterator();
                for (; i.hasNext();) {
                    KeyListener kl = (KeyListener) i.next();
                    kl.keyPressed(ke);
                }
            }
        }

        public void keyReleased(KeyEvent e) {
            super.keyReleased(e);

            if (!keyListeners.isEmpty()) {
                KeyEvent ke = makeKeyEvent(e);
                Iterator i = keyListeners.iterator();
                for (; i.hasNext();) {
                    KeyListener kl = (KeyListener) i.next();
                    kl.keyReleased(ke);
                }
                // Only keyReleased carries consumption back to the original event, which stops the
                // child from handling a key that an outside listener consumed on release.
                if (ke.isConsumed()) {
                    e.consume();
                }
            }
        }
    }

    /**
     * Installed on a text field's document after its initial text is set, so loading the value
     * does not feed back; each later edit sends the whole text to the editor.
     */
    protected class DocumentHandler extends DocumentAdapter {
        protected void handle(final DocumentEvent e) {
            try {
                final Document doc = e.getDocument();
                final String text = doc.getText(0, doc.getLength());
                updateNonPaintableEditor(text);
            } catch (BadLocationException ex) {
                handleException(ex);
            }
        }
    }

    /**
     * JComboBox reports a DESELECTED event for the old item and then a SELECTED event for the new
     * one; both pass through here, and the last call carries the new choice.
     */
    protected class ItemHandler implements ItemListener {
        public void itemStateChanged(final ItemEvent e) {
            final Object item = e.getItem();
            final String text = item == null ? null : item.toString();
            updateNonPaintableEditor(text);
        }
    }

    /**
     * Registered on the current property only, so any change to that property rebuilds the
     * display.
     */
    protected class PropertyChangeHandler implements PropertyChangeListener {
        public void propertyChange(final PropertyChangeEvent evt) {
            refresh();
        }
    }
    
    
    protected class DropTargetHandler implements DropTargetListener {
        /**
         * Beans enumerated from the transfer during the current drag; drop reuses this list when
         * enumerating from the transferable fails.
         */
        private Collection dropBeans = new ArrayList();
    
        public void dragEnter(final DropTargetDragEvent dtde) {
            final BeanDropSupport bds = getBeanDropSupport();
            // Without drop support the drag is neither accepted nor rejected here.
            if (bds == null) return;

            final Point pos = dtde.getLocation();
            final BeanContext target = getTargetBeanContext(pos.x, pos.y);
    
            dropBeans.clear();
            if (target != null) {
                bds.enumerateDropBeans(target, dtde, dropBeans);
            }
        }
    
        public void dragExit(final DropTargetEvent dte) {
            dropBeans.clear();
        }
    
        public void dragOver(final DropTargetDragEvent dtde) {
            final BeanDropSupport bds = getBeanDropSupport();
            if (bds == null) return;

            final Point pos = dtde.getLocation();
            final BeanContext target = getTargetBeanContext(pos.x, pos.y);
            // getTargetBeanContext returns the shared dropBeanContext regardless of position, so
            // this branch runs only when a subclass returns null.
            if (target == null) {
                dtde.rejectDrag();
                return;
            }
    
            // Enumerates into a temporary list so that a failed enumeration does not clear the
            // beans found earlier.
            final ArrayList temp = new ArrayList();
            final boolean searchSuccess = bds.enumerateDropBeans(target, dtde, temp);
            if ((target != null) && (searchSuccess)) {
                dropBeans.clear();
                dropBeans.addAll(temp);
                
                boolean accepted = false;
                
                final Property prop = getProperty();
                final PropertyDescriptor propDescr = prop == null ? null : prop.getDescriptor();
                final Class propType = propDescr == null ? null : propDescr.getPropertyType();
                
                // A drag is accepted only if the field is editable, the property type is known,
                // and some bean is an instance of that type and is accepted by the drop support.
                // For example, with type Number and beans [String, Integer], the String is skipped
                // and only the Integer goes to acceptDropBean.
                if ((propType != null) && editable) {
                    Iterator i = dropBeans.iterator();
                    for(; i.hasNext();) {
                        Object o = i.next();
                        if (o == null) continue;
                        
                        Class clazz = o.getClass();
                        if (!propType.isAssignableFrom(clazz)) continue;
                        
                        if (bds.acceptDropBean(target, o)) {
                            accepted = true;
                            break;
                        }
                    }
                }
                
                if (accepted) {
                    dtde.acceptDrag(dtde.getDropAction());                    
                } else {
                    dtde.rejectDrag();
                }
            } else {
                // When enumeration fails, the drag is accepted anyway and the decision is left to
                // drop, which rejects it if no beans are known.
                dtde.acceptDrag(dtde.getDropAction());
            }
        }
    
        public void dropActionChanged(DropTargetDragEvent dtde) {
        }
    
        public void drop(final DropTargetDropEvent dtde) {
            final BeanDropSupport bds = getBeanDropSupport();
            if (bds == null) return;

            final Transferable trans = dtde.getTransferable();
            final int dropAction = dtde.getDropAction();
            final Point pos = dtde.getLocation();
            final BeanContext target = getTargetBeanContext(pos.x, pos.y);

            Sys.println(" - Drop target context: "+target);

            final ArrayList temp = new ArrayList();
            // Enumerates from the transferable rather than the drag event, since the drop event
            // carries the actual data.
            final boolean enumSuccess = bds.enumerateDropBeans(target, trans, temp);
            if (enumSuccess) {
                dropBeans.clear();
                dropBeans.addAll(temp);
            }

            Sys.println(" - Drop beans: "+dropBeans.size());

            if (dropBeans.isEmpty()) {
                Sys.println(" - Drop failed!");

                // rejectDrop may throw InvalidDnDOperationException depending on the drop state;
                // it is ignored so that dropComplete(false) still runs.
                try {dtde.rejectDrop();} catch (InvalidDnDOperationException ex) {}
                dtde.dropComplete(false);
                dropBeans.clear();
                return;
            }

            // The drop is accepted before the target is checked, so the later rejectDrop on a null
            // target may throw, which is why that call is wrapped.
            dtde.acceptDrop(dropAction);
            if (target == null) {
                Sys.println("DEBUG: drop target is null!");

                Sys.println(" - Drop failed!");

                try {dtde.rejectDrop();} catch (InvalidDnDOperationException ex) {}
                dtde.dropComplete(false);
                dropBeans.clear();
                return;
            }

            try {
                Sys.println(" - Drop beans..");

                // Beans added to the target context reach the property through
                // DropBeanContext.add.
                bds.dropBeans(dropBeans, target, dropAction);

                Sys.println(" - Drop completed.");

                dtde.dropComplete(true);
                dropBeans.clear();
            } catch (Exception ex) {
                handleException(ex);

                Sys.println(" - Drop failed!");

                try {dtde.rejectDrop();} catch (InvalidDnDOperationException idndoex) {}
                dtde.dropComplete(false);
                dropBeans.clear();
            }
        }
    }

    /**
     * add is overridden so that any bean added to this context is written to the property through
     * drop, and nothing is stored in the context itself.
     */
    protected class DropBeanContext extends DefaultBeanContext {
        private static final long serialVersionUID = -2687119366134219913L;

        public boolean add(Object targetChild) {
            drop(targetChild);
            return true;
        }
    }

    protected class DragGestureHandler implements DragGestureListener {
    
        /**
         * The editor value comes first because it can hold edits not yet applied to the property;
         * the property value is the fallback, and any exception from either source counts as no
         * value.
         */
        public void dragGestureRecognized(DragGestureEvent dge) {
            if (dragSourceHandler == null) return;
    
            Object value = null;

            final PropertyEditor editor = getPropertyEditor();
            if (editor != null) {
                try {
                    value = editor.getValue();
                } catch (Exception e) {
                }
            }
            
            if (value == null) {
                final Property prop = getProperty();
                if (prop != null) {
                    try {
                        value = prop.getValue();
                    } catch (Exception e) {
                    }
                }
            }
            
            // With neither an editor value nor a property value there is nothing to carry, so no
            // drag starts.
            if (value == null) {
                return;
            }

            final ArrayList beans = new ArrayList();
            beans.add(value);
            
            // The drop support is read again on each gesture because setBeansToolkit can replace
            // it at any time.
            dragSourceHandler.setBeanDropSupport(getBeanDropSupport());
            dragSourceHandler.startDrag(dge, beans);
        }
    }


    
    public PropertyField() {
        initPropertyField();
    }

    /**
     * The field is not focusable, so focus and key input go to the child editor; size runs from
     * 24x20 to 1024x50. The field is both a drop target and a drag source, and each child
     * installed later gets the same wiring.
     */
    protected void initPropertyField() {
        editable = true;
        setLayout(new GridBagLayout());
        setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        setFocusable(false);
        addMouseListener(new MouseHandler());
        setMinimumSize(new Dimension(24, 20));
        setMaximumSize(new Dimension(1024, 50));

        final DropTarget dt = new DropTarget(this, dropTargetHandler);
        setDropTarget(dt);
        initDragSource(this);
    }

    protected void initDragSource(final Component comp) {
        final DragSource ds = new DragSource();
        dragSourceHandler = new DefaultDragSourceHandler();
        ds.addDragSourceListener(dragSourceHandler);

        // Copy, move and link are all offered, and the drop target picks the actual action.
        final int actions = DnDConstants.ACTION_COPY_OR_MOVE | DnDConstants.ACTION_LINK;

        final DragGestureRecognizer dgr = ds.createDefaultDragGestureRecognizer(comp, actions, dragGestureHandler);
        dgr.getComponent();
    }

    public Property getProperty() {
        return property;
    }

    /**
     * The change listener moves from the old property to the new one, so only the current property
     * triggers refreshes.
     */
    public void setProperty(final Property newProperty) {
        if (property != null) {
            property.removePropertyChangeListener(propertyChangeHandler);
        }
        property = newProperty;
        if (property != null) {
            property.addPropertyChangeListener(propertyChangeHandler);
        }
        refresh();
    }

    /**
     * Chooses the editor in this order: the custom editor, the toolkit's default for the
     * descriptor, and finally a ReferencePropertyEditor, so the editor is never null past this
     * point. It then loads the value and swaps in a new child. Any failure is logged and leaves an
     * empty focusable panel in place.
     */
    public void refresh() {
        if (refreshing) return;
        
        try {
            refreshing = true;
            
            final BeansToolkit btk = getBeansToolkit();
            final Property p = getProperty();
            final PropertyDescriptor pd = p == null ? null : p.getDescriptor();
            
            PropertyEditor editor = customPropertyEditor;
            if ((editor == null) && (btk != null) && (pd != null)) {
                editor = btk.getDefaultPropertyEditor(pd);
            }
            if (editor == null) {
                editor = new ReferencePropertyEditor();
            }
            
            
            Component editorComp = null;
            if ((editor != null) && (p != null)) {
                propertyEditor = editor;
                final Object value = p.getValue();
                
                try {
                    // BeanEditors receive the toolkit, the bean's own context when the value is a
                    // BeanContextChild, and the bean itself; other editors only get setValue.
                    if (editor instanceof BeanEditor) {
                        final BeanEditor be = (BeanEditor) editor;
                        be.setBeansToolkit(btk);
                        
                        BeanContext bc = null;
                        if ((value != null) && (value instanceof BeanContextChild)) {
                            bc = ((BeanContextChild) value).getBeanContext();
                        }
                        be.setBeanContextOfBean(bc);
                        be.setBean(value);

                    } else {
                        editor.setValue(value);
                    }
                } catch (NullPointerException e) {
                    // Editors that cannot handle a null value are tolerated, but a
                    // NullPointerException raised for a non-null value is rethrown to the outer
                    // handler.
                    if (value != null) throw e;
                }
                
                editorComp = createPropertyEditorComponent(editor);
            }

            
            // Reached only when no property is set, since the editor is never null here. For
            // example, with no property the child becomes an empty focusable panel of the minimum
            // size, 24x20.
            if (editorComp == null) {
                final JPanel dummy = new JPanel();
                dummy.setPreferredSize(getMinimumSize());
                dummy.setFocusable(true);
                editorComp = dummy;
            }
                
            if (editorComp instanceof JComponent) {
                // The child follows this component's opacity so the etched border area and the
                // editor look alike.
                final boolean opaque = isOpaque();
                ((JComponent) editorComp).setOpaque(opaque);
            }
            setEditorComponent(editorComp);

        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            
            final JPanel dummy = new JPanel();
            dummy.setPreferredSize(getMinimumSize());
            dummy.setFocusable(true);
            setEditorComponent(dummy);
            
        } finally {
            refreshing = false;
        }
    }
    
    /**
     * Components are chosen in this order: a paintable delegate for paintable editors, the editor
     * itself when it is a Component, a combo box of its tags, and otherwise a text field. Only the
     * paintable delegate receives the editable flag.
     */
    protected Component createPropertyEditorComponent(final PropertyEditor editor) {
        if (editor.isPaintable()) {
            final PaintablePropertyEditorDelegate editorComp = new PaintablePropertyEditorDelegate();
            editorComp.setEditable(editable);
            editorComp.setPropertyEditor(editor);
            return editorComp;

        } else if (editor instanceof Component) {
            return (Component) editor;

        } else {
            final Object value = editor.getValue();
            String text = null;
            if (value != null) {
                // getAsText is only asked for when a value exists; otherwise the combo box selects
                // no matching tag and the text field starts empty.
                text = editor.getAsText();
            }
            final String[] tags = editor.getTags();
            if ((tags != null) && (tags.length > 0)) {
                final JComboBox combo = new JComboBox();
                combo.setFocusable(true);
                combo.setBorder(new CompoundBorder());
                combo.setEditable(false);
                for(int i = 0; i < tags.length; i++) {
                    combo.addItem(tags[i]);
                }
                combo.setSelectedItem(text);
                combo.addItemListener(new ItemHandler());
                return combo;
                
            } else {
                final JTextField textField = new JTextField();
                textField.setFocusable(true);
                textField.setBorder(new CompoundBorder());
                if (text == null) text = "";
                textField.setText(text);
                // The caret is placed at the start so a long value shows its beginning rather than
                // its end.
                textField.setCaretPosition(0);
                textField.getDocument().addDocumentListener(new DocumentHandler());
                return textField;
            }
        }
    }

	public BeansToolkit getBeansToolkit() {
		if (beansToolkit == null) {
			setBeansToolkit(Platform.getInstance().getBeansToolkit());
		}
		return beansToolkit;
	}

	public void setBeansToolkit(BeansToolkit beansToolkit) {
		this.beansToolkit = beansToolkit;
		
		// Drop support and clipboard manager come only from an AbstractBeansToolkit; other
		// toolkits leave the current ones as they were.
		if ((beansToolkit != null) && (beansToolkit instanceof AbstractBeansToolkit)) {
			AbstractBeansToolkit abt = (AbstractBeansToolkit) beansToolkit;
			setBeanDropSupport(abt.getBeanDropSupport());
			setClipboardManager(abt.getClipboardManager());
		}
	}
	
    public boolean isEditable() {
        return editable;
    }
    
    /**
     * Refreshes so that a new child is built, which passes the flag on to a paintable delegate.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        refresh();
    }
    
    protected void handleFocusGained(Component comp) {
        if (editable) {
            setCustomEditorButtonVisible(true);
        }
    }
    
    /**
     * Hides the button, writes the editor value to the property, and rebuilds the child. The
     * rebuild is skipped while the dialog is open, because openCustomEditor applies and refreshes
     * itself once the dialog closes.
     */
    protected void handleFocusLost(final Component comp) {
        setCustomEditorButtonVisible(false);
        
        applyPropertyValue();
        if (!customEditorDialogOpen) refresh();
    }

    protected  JButton createCustomEditorButton() {
        final JButton b = new JButton();
        b.setText("");
        b.setBorderPainted(true);
        b.setContentAreaFilled(true);
        b.setFocusable(false);
        b.setOpaque(false);
        b.setMargin(new Insets(0, 0, 0, 0));
        b.setIcon(new ImageIcon(getClass().getResource("/com/dravivik/util/beans/editors/icons/genericvariable_obj.gif")));
        b.setPreferredSize(new Dimension(customEditorButtonWidth, customEditorButtonHeight));
        b.setMaximumSize(b.getPreferredSize());
        b.setMinimumSize(b.getPreferredSize());
        
        b.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {   
                openCustomEditor();
            }
        });
        
        return b;
    }
    
    public JButton getCustomEditorButton() {
        if (customEditorButton == null) {
            setCustomEditorButton(createCustomEditorButton());
        }
        return customEditorButton;
    }

    protected void setCustomEditorButton(JButton customEditorButton) {
        this.customEditorButton = customEditorButton;
    }

    public boolean isCustomEditorButtonVisible() {
        return customEditorButtonVisible;
    }
    
    /**
     * The early return keeps the button from being added or removed twice. The button sits in cell
     * 1 with no weight, so the editor in cell 0 takes all spare width.
     */
    protected synchronized void setCustomEditorButtonVisible(final boolean customEditorButtonVisible) {
        if (this.customEditorButtonVisible == customEditorButtonVisible) return;
        
        this.customEditorButtonVisible = customEditorButtonVisible;
        final JButton button = getCustomEditorButton();
        if (customEditorButtonVisible) {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx   = 1; 
            gbc.gridy   = 0;
            
            add(button, gbc);
        } else {
            remove(button);
        }
        validate();
        repaint();
    }

    protected Component createCustomEditor() {
        if (propertyEditor != null) {
            return propertyEditor.getCustomEditor();
        }
        
        return null;
    }
    
    protected Component getEditorComponent() {
        return editorComponent;
    }

    /**
     * Listeners are removed from the old child before it leaves, so events are not forwarded
     * twice. Each new child gets its own drop target and drag recognizer, because it covers this
     * component and would otherwise receive the gestures itself.
     */
    protected synchronized void setEditorComponent(final Component newEditorComponent) {
        if (editorComponent == newEditorComponent) return;
        
        if (editorComponent != null) {
            editorComponent.removeFocusListener(focusHandler);
            editorComponent.removeKeyListener(keyHandler);
            remove(editorComponent);
        }
        
        editorComponent = newEditorComponent;
        if (editorComponent != null) {
            editorComponent.addFocusListener(focusHandler);
            editorComponent.addKeyListener(keyHandler);

            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx   = 0; 
            gbc.gridy   = 0;
            gbc.fill        = GridBagConstraints.BOTH;
            gbc.anchor      = GridBagConstraints.WEST;
            gbc.weightx     = 1.0D;
            gbc.weighty     = 1.0D;
            
            add(editorComponent, gbc);

            final DropTarget dropTarget = new DropTarget(editorComponent, dropTargetHandler);
            editorComponent.setDropTarget(dropTarget);

            initDragSource(editorComponent);
        }
        validate();
        repaint();
    }
    
    
    /**
     * Listeners are also kept in keyListeners, because this component is not focusable and gets
     * key events only through KeyHandler's forwarding.
     */
    public synchronized void addKeyListener(KeyListener l) {
        super.addKeyListener(l);
        if (l != null) {
            keyListeners.add(l);
        }
    }
    
    public synchronized void removeKeyListener(KeyListener l) {
        super.removeKeyListener(l);
        if (l != null) {
            keyListeners.remove(l);
        }
    }

    protected void handleException(final Throwable e) {
        logger.log(Level.SEVERE, e.getMessage(), e);
    }

    /**
     * Builds a modal dialog with a Custom tab when the editor offers a custom editor, and a Create
     * tab when a toolkit, property and editor exist. The call blocks until the dialog is closed,
     * then writes the editor value to the property and refreshes.
     */
    public void openCustomEditor() {
        try {
            customEditorDialogOpen = true;

            final JDialog dialog = new JDialog();
            
            final JPanel  contentPane = new JPanel();
            contentPane.setOpaque(true);
            contentPane.setLayout(new GridLayout(1, 1));   
                        
            final JTabbedPane tabbedPane = new JTabbedPane();
            tabbedPane.setOpaque(false);
            
            final Component custom = createCustomEditor();
            if (custom != null) {
                String title = "Custom";
                Icon icon = null;
                String tip = "Custom editor";
                
                final JPanel panel = new JPanel();
	            panel.setOpaque(true);
	            panel.setLayout(new GridLayout(1, 1));   
                panel.add(custom);
                
                tabbedPane.addTab(title, icon, panel, tip);
            }

            // This reads the field rather than getBeansToolkit, so the Create tab appears only
            // after the toolkit has been set or fetched once.
            if ((beansToolkit != null) && (property != null) && (propertyEditor != null)) {
                final NewObjectPanel newObjectPanel = new NewObjectPanel();
                
                final ClassRegistry classReg = beansToolkit.getClassRegistry();
                newObjectPanel.setClassRegistry(classReg);
                
                Filter classFilter = null;
                int emptySearchAction = ClassChooser.EMPTY_DO_NOTHING;

                final PropertyDescriptor descr = property.getDescriptor();
                if (descr != null) {
	                final Class propType = descr.getPropertyType();
	                if (propType != null) {
	                    // Classes offered for creation must have a public constructor and be
	                    // assignable to the property type.
	                    classFilter = new ClassChooser.MultiClassFilter(
	                            new Filter[] {
	                                    new ClassChooser.PublicConstructorClassFilter(),
	                                    new ClassChooser.AssignableFromClassFilter(classReg, propType.getName())
	                            });
	                    
	                    // For a property typed as Object an empty search does nothing, which
	                    // avoids listing every registered class; narrower types list all matching
	                    // classes.
	                    if (propType != Object.class) {
	                        emptySearchAction = ClassChooser.EMPTY_SEARCH_ALL;
	                    }
	                }
                }
                newObjectPanel.setClassFilter(classFilter);
                newObjectPanel.setEmptySearchAction(emptySearchAction);
                
                
                newObjectPanel.addActionListener(new ActionListener() {
                    public void actionPerformed(final ActionEvent ev) {
                        try {
                            final Constructor constr = newObjectPanel.getSelectedConstructor();
                            if (constr == null) return;
                            
                            final Object[] params = newObjectPanel.getParameterValues();
                            // The new object is built from the chosen constructor and the entered
                            // parameters and goes into the editor only. It reaches the property
                            // through applyPropertyValue after the modal call returns.
                            final Object newObj = constr.newInstance(params);
                            
                            propertyEditor.setValue(newObj);
                            dialog.dispose();
                            
                        } catch (Exception e) {
                            handleException(e);
                        }
                    }
                });
                
                newObjectPanel.setPreferredSize(new Dimension(300, 200));
                
                String title = "Create";
                Icon icon = null;
                String tip = "Create new object";
                
                tabbedPane.addTab(title, icon, newObjectPanel, tip);
            }
            
            contentPane.add(tabbedPane);

            dialog.setTitle("Property Editor");
            dialog.setContentPane(contentPane);
            dialog.pack();
            
            int x = 0;
            int y = 0;
            final Window win = SwingUtilities.windowForComponent(this);
            if (win != null) {
                final Point p = new Point(0, 0);
                
                final Dimension pref = dialog.getSize();
                if (pref != null) {
                    // Aligns the dialog's right edge with the field's right edge, just below the
                    // field. For example, a 200x20 field and a 300-wide dialog give (-100, 20)
                    // relative to the field before conversion to screen coordinates.
                    p.x = getWidth() - pref.width;
                    p.y = getHeight();
                }
                
                SwingUtilities.convertPointToScreen(p, this);
                x = p.x;
                y = p.y;
            }
            
            dialog.setLocation(x, y);
           
            KeyListener keyListener = new KeyAdapter() {
                public void keyTyped(KeyEvent e) {
                    super.keyTyped(e);
                    
                    char ch = e.getKeyChar();
                    // Enter and Escape both just close the dialog, and in either case the current
                    // editor value is applied after the modal call returns.
                    switch (ch) {
                        case '\n' : {
                            dialog.dispose();
                            break;
                        }
                        case '\u001b' : {
                            dialog.dispose();
                            break;
                        }
                    }
                }
            };
            
            tabbedPane.addKeyListener(keyListener);
            dialog.addKeyListener(keyListener);

            Tools.ensureWindowFitsScreen(dialog);

            dialog.setModal(true);
            // setVisible blocks here because the dialog is modal, so the steps below run only
            // after the dialog is disposed.
            dialog.setVisible(true);

            applyPropertyValue();
            
            refresh();
            
            if (editorComponent != null) {
                editorComponent.requestFocus();
            }
            
            
        } catch (Exception e) {
            handleException(e);

        } finally {
            customEditorDialogOpen = false;
        }   
    }

    /**
     * Width is the same whether the button is shown or hidden. For example, a layout size of
     * 100x18 with a minimum height of 20 becomes 100x20, and with the button hidden it becomes
     * 115x20, since 100 + 14 + 1 = 115 and max(20, 14) = 20.
     */
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        
        Dimension dim = super.getPreferredSize();
        if (dim.height < getMinimumSize().height) {
            dim.height = getMinimumSize().height;
        }

        // While shown, the button is already part of the layout, so its room is included in the
        // superclass size.
        if (customEditorButtonVisible) {
            return dim;
        }
        
        // reserve room for the custom editor button while it is hidden
        int w = dim.width + customEditorButtonWidth+1;
        int h = Math.max(dim.height, customEditorButtonHeight);
        return new Dimension(w, h);
    }

	public BeanDropSupport getBeanDropSupport() {
		return beanDropSupport;
	}

	public void setBeanDropSupport(BeanDropSupport beanDropSupport) {
		this.beanDropSupport = beanDropSupport;
	}

	public ClipboardManager getClipboardManager() {
		return clipboardManager;
	}

	public void setClipboardManager(ClipboardManager clipboardManager) {
		this.clipboardManager = clipboardManager;
	}

	public PropertyEditor getPropertyEditor() {
		return propertyEditor;
	}

	/**
	 * Setting the same editor again is ignored, which avoids a needless rebuild.
	 */
	public void setPropertyEditor(final PropertyEditor newPropertyEditor) {
		if (customPropertyEditor == newPropertyEditor) return;
		
		customPropertyEditor = newPropertyEditor;
		refresh();
	}

	/**
	 * Failed text is shown in red and accepted text in this component's foreground. A
	 * NullPointerException or NumberFormatException from setAsText only turns the text red, while
	 * other exceptions are also logged.
	 */
	protected void updateNonPaintableEditor(final String newValueAsText) {
		boolean failed = true;
		try {
			if (propertyEditor != null) {
				propertyEditor.setAsText(newValueAsText);
			}
			failed = false;
			
		} catch (NullPointerException e) {
			failed = true;
			
		} catch (NumberFormatException e) {
			failed = true;
			
		} catch (Exception e) {
			failed = true;
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		
		if (failed) {
			editorComponent.setForeground(Color.red);
		} else {
			editorComponent.setForeground(getForeground());
		}
	}
	
	/**
	 * Writes the editor's value whether it changed or not; a read-only field never writes.
	 */
	protected void applyPropertyValue() {
        if (!editable) return;
        
        if ((property != null) && (propertyEditor != null)) {
        	try {
        		final Object newValue = propertyEditor.getValue();
        		property.setValue(newValue);
        	} catch (Exception e) {
        		handleException(e);
        	}
        }
	}

	/**
	 * Reads the property, not the editor, so text edits that have not been applied yet are not
	 * included.
	 */
	public Object getValue() throws Exception {
		final Property p = getProperty();
		return p == null ? null : p.getValue();
	}

	
    protected BeanContext getTargetBeanContext(final int x, final int y) {
        return dropBeanContext;
    }

    /**
     * Called for each bean added to dropBeanContext. Failures when writing are logged, and the
     * refresh still runs so the display matches the property.
     */
    protected void drop(final Object newValue) {
        try {
            if (property != null) {
                property.setValue(newValue);
            }
        } catch (Exception e) {
            handleException(e);
        }
        refresh();
    }
	
	
}
