package com.dravivik.util.beans;

import static org.junit.Assert.*;

import com.dravivik.util.beans.components.BeanListCellRenderer;
import com.dravivik.util.beans.components.FeatureLabel;
import com.dravivik.util.beans.components.FeatureLabelToolkit;
import com.dravivik.util.beans.components.InvokeMethodPanel;
import com.dravivik.util.beans.components.NewObjectDialog;
import com.dravivik.util.beans.components.PropertyField;
import com.dravivik.util.beans.customizers.BeanListCustomizer;
import com.dravivik.util.beans.customizers.BeanTreeCustomizer;
import com.dravivik.util.beans.customizers.PropertySheetCustomizer;
import com.dravivik.util.beans.editors.DefaultComplexCustomEditor;
import com.dravivik.util.beans.editors.FileTargetPropertyEditor;
import com.dravivik.util.beans.editors.ListPropertyEditor;
import com.dravivik.util.beans.editors.PointPropertyEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.beans.FeatureDescriptor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The toolkit windows given a bean, driven through their own components.
 */
public class BeansToolkitJobsTest {

    /** The bean shown. */
    public static class Bean {
        private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
        private String name = "Alpha";
        private int count = 3;
        private Point location = new Point(1, 2);
        private File file = new File("/tmp");
        public void addPropertyChangeListener(PropertyChangeListener l) { pcs.addPropertyChangeListener(l); }
        public void removePropertyChangeListener(PropertyChangeListener l) { pcs.removePropertyChangeListener(l); }
        public String getName() { return name; }
        public void setName(String v) { String o = name; name = v; pcs.firePropertyChange("name", o, v); }
        public int getCount() { return count; }
        public void setCount(int v) { int o = count; count = v; pcs.firePropertyChange("count", o, v); }
        public Point getLocation() { return location; }
        public void setLocation(Point v) { Point o = location; location = v; pcs.firePropertyChange("location", o, v); }
        public File getFile() { return file; }
        public void setFile(File v) { File o = file; file = v; pcs.firePropertyChange("file", o, v); }
    }

    private static DefaultBeansToolkit toolkit() {
        DefaultBeansToolkit btk = new DefaultBeansToolkit(new TestClassRegistry(new Class[] {Point.class, ArrayList.class}));
        btk.registerPropertyEditorClass(Point.class, PointPropertyEditor.class);
        btk.registerPropertyEditorClass(File.class, FileTargetPropertyEditor.class);
        return btk;
    }

    static <T> T find(Container root, Class<T> type, int n) {
        List found = new ArrayList();
        collect(root, type, found);
        return found.size() > n ? type.cast(found.get(n)) : null;
    }

