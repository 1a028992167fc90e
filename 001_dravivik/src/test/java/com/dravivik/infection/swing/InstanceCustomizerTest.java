package com.dravivik.infection.swing;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.Test;

import com.dravivik.infection.Artifact;
import com.dravivik.infection.ArtifactDependency;
import com.dravivik.infection.InfectionIndex;
import com.dravivik.infection.InfectionInstallation;
import com.dravivik.infection.InfectionInstaller;
import com.dravivik.infection.InfectionInstance;
import com.dravivik.infection.InfectionSite;

/**
 * The instance config page's checks on the customizer's model, without a window:
 * missing artifacts, newer installed versions, the upgrade by dependency and the
 * error count that enables Save and Start.
 */
public class InstanceCustomizerTest {
	
	private static Artifact artifact(String name, String version) {
		Artifact art = new Artifact();
		art.setName(name);
		art.setVersion(version);
		art.setPath(name + "/" + version + "/" + name + ".jar");
		return art;
	}
	
	private static String names(InfectionInstance instance) {
		List list = new ArrayList();
		for (int i = 0; i < instance.getArtifactCount(); i++) list.add(instance.getArtifactAt(i).toString());
		return list.toString();
	}
	
	@Test
	public void upgradeByDependencyAndErrors() throws Exception {
		System.setProperty("java.awt.headless", "true");
		InfectionIndex index = new InfectionIndex(new InfectionSite("file:/x/.artifacts/index.xml"));
		Artifact newer = artifact("infection", "1.1");
		newer.addDependency(new ArtifactDependency("mminfection", "1.0"));
		index.addArtifact(artifact("infection", "1.0"));
		index.addArtifact(newer);
		index.addArtifact(artifact("mminfection", "1.0"));
		InfectionInstance instance = new InfectionInstance();
		instance.addArtifact(artifact("infection", "1.0"));
		instance.addArtifact(artifact("mminfection", "1.0"));
		instance.addArtifact(artifact("gone", "1.0"));
		
		InstanceCustomizer custom = new InstanceCustomizer();
		custom.setInstallation(new InfectionInstallation(new File("/x/.artifacts"), new File("/x/.artifacts/index.xml")));
		custom.setIndex(index);
		custom.setInstance(instance);
		custom.setDependencies(new InfectionInstaller().getDistributionArtifactDependencies("infection"));
		custom.refresh();
		
		assertEquals("[Artifact[name=gone, version=1.0]]", custom.getMissingArtifacts().toString());
		assertEquals(1, custom.getErrorCount());
		Artifact[] newArtifacts = custom.checkNewArtifacts();
		assertEquals(1, newArtifacts.length);
		assertEquals("1.1", newArtifacts[0].getVersion());
		
		custom.resolveDependency(new ArtifactDependency("infection", "1.1"), new ArrayList(), true);
		assertEquals("[Artifact[name=gone, version=1.0], Artifact[name=infection, version=1.1], Artifact[name=mminfection, version=1.0]]",
				names(instance));
		assertEquals(0, custom.checkNewArtifacts().length);
		
		custom.selectAllArtifacts(false);
		assertEquals("[]", names(instance));
		assertEquals(1, custom.getErrorCount()); // the distribution artifact is needed
		custom.selectAllArtifacts(true);
		assertEquals(0, custom.getErrorCount());
		assertEquals("[Artifact[name=infection, version=1.1], Artifact[name=mminfection, version=1.0]]", names(instance));
	}

	@Test
	public void advancedRemoveDropsThePropertyFromTheInstance() {
		System.setProperty("java.awt.headless", "true");
		InfectionInstance instance = new InfectionInstance();
		instance.addProperty("infection.mainclass", "x.Main");
		instance.addProperty("a", "1");
		instance.addProperty("b", "2");
		InstancePropertiesEditor editor = new InstancePropertiesEditor();
		editor.setInstance(instance);
		JTable table = (JTable) ((JScrollPane) editor.getComponent(0)).getViewport().getView();
		table.setRowSelectionInterval(0, 0);
		editor.actionRemove();
		assertEquals(2, instance.getPropertyCount());
		assertEquals("infection.mainclass", instance.getPropertyKeyAt(0));
		assertEquals("b", instance.getPropertyKeyAt(1));
		editor.refreshProperties();
		assertEquals(1, table.getRowCount());
	}
}
