package com.dravivik.util.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dravivik.util.ClassRegistry;
import com.dravivik.util.DefaultConfigNode;
import com.dravivik.util.DefaultExtension;
import com.dravivik.util.DefaultExtensionPoint;
import com.dravivik.util.DefaultPluginDescriptor;
import com.dravivik.util.DefaultPluginPrerequisite;
import com.dravivik.util.DesktopManager;
import com.dravivik.util.Extension;
import com.dravivik.util.ExtensionPoint;
import com.dravivik.util.FileLocator;
import com.dravivik.util.LoginManager;
import com.dravivik.util.Plugin;
import com.dravivik.util.PluginPrerequisite;
import com.dravivik.util.Preferences;
import com.dravivik.util.PreferencesRegistry;
import com.dravivik.util.RuntimeContext;
import com.dravivik.util.SensorManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Plug-in loading, ordering, extension injection from config nodes and extension events.
 */
public class AbstractPlatformTest {

    static final List events = new ArrayList();

    /** A bean built from config nodes. */
    public static class Bean {
        private String text;
        private double priority;
        private boolean flag;
        private Bean child;
        private Bean[] beans;

        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public double getPriority() { return priority; }
        public void setPriority(double priority) { this.priority = priority; }
        public boolean isFlag() { return flag; }
        public void setFlag(boolean flag) { this.flag = flag; }
        public Bean getChild() { return child; }
        public void setChild(Bean child) { this.child = child; }
        public Bean[] getBeans() { return beans; }
        public void setBeans(Bean[] beans) { this.beans = beans; }
    }

    /** Records what the platform does with it. */
    public static class RecordingPlugin extends Plugin {
        Object available;

        protected void startup() { events.add("start " + getDescriptor().getId()); }
        protected void shutdown() { events.add("shutdown " + getDescriptor().getId()); }