    private static void collect(Container root, Class type, List dst) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) dst.add(c);
            if (c instanceof Container) collect((Container) c, type, dst);
        }
    }

    private static boolean editText(JTable t, int row, String text) {
        assertTrue(t.editCellAt(row, 0));
        find((Container) t.getEditorComponent(), JTextField.class, 0).setText(text);
        boolean ok = t.getCellEditor().stopCellEditing();
        if (t.isEditing()) t.getCellEditor().cancelCellEditing();
        return ok;
    }

    private static int row(JTable t, String property) {
        for (int r = 0; r < t.getRowCount(); r++) {
            if (((FeatureDescriptor) t.getModel().getValueAt(r, -1)).getName().equals(property)) return r;
        }
        return -1;
    }

    @Test
    public void propertySheetSetsCellValuesOnBean() {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless()); // the sheet installs a drop target
        Bean bean = new Bean();
        bean.setName(null);
        PropertySheetCustomizer sheet = new PropertySheetCustomizer();
        sheet.setBeansToolkit(toolkit());
        sheet.setObject(bean);
        JTable t = sheet.getTable();
        assertEquals(5, t.getRowCount()); // class, count, file, location, name
        assertTrue(t.editCellAt(row(t, "name"), 0));
        assertEquals("", find((Container) t.getEditorComponent(), JTextField.class, 0).getText()); // not "null"
        t.getCellEditor().cancelCellEditing();
        assertTrue(editText(t, row(t, "name"), "Beta"));
        assertTrue(editText(t, row(t, "count"), "42"));
        assertFalse(editText(t, row(t, "count"), "forty"));
        assertTrue(editText(t, row(t, "location"), "7,8"));
        assertTrue(editText(t, row(t, "file"), "/etc/hosts"));
        assertEquals("Beta", bean.getName());
        assertEquals(42, bean.getCount());
        assertEquals(new Point(7, 8), bean.getLocation());
        assertEquals(new File("/etc/hosts"), bean.getFile());
    }

    @Test
    public void complexCustomEditorWritesListThroughEditor() {
        ListPropertyEditor ed = new ListPropertyEditor();
        ed.setValue(new ArrayList(Arrays.asList("a", "b")));
        final List events = new ArrayList();
        ed.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) { events.add(evt); }
        });
        DefaultComplexCustomEditor custom = (DefaultComplexCustomEditor) ed.getCustomEditor();
        JList list = find(custom, JList.class, 0);
        assertEquals(2, list.getModel().getSize());
        list.setSelectedIndex(0);
        JButton remove = null;
        for (int i = 0; (remove = find(custom, JButton.class, i)) != null && !"Remove".equals(remove.getText()); i++);
        remove.doClick();
        assertEquals(Arrays.asList("b"), ed.getValue());
        assertEquals(1, events.size());
        assertEquals(1, list.getModel().getSize());
    }

    @Test
    public void beanTreeShowsPropertiesAndEditsThem() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless()); // the tree installs a drop target
        final Bean bean = new Bean();
        final BeanTreeCustomizer c = new BeanTreeCustomizer();
        c.setBeansToolkit(toolkit());
        c.setObject(bean);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JTree tree = find(c, JTree.class, 0);
                tree.expandRow(0);
                int nameRow = -1;
                for (int r = 0; r < tree.getRowCount(); r++) {
                    if (String.valueOf(tree.getPathForRow(r).getLastPathComponent()).contains("name")) nameRow = r;
                }
                assertTrue(nameRow > 0);
                tree.setSelectionRow(nameRow);
                tree.startEditingAtPath(tree.getPathForRow(nameRow));
                assertTrue(tree.isEditing());
                find(tree, JTextField.class, 0).setText("Gamma");
                assertTrue(tree.stopEditing());
            }
        });
        assertEquals("Gamma", bean.getName());
    }

    @Test
    public void beanListShowsBeans() {
        DefaultBeansToolkit btk = toolkit();
        BeanListCustomizer c = new BeanListCustomizer();
        c.setBeansToolkit(btk);
        BeanArrayList beans = new BeanArrayList();
        beans.add(new Point(5, 6));
        beans.add("text");
        c.setObject(beans);
        assertSame(beans.get(1), c.getBeanAt(1));
        Component r = new BeanListCellRenderer(btk, new FeatureLabelToolkit()).getListCellRendererComponent(null, beans.get(0), 0, true, false);
        assertEquals(String.valueOf(beans.get(0)), find((Container) r, FeatureLabel.class, 0).getText());
    }

    // the user leaves the field: its value is applied
    private static void leave(Component c) {
        FocusEvent e = new FocusEvent(c, FocusEvent.FOCUS_LOST);
        for (java.awt.event.FocusListener l : c.getFocusListeners()) l.focusLost(e);
    }

    @Test
    public void newObjectDialogCreatesObject() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless()); // property fields install drop targets
        NewObjectDialog dialog = new NewObjectDialog();
        dialog.getNewObjectPanel().setBeansToolkit(toolkit());
        JButton create = null;
        for (int i = 0; (create = find(dialog, JButton.class, i)) != null && create.isEnabled(); i++);
        assertEquals("Create", create.getText()); // no class chosen: Create is disabled

        find(dialog, JTextField.class, 0).setText("point");
        JList classes = find(dialog, JList.class, 0);
        for (int i = 0; i < 50 && classes.getModel().getSize() < 1; i++) Thread.sleep(100);
        assertEquals(1, classes.getModel().getSize());
        classes.setSelectedIndex(0);
        assertEquals(Point.class, dialog.getSelectedBeanType());
        assertTrue(create.isEnabled()); // a class is chosen

        JComboBox cons = find(dialog, JComboBox.class, 0);
        for (int i = 0; i < cons.getItemCount(); i++) {
            if (((Constructor) cons.getItemAt(i)).getParameterTypes().length == 2
                    && ((Constructor) cons.getItemAt(i)).getParameterTypes()[0] == Integer.TYPE) cons.setSelectedIndex(i);
        }
        assertTrue(create.isEnabled());
        PropertyField x = find(dialog, PropertyField.class, 0);
        PropertyField y = find(dialog, PropertyField.class, 1);
        JTextField xText = find(x, JTextField.class, 0);
        xText.setText("abc");
        assertEquals(Color.red, xText.getForeground()); // the field's own check
        xText.setText("3");
        leave(xText);
        JTextField yText = find(y, JTextField.class, 0);
        yText.setText("4");
        leave(yText);

        Object created = dialog.getSelectedConstructor().newInstance(dialog.getParameterValues());
        assertEquals(new Point(3, 4), created);
    }

    @Test
    public void invokePanelTellsOverloadsApart() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless()); // property fields install drop targets
        InvokeMethodPanel panel = new InvokeMethodPanel();
        panel.setBeansToolkit(toolkit());
        panel.setObject(new ArrayList());
        assertEquals("add", panel.getSelectedMethod().getName()); // the first method shows its parameters
        assertEquals(panel.getSelectedMethod().getParameterTypes().length, panel.getParameterValues().length);
        java.lang.reflect.Method removeAt = ArrayList.class.getMethod("remove", Integer.TYPE);
        panel.setSelectedMethod(removeAt);
        assertEquals(removeAt, panel.getSelectedMethod());
        panel.setSelectedMethod(ArrayList.class.getMethod("remove", Object.class));
        assertEquals(Object.class, panel.getSelectedMethod().getParameterTypes()[0]);
    }

    @Test
    public void toolkitMainsOpenTheirFrame() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        Class[] mains = {com.dravivik.util.beans.editors.FileCustomEditor.class, NewObjectDialog.class,
                com.dravivik.util.beans.components.ReferenceField.class, com.dravivik.util.beans.components.ReferenceChooser.class,
                com.dravivik.util.beans.customizers.BeanTableCustomizer.class, com.dravivik.util.beans.customizers.PropertyTableCustomizer.class,
                BeanTreeCustomizer.class, BeanListCustomizer.class};
        for (int i = 0; i < mains.length; i++) {
            mains[i].getMethod("main", new Class[] {String[].class}).invoke(null, new Object[] {new String[0]});
            Frame shown = null;
            for (Frame f : Frame.getFrames()) if (f.isShowing()) shown = f;
            assertNotNull(mains[i].getName(), shown);
            assertTrue(mains[i].isInstance(((javax.swing.JFrame) shown).getContentPane()));
            assertTrue(shown.getWindowListeners().length > 0); // the main's close handler
            shown.dispose();
        }
    }
}
