package com.dravivik.util.beans;

import static org.junit.Assert.*;

import com.dravivik.util.DefaultParameter;
import com.dravivik.util.Parameter;
import com.dravivik.util.beans.customizers.CollectionCustomizer;
import com.dravivik.util.beans.customizers.MapCustomizer;
import com.dravivik.util.beans.editors.DimensionPropertyEditor;
import com.dravivik.util.beans.editors.FilePropertyEditor;
import com.dravivik.util.beans.editors.ImageFilePropertyEditor;
import com.dravivik.util.beans.editors.ListPropertyEditor;
import com.dravivik.util.beans.editors.PointPropertyEditor;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The rules the toolkit windows rest on: type mapping, property access, editors' text conversion.
 */
public class BeansToolkitTest {

    /** A bean with a bound property, as the customizers show. */
    public static class Bean {
        private final java.beans.PropertyChangeSupport pcs = new java.beans.PropertyChangeSupport(this);
        private int count;
        public void addPropertyChangeListener(PropertyChangeListener l) { pcs.addPropertyChangeListener(l); }
        public void removePropertyChangeListener(PropertyChangeListener l) { pcs.removePropertyChangeListener(l); }
        public int getCount() { return count; }
        public void setCount(int v) { int o = count; count = v; pcs.firePropertyChange("count", o, v); }
    }

    private final DefaultBeansToolkit btk = new DefaultBeansToolkit(new TestClassRegistry(new Class[0]));

    private static List list(Iterator i) {
        List rc = new ArrayList();
        while (i.hasNext()) rc.add(i.next());
        return rc;
    }

    @Test
    public void typeMappingByNameAndHierarchy() throws Exception {
        // as InfectionLauncher.initBeansToolkit registers the TypeMapping extensions
        TypeMapping m = new TypeMapping();
        m.setSource("java.util.Collection");
        m.setTarget(CollectionCustomizer.class.getName());
        btk.registerCustomizerClass(m.getSource(), m.getTarget());
        btk.registerCustomizerClass("java.util.Map", MapCustomizer.class.getName());
        btk.registerCustomizerClass("java.util.Map", "no.such.Customizer");
        btk.registerPropertyEditorClass("java.util.List", ListPropertyEditor.class.getName());
        btk.registerPropertyEditorClass(Point.class, PointPropertyEditor.class);

        assertEquals(Arrays.asList(CollectionCustomizer.class), list(btk.getCustomizerClasses(ArrayList.class)));
        assertEquals(Arrays.asList(MapCustomizer.class), list(btk.getCustomizerClasses(new HashMap())));
        assertTrue(btk.getPropertyEditor(ArrayList.class) instanceof ListPropertyEditor);
        assertTrue(btk.getPropertyEditor(Point.class) instanceof PointPropertyEditor);
        // JDK editors for primitives come from the PropertyEditorManager
        PropertyEditor ed = btk.createPropertyEditor(Integer.TYPE);
        ed.setAsText("12");
        assertEquals(Integer.valueOf(12), ed.getValue());
        assertNull(btk.createPropertyEditor(Object.class));
    }

    @Test
    public void customizerProvidersAndIconProviders() throws Exception {
        DefaultCustomizerProvider cp = new DefaultCustomizerProvider();
        cp.setBeanTypes(new Class[] {List.class});
        cp.setCustomizerClasses(new Class[] {CollectionCustomizer.class});
        btk.registerCustomizerProvider(List.class, cp);
        assertTrue(list(btk.getCustomizerClasses(new ArrayList())).contains(CollectionCustomizer.class));
        btk.unregisterCustomizerProvider(List.class, cp);
        assertFalse(list(btk.getCustomizerClasses(new ArrayList())).contains(CollectionCustomizer.class));

        FileIconProvider ip = new FileIconProvider();
        javax.swing.Icon dir = new javax.swing.ImageIcon(), missing = new javax.swing.ImageIcon();
        ip.setDirectoryIcon(dir);
        ip.setFileNotFoundIcon(missing);
        btk.registerIconProvider(File.class, ip);
        File tmp = new File(System.getProperty("java.io.tmpdir"));
        assertSame(dir, btk.getIcon(tmp));
        assertSame(missing, btk.getIcon(new File(tmp, "no-such-file.x")));
        btk.unregisterIconProvider(File.class);
        assertSame(btk.getDefaultIcon(), btk.getIcon(tmp));
    }

