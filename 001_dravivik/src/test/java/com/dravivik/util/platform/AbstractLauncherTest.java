package com.dravivik.util.platform;

import static org.junit.Assert.assertEquals;

import com.dravivik.util.DefaultPluginDescriptor;
import com.dravivik.util.PluginDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AbstractLauncherTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    public static class FirstDescriptor extends DefaultPluginDescriptor {
        public FirstDescriptor() {
            setId("first");
        }
    }

    public static class SecondDescriptor extends DefaultPluginDescriptor {
        public SecondDescriptor() {
            setId("second");
        }
    }

    @Test
    public void descriptorsListedInTheServicesFilesAreCreatedOnce() throws Exception {
        File services = tmp.newFile();
        OutputStream out = new FileOutputStream(services);
        out.write(("# plug-ins\n" + FirstDescriptor.class.getName() + "\n\n  " + SecondDescriptor.class.getName()
                + "  # views\n" + FirstDescriptor.class.getName() + "\n").getBytes("UTF-8"));
        out.close();
        final URL url = services.toURI().toURL();
        ClassLoader loader = new ClassLoader(getClass().getClassLoader()) {
            public Enumeration<URL> getResources(String name) throws IOException {
                if (!name.equals(AbstractLauncher.PLUGIN_DESCRIPTOR_SERVICES))
                    return super.getResources(name);
                return Collections.enumeration(Arrays.asList(url, url));
            }
        };
        PluginDescriptor[] found = new AbstractLauncher() {
        }.lookupPluginDescriptors(new ClassLoader[] { loader, loader });
        assertEquals(2, found.length);
        assertEquals("first", found[0].getId());
        assertEquals("second", found[1].getId());
    }
}
