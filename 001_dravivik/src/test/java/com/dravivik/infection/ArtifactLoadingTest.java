package com.dravivik.infection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNotNull;

import com.dravivik.infection.load.ArtifactClassLoader;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Collections;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The "multi" class-loader policy: artifact loaders that import each other
 * (InfectionArtifactLoader with the load.* classes).
 */
public class ArtifactLoadingTest {
	
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	
	private File compile(String dirName, String[][] sources) throws Exception {
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		assumeNotNull(javac);
		File src = tmp.newFolder(dirName + "-src");
		File out = tmp.newFolder(dirName);
		String[] args = new String[sources.length + 4];
		args[0] = "-d";
		args[1] = out.getPath();
		args[2] = "-cp";
		args[3] = tmp.getRoot().getPath() + "/a" + File.pathSeparator + tmp.getRoot().getPath() + "/b";
		for (int i = 0; i < sources.length; i++) {
			File f = new File(src, sources[i][0]);
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), sources[i][1].getBytes(StandardCharsets.UTF_8));
			args[i + 4] = f.getPath();
		}
		assertEquals(0, javac.run(null, null, null, args));
		return out;
	}
	
	private static InfectionArtifactLoader loader(String id, File dir) throws Exception {
		return new InfectionArtifactLoader(id, new URL[]{dir.toURI().toURL()}, new String[0],
				ClassLoader.getSystemClassLoader(), new Permission[0]);
	}
	
	@Test
	public void importedArtifactsDefineTheirOwnClasses() throws Exception {
		File b = compile("b", new String[][]{
			{"pb/B.java", "package pb; public class B { }"},
			{"pc/C.java", "package pc; public class C { }"}});
		File a = compile("a", new String[][]{
			{"pa/A.java", "package pa; public class A { public static Object b() { return new pb.B(); } }"},
			{"pc/C.java", "package pc; public class C { }"}});
		Files.write(new File(b, "pb/res.txt").toPath(), "b".getBytes(StandardCharsets.UTF_8));
		InfectionArtifactLoader la = loader("A", a);
		InfectionArtifactLoader lb = loader("B", b);
		la.addImportedArtifactLoader(lb);
		lb.addImportedArtifactLoader(la);
		ClassLoader cla = la.getClassLoader();
		ClassLoader clb = lb.getClassLoader();
		
		Class classA = cla.loadClass("pa.A");
		assertSame(cla, classA.getClassLoader());
		Object objB = classA.getMethod("b").invoke(null);
		assertSame(clb, objB.getClass().getClassLoader());
		assertSame(objB.getClass(), clb.loadClass("pb.B"));
		
		// a class that both artifacts hold comes from the import, without endless delegation
		assertSame(clb, cla.loadClass("pc.C").getClassLoader());
		
		assertNotNull(cla.getResource("pb/res.txt"));
		boolean found = false;
		Package[] packages = ((ArtifactClassLoader) cla).getPackages();
		for (int i = 0; i < packages.length; i++) found |= packages[i].getName().equals("pa");
		assertTrue(found);
		
		// all resources: the loader's own and an import's, also past imports that have none
		Files.write(new File(a, "pc/res.txt").toPath(), "a".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(b, "pc/res.txt").toPath(), "b".getBytes(StandardCharsets.UTF_8));
		for (int i = 0; i < 8; i++) la.addImportedArtifactLoader(loader("Custom", tmp.newFolder("custom" + i)));
		assertEquals(2, Collections.list(cla.getResources("pc/res.txt")).size());
	}
}