        protected void extensionAvailable(ExtensionPoint point, Extension x) {
            try {
                events.add(point.getId() + " " + x.getId() + " from " + x.getDeclaringPluginDescriptor().getId());
                available = getExtensionInstance(x);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        Object instance(String extensionId) throws Exception {
            return getExtensionInstance(getDescriptor().getExtension(extensionId));
        }
    }

    static DefaultPluginDescriptor descriptor(String id, boolean autostart) {
        DefaultPluginDescriptor d = new DefaultPluginDescriptor();
        d.setId(id);
        d.setAutostart(autostart);
        d.setPluginClassName(RecordingPlugin.class);
        return d;
    }

    static DefaultExtension extension(String id, String point, DefaultConfigNode config) {
        DefaultExtension x = new DefaultExtension();
        x.setId(id);
        x.setExtensionPointId(point);
        x.setConfigNode(config);
        return x;
    }

    /** Declares the point "test.Point", needs "test.b" and has a bean that refers to B's extension. */
    static DefaultPluginDescriptor pluginA() {
        DefaultPluginDescriptor a = descriptor("test.a", false);
        DefaultExtensionPoint p = new DefaultExtensionPoint();
        p.setId("test.Point");
        a.addExtensionPoint(p);
        DefaultPluginPrerequisite pre = new DefaultPluginPrerequisite();
        pre.setPluginId("test.b");
        a.addPluginPrerequisite(pre);
        DefaultConfigNode c = new DefaultConfigNode();
        c.setClassName(Bean.class);
        c.addChild("text", "hello");
        c.addChild("priority", 2.5);
        c.addChild("flag", true);
        DefaultConfigNode child = new DefaultConfigNode();
        child.setName("child");
        child.setExtension("B_Bean");
        c.addChild(child);
        DefaultConfigNode beans = new DefaultConfigNode();
        beans.setName("beans");
        beans.setClassName(Bean[].class);
        beans.addExtension("B_Bean");
        c.addChild(beans);
        a.addExtension(extension("A_Bean", "test.Unknown", c));
        return a;
    }

    static DefaultPluginDescriptor pluginB() {
        DefaultPluginDescriptor b = descriptor("test.b", true);
        DefaultConfigNode c = new DefaultConfigNode();
        c.setClassName(Bean.class);
        c.addChild("text", "from b");
        b.addExtension(extension("B_Bean", "test.Point", c));
        return b;
    }

    @Test
    public void pluginsAreOrderedInjectedStartedAndShutDown() throws Exception {
        events.clear();
        TestPlatform platform = new TestPlatform();
        platform.initPlugins(new RuntimePluginDescriptor[] {
                new RuntimePluginDescriptor(null, pluginA()), new RuntimePluginDescriptor(null, pluginB()) });

        assertArrayEquals(new String[] { "test.b", "test.a" }, platform.getPluginIds());
        RecordingPlugin a = (RecordingPlugin) platform.getPlugin("test.a");
        RecordingPlugin b = (RecordingPlugin) platform.getPlugin("test.b");
        assertEquals("[test.Point B_Bean from test.b, start test.b]", events.toString());

        // the declaring plugin of the point got B's extension, built from its config node
        Bean fromB = (Bean) a.available;
        assertEquals("from b", fromB.getText());
        assertSame(fromB, b.instance("B_Bean"));

        Bean bean = (Bean) a.instance("A_Bean");
        assertEquals("hello", bean.getText());
        assertEquals(2.5, bean.getPriority(), 0);
        assertTrue(bean.isFlag());
        assertSame(fromB, bean.getChild());
        assertSame(fromB, bean.getBeans()[0]);

        platform.startPlugins();
        platform.shutdown();
        assertEquals("[test.Point B_Bean from test.b, start test.b, start test.a, shutdown test.a, shutdown test.b]",
                events.toString());
    }

    @Test(expected = Exception.class)
    public void missingPrerequisiteStopsTheStart() throws Exception {
        new TestPlatform().initPlugins(new RuntimePluginDescriptor[] { new RuntimePluginDescriptor(null, pluginA()) });
    }

    @Test
    public void unknownExtensionReferenceLeavesThePropertyUnset() throws Exception {
        DefaultPluginDescriptor d = descriptor("test.c", false);
        DefaultConfigNode c = new DefaultConfigNode();
        c.setClassName(Bean.class);
        DefaultConfigNode child = new DefaultConfigNode();
        child.setName("child");
        child.setExtension("Nowhere");
        c.addChild(child);
        c.addChild("text", "c");
        d.addExtension(extension("C_Bean", "test.Unknown", c));
        TestPlatform platform = new TestPlatform();
        platform.initPlugins(new RuntimePluginDescriptor[] { new RuntimePluginDescriptor(null, d) });
        Bean bean = (Bean) ((RecordingPlugin) platform.getPlugin("test.c")).instance("C_Bean");
        assertEquals("c", bean.getText());
        assertNull(bean.getChild());
    }

    /**
     * The smallest concrete platform; with a preferences file it has a preferences registry.
     * The workbench and run configuration tests use it too.
     */
    public static class TestPlatform extends AbstractPlatform {
        private final List descriptors = new ArrayList();
        public File prefsFile;

        /** Unregisters the platform. */
        public void stop() { unregisterPlatform(); }

        protected void addRuntimePluginDescriptor(RuntimePluginDescriptor d) { descriptors.add(d); }
        protected RuntimePluginDescriptor getRuntimePluginDescriptor(PluginPrerequisite prereq) {
            for (int i = 0; i < descriptors.size(); i++) {
                RuntimePluginDescriptor d = (RuntimePluginDescriptor) descriptors.get(i);
                if (d.getId().equals(prereq.getPluginId()))
                    return d;
            }
            return null;
        }
        protected PreferencesRegistry createPreferencesRegistry() {
            if (prefsFile == null)
                return null;
            try {
                DefaultPreferencesRegistry reg = new DefaultPreferencesRegistry(prefsFile);
                reg.initialize();
                return reg;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        protected PluginLoader createPluginLoader() { return createPluginLoader(new ClassLoader[] { getClass().getClassLoader() }); }
        protected RuntimeContext getRuntimeContext(Plugin plugin) { return null; }
        public RuntimeContext getRuntimeContext() { return null; }
        public ClassRegistry getClassRegistry() { return null; }
        protected void setPluginPreferences(Plugin plugin, Preferences preferences) { }
        public FileLocator getFileLocator() { return null; }
        public SensorManager getSensorManager() { return null; }
        public void exit(int status) { }
        public boolean isHeadless() { return true; }
        public void debugReference(Object o) { }
        public DesktopManager getDesktopManager() { return null; }
        public LoginManager getLoginManager() { return null; }
        public File createTempFile(String prefix, String postfix) { return null; }
        public double getJavaVersion() { return 1.8; }
        public String getApplicationName() { return "test"; }
        public String getApplicationTitle() { return "test"; }
        public String getApplicationVersion() { return "0"; }
        public String getDistributionProperty(String key) { return null; }
        public byte[] getDistributionResourceData(String path) { return null; }
        public boolean showJavaRuntimeWizard(Object parent) { return false; }
    }
}
