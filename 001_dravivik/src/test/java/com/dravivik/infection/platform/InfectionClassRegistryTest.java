package com.dravivik.infection.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dravivik.util.ClassDescriptor;
import com.dravivik.util.platform.AbstractPlatformTest.TestPlatform;

import java.io.File;
import java.util.List;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Issue 14: the registry scans the runtime image of Java 9 and newer once and caches it like a library.
 */
public class InfectionClassRegistryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void runtimeImageIsScannedAndCached() throws Exception {
		Assume.assumeTrue(new File(System.getProperty("java.home"), "lib/modules").exists());
		TestPlatform platform = new TestPlatform() {{ setInstance(this); }};
		try {
			File file = new File(tmp.getRoot(), "classes.registry");
			ClassLoader loader = getClass().getClassLoader();
			// java.awt.Point's toString is an InvokeDynamic: the class is read to its end
			ClassDescriptor point = new InfectionClassRegistry(loader, "", file).getClassDescriptor("java.awt.Point");
			assertEquals("java.awt.geom.Point2D", point.getSuperClassName());
			assertTrue(point.hasPublicConstructor());

			InfectionClassRegistry second = new InfectionClassRegistry(loader, "", file) {
				protected List scanRuntimeImage() {
					throw new AssertionError("runtime image scanned again");
				}
			};
			assertNotNull(second.getClassDescriptor("java.util.ArrayList"));
		} finally {
			platform.stop();
		}
	}
}