    @Test
    public void propertyReadWriteThroughToolkitAndBeanProperty() throws Exception {
        Bean bean = new Bean();
        PropertyDescriptor pd = btk.getPropertyDescriptor(Bean.class, "count");
        btk.setValue(pd, bean, Integer.valueOf(5));
        assertEquals(Integer.valueOf(5), btk.getValue(pd, bean));
        btk.setValues(bean, Arrays.asList("nothing", "count").iterator(), Arrays.asList("x", Integer.valueOf(7)));
        assertEquals(7, bean.getCount());

        final List events = new ArrayList();
        PropertyChangeListener l = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) { events.add(evt.getNewValue()); }
        };
        assertTrue(BeanProperty.installPropertyChangeListener(bean, l));
        assertFalse(BeanProperty.installPropertyChangeListener(new Object(), l));
        bean.setCount(8);
        assertTrue(BeanProperty.uninstallPropertyChangeListener(bean, l));
        bean.setCount(9);
        assertEquals(Arrays.asList(Integer.valueOf(8)), events);
    }

    @Test
    public void defaultPropertyRules() throws Exception {
        DefaultProperty p = new DefaultProperty("param0", Integer.TYPE, null, true, true, false);
        assertEquals(Integer.TYPE, p.getDescriptor().getPropertyType());
        assertEquals("param0", p.getDescriptor().getName());
        final List events = new ArrayList();
        p.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) { events.add(evt.getNewValue()); }
        });
        p.setValue(Integer.valueOf(3));
        assertEquals(Integer.valueOf(3), p.getValue());
        assertEquals(1, events.size());
        try {
            p.setValue(null);
            fail("null accepted");
        } catch (IllegalArgumentException expected) {
        }
        DefaultProperty result = new DefaultProperty("result", Object.class, "r", true, false, true);
        try {
            result.setValue("x");
            fail("read-only written");
        } catch (IllegalStateException expected) {
        }
        assertEquals("r", result.getValue());
    }

    @Test
    public void instantiateAndInvokeWithParameters() throws Exception {
        Point p = (Point) btk.instantiate(Point.class, new Parameter[] {
                new DefaultParameter(Integer.TYPE, Integer.valueOf(3)), new DefaultParameter(Integer.TYPE, Integer.valueOf(4))});
        assertEquals(new Point(3, 4), p);
        btk.invoke(p, "translate", new Parameter[] {
                new DefaultParameter(Integer.TYPE, Integer.valueOf(1)), new DefaultParameter(Integer.TYPE, Integer.valueOf(1))});
        assertEquals(new Point(4, 5), p);
    }

    @Test
    public void editorsTextConversion() {
        DimensionPropertyEditor d = new DimensionPropertyEditor();
        d.setAsText("10, 20");
        assertEquals(new Dimension(10, 20), d.getValue());
        assertEquals("10,20", d.getAsText());
        assertEquals("new java.awt.Dimension(10,20)", d.getJavaInitializationString());
        d.setAsText("null");
        assertNull(d.getValue());
        try {
            d.setAsText("ten,20");
            fail("malformed dimension accepted");
        } catch (IllegalArgumentException expected) {
        }

        PointPropertyEditor p = new PointPropertyEditor();
        try {
            p.setAsText("1;2");
            fail("malformed point accepted");
        } catch (IllegalArgumentException expected) {
        }

        FilePropertyEditor f = new FilePropertyEditor();
        f.setAsText("/tmp/x.txt");
        assertEquals(new File("/tmp/x.txt"), f.getValue());
    }

    @Test
    public void imageEditorSizeIsNeverNegativeWhileTheImageLoads() throws Exception {
        File png = File.createTempFile("image", ".png");
        png.deleteOnExit();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        ImageFilePropertyEditor e = new ImageFilePropertyEditor();
        e.setValue(png);
        Dimension d = e.getPreferredSize();
        assertTrue(d.toString(), d.width >= 0 && d.height >= 0);
    }
}
