package com.dravivik.util.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.beans.beancontext.BeanContextMembershipEvent;
import java.beans.beancontext.BeanContextMembershipListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * A project saved by the serialized-file source loads back with its name, its
 * serializable objects in order, its path, and as unmodified.
 */
public class SerializedFileProjectSourceTest {

	@Test
	public void saveAndLoadRoundTrip() throws Exception {
		File file = File.createTempFile("project", ".project");
		file.deleteOnExit();
		Project p = new Project("Demo");
		p.add("text");
		p.add(new ArrayList(Arrays.asList(new Object[] { "a", "b" })));
		p.add(new Object()); // not serializable: left out
		p.add("last");
		assertTrue(p.isModified());

		SerializedFileProjectSource source = new SerializedFileProjectSource();
		source.saveProject(p, file);
		assertFalse(p.isModified());
		assertEquals(file.getAbsoluteFile(), p.getProjectReference().getProjectPath());
		source.saveProject(p, file); // replaces the existing file

		Project q = source.loadProject(file.getPath());
		assertEquals("Demo", q.getName());
		assertEquals(Arrays.asList(new Object[] { "text", Arrays.asList(new Object[] { "a", "b" }), "last" }),
				new ArrayList(q));
		assertFalse(q.isModified());
		assertEquals(new File(file.getPath()), q.getProjectPath());
		q.remove("text");
		assertTrue(q.isModified());
	}

	@Test
	public void listenersSeeTheModifiedMarkWhenObjectsComeAndGo() {
		final Project p = new Project("Demo");
		final List seen = new ArrayList();
		p.addBeanContextMembershipListener(new BeanContextMembershipListener() {
			public void childrenAdded(BeanContextMembershipEvent e) {
				seen.add(p.toString());
			}

			public void childrenRemoved(BeanContextMembershipEvent e) {
				seen.add(p.toString());
			}
		});
		p.add("x");
		p.setModified(false);
		p.remove("x");
		assertEquals(Arrays.asList(new Object[] { "Demo *", "Demo *" }), seen);
		p.setModified(false);
		p.remove("x"); // not a member
		assertFalse(p.isModified());
	}

	@Test(expected = java.io.FileNotFoundException.class)
	public void loadingAMissingFileFails() throws Exception {
		new SerializedFileProjectSource().loadProject(new File("no-such-dir/none.project"));
	}

}
