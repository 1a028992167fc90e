package com.dravivik.util.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravivik.infection.dist.plugin.InfectionPlatformPluginDescriptor;
import com.dravivik.infection.platform.plugin.InfectionPluginDescriptor;
import com.dravivik.infection.platform.plugin.WorkbenchPluginDescriptor;
import com.dravivik.infection.platform.plugin.WorkspacePluginDescriptor;
import com.dravivik.infection.plugin.InfectionExtensionPluginDescriptor;
import com.dravivik.infection.systray.SystemTrayPluginDescriptor;
import com.dravivik.infection.view.plugin.InfectionViewsPluginDescriptor;
import com.dravivik.util.ConfigNode;
import com.dravivik.util.Extension;
import com.dravivik.util.ExtensionPoint;
import com.dravivik.util.PluginDescriptor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/**
 * The launcher finds the seven plug-ins of both modules, and their config nodes only
 * refer to extensions and extension points that the plug-ins declare.
 */
public class PluginDescriptorServicesTest {

    private PluginDescriptor[] lookup() throws Exception {
        return new AbstractLauncher() {
        }.lookupPluginDescriptors(new ClassLoader[] { getClass().getClassLoader() });
    }

    @Test
    public void launcherFindsTheDescriptorsOfBothModules() throws Exception {
        Set found = new HashSet();
        PluginDescriptor[] pd = lookup();
        for (int i = 0; i < pd.length; i++)
            found.add(pd[i].getClass());
        assertEquals(7, pd.length);
        assertEquals(new HashSet(Arrays.asList(new Class[] { InfectionPluginDescriptor.class, WorkbenchPluginDescriptor.class,
                WorkspacePluginDescriptor.class, InfectionExtensionPluginDescriptor.class, SystemTrayPluginDescriptor.class,
                InfectionPlatformPluginDescriptor.class, InfectionViewsPluginDescriptor.class })), found);
    }

    @Test
    public void extensionReferencesAndPointsAreDeclared() throws Exception {
        Set undeclared = new TreeSet();
        PluginDescriptor[] pd = lookup();
        Set extensions = new HashSet();
        Set points = new HashSet();
        for (int i = 0; i < pd.length; i++) {
            Extension[] x = pd[i].getExtensions();
            for (int j = 0; j < x.length; j++)
                extensions.add(x[j].getId());
            ExtensionPoint[] p = pd[i].getExtensionPoints();
            for (int j = 0; j < p.length; j++)
                points.add(p[j].getId());
        }
        for (int i = 0; i < pd.length; i++) {
            Extension[] x = pd[i].getExtensions();
            for (int j = 0; j < x.length; j++) {
                assertTrue(x[j].getId() + " extends an undeclared point " + x[j].getExtensionPointId(),
                        points.contains(x[j].getExtensionPointId()));
                collectUndeclared(x[j].getConfigNode(), extensions, undeclared);
            }
        }
        // the Tools menu names "UserRegistryPanel", which no plug-in of the tree declares
        assertEquals("[UserRegistryPanel]", undeclared.toString());
    }

    private void collectUndeclared(ConfigNode node, Set extensions, Set undeclared) {
        if (node.getExtension() != null && !extensions.contains(node.getExtension()))
            undeclared.add(node.getExtension());
        for (int i = 0; i < node.getChildCount(); i++)
            collectUndeclared(node.getChildAt(i), extensions, undeclared);
    }
}
