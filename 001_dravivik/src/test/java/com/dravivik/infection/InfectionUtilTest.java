package com.dravivik.infection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The path and file rules of InfectionUtil that the index, the instance and the
 * legacy migration rest on (the basic cases are in InfectionSelfTest).
 */
public class InfectionUtilTest {
	
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	
	private static String slash(File f) {
		return f.getPath().replace('\\', '/');
	}
	
	private static String root() {
		String root = slash(new File("/").getAbsoluteFile());
		return root.endsWith("/") ? root : root + "/";
	}
	
	@Test
	public void absoluteFileCollapsesDotsAndStopsAtTheRoot() {
		String r = root();
		assertEquals(r + "a/c/d.txt", slash(InfectionUtil.getAbsoluteFile(new File("./b/../c/./d.txt"), new File(r + "a/x/.."))));
		assertEquals(r + "d.txt", slash(InfectionUtil.getAbsoluteFile(new File("../../../d.txt"), new File(r + "a"))));
	}
	
	@Test
	public void relativeBaseIsTakenFromTheCurrentDirectory() {
		File cwd = new File("").getAbsoluteFile();
		File result = InfectionUtil.getAbsoluteFile(new File("index.xml"), new File(".artifacts"));
		assertEquals(new File(cwd, ".artifacts/index.xml").getPath(), result.getPath());
		assertEquals(".artifacts/index.xml", slash(InfectionUtil.getRelativeFile(new File(".artifacts/index.xml"), cwd)));
	}
	
	@Test
	public void relativeFileOfTheBaseItselfIsDot() {
		String r = root();
		assertEquals(".", slash(InfectionUtil.getRelativeFile(new File(r + "a/b"), new File(r + "a/b/"))));
	}
	
	@Test
	public void relativeAndAbsoluteAreInverse() {
		File base = new File(root() + "inst/x");
		File file = new File(root() + "opt/.artifacts/index.xml");
		File rel = InfectionUtil.getRelativeFile(file, base);
		assertEquals("../../opt/.artifacts/index.xml", slash(rel));
		assertEquals(file.getPath(), InfectionUtil.getAbsoluteFile(rel, base).getPath());
	}
	
	@Test
	public void urlFileKeepsSpacesAndPlusSigns() throws Exception {
		File file = new File(tmp.getRoot(), "a b+c/d.jar").getAbsoluteFile();
		URL url = InfectionUtil.getFileURL(file);
		assertEquals(file, InfectionUtil.getURLFile(url));
		assertNull(InfectionUtil.getURLFile(new URL("http://example.org/d.jar")));
	}
	
	@Test
	public void backupAndReplaceKeepsTheOldFile() throws Exception {
		File dst = tmp.newFile("instance.xml");
		File src = tmp.newFile("instance.xml.tmp");
		Files.write(dst.toPath(), "old".getBytes(StandardCharsets.UTF_8));
		Files.write(src.toPath(), "new".getBytes(StandardCharsets.UTF_8));
		InfectionUtil.getInstance().backupAndReplaceFile(src, dst);
		assertEquals("new", new String(Files.readAllBytes(dst.toPath()), StandardCharsets.UTF_8));
		assertEquals("old", new String(Files.readAllBytes(new File(dst.getPath() + ".bak").toPath()), StandardCharsets.UTF_8));
		assertFalse(src.exists());
		try {
			InfectionUtil.getInstance().backupAndReplaceFile(src, dst);
			fail("missing source must fail");
		} catch (IOException e) {
			assertEquals("new", new String(Files.readAllBytes(dst.toPath()), StandardCharsets.UTF_8));
		}
	}
	
	@Test
	public void deleteFileRecursesOnlyWhenAsked() throws Exception {
		File dir = tmp.newFolder("d");
		assertTrue(new File(dir, "sub").mkdir());
		assertTrue(new File(dir, "sub/f.txt").createNewFile());
		assertFalse(InfectionUtil.getInstance().deleteFile(dir, false));
		assertTrue(InfectionUtil.getInstance().deleteFile(dir, true));
		assertFalse(dir.exists());
	}
}
