package com.dravivik.util.beans.editors;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditor;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Custom editor of a {@link ComplexPropertyEditor}: lists the elements and
 * offers Add, Insert, Remove and Set as far as the editor supports them. New
 * elements come from the editor's {@code createElement()}; every change goes
 * through the editor, which then reports its value as changed.
 */
public class DefaultComplexCustomEditor extends JPanel {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = Logger.getLogger(DefaultComplexCustomEditor.class.getName());

    private ComplexPropertyEditor propertyEditor;
    private final DefaultListModel listModel = new DefaultListModel();
    private final JList list = new JList(listModel);
    private final JButton add = new JButton("Add");
    private final JButton insert = new JButton("Insert");
    private final JButton remove = new JButton("Remove");
    private final JButton set = new JButton("Set");

    public DefaultComplexCustomEditor() {
        super(new BorderLayout(4, 4));
        JPanel buttons = new JPanel(new GridLayout(0, 1, 2, 2));
        buttons.add(add);
        buttons.add(insert);
        buttons.add(remove);
        buttons.add(set);
        JPanel east = new JPanel(new BorderLayout());
        east.add(buttons, BorderLayout.NORTH);
        add(new JScrollPane(list), BorderLayout.CENTER);
        add(east, BorderLayout.EAST);

        ActionListener handler = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleAction(e.getSource());
            }
        };
        add.addActionListener(handler);
        insert.addActionListener(handler);
        remove.addActionListener(handler);
        set.addActionListener(handler);
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                checkEnable();
            }
        });
    }

    /** Sets the edited editor and shows its elements. */
    public void setPropertyEditor(ComplexPropertyEditor editor) {
        propertyEditor = editor;
        refresh();
    }

    /** Reloads the element list from the editor. */
    protected void refresh() {
        listModel.clear();
        Iterator i = propertyEditor == null ? null : propertyEditor.getElements();
        while (i != null && i.hasNext()) listModel.addElement(i.next());
        checkEnable();
    }

    private void checkEnable() {
        ComplexPropertyEditor ed = propertyEditor;
        boolean sel = list.getSelectedIndex() >= 0;
        add.setEnabled(ed != null && ed.supportsAddElement());
        insert.setEnabled(ed != null && sel && ed.supportsInsertElementAt());
        remove.setEnabled(ed != null && sel && (ed.supportsRemoveElementAt() || ed.supportsRemoveElement()));
        set.setEnabled(ed != null && sel && ed.supportsSetElementAt());
    }

    /** Carries out a button's operation on the editor. */
    protected void handleAction(Object button) {
        ComplexPropertyEditor ed = propertyEditor;
        int i = list.getSelectedIndex();
        try {
            if (button == remove) {
                if (ed.supportsRemoveElementAt()) ed.removeElementAt(i);
                else ed.removeElement(listModel.get(i));
            } else {
                Object element = ed.createElement();
                if (element == null) return;
                if (button == add) ed.addElement(element);
                else if (button == insert) ed.insertElementAt(element, i);
                else ed.setElementAt(element, i);
            }
            if (ed instanceof PropertyEditor) {
                PropertyEditor ped = (PropertyEditor) ed;
                ped.setValue(ped.getValue());
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, e.getMessage(), e);
        }
        refresh();
    }
}
