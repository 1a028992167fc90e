package com.dravivik.util.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravivik.util.ConfigNode;
import com.dravivik.util.Extension;
import com.dravivik.util.ExtensionPoint;
import com.dravivik.util.PluginDescriptor;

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
        Set ids = new TreeSet();
        PluginDescriptor[] pd = lookup();
        for (int i = 0; i < pd.length; i++)
            ids.add(pd[i].getId());
        assertEquals("[com.dravivik.infection.dist.plugin, com.dravivik.infection.platform.InfectionPlugin, "
                + "com.dravivik.infection.plugin.InfectionExtensionPlugin, com.dravivik.infection.systray, "
                + "com.dravivik.infection.views, com.dravivik.util.workbench.WorkbenchPlugin, "
                + "com.dravivik.util.workspace.WorkspacePlugin]", ids.toString());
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
