package com.dravivik.infection.install;

import static org.junit.Assert.assertEquals;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

import com.dravivik.infection.Artifact;
import com.dravivik.infection.ArtifactDependency;
import com.dravivik.infection.InfectionInstaller;

/**
 * The upgrade choice of the artifact page (InstallerPageManager.computeUpgradeArtifacts):
 * InstallerStrategyV10 with strategy +1, the installed artifacts and the
 * distribution artifact's dependencies from the installer.
 */
public class InstallerStrategyTest {
	
	private static Artifact artifact(String name, String version, ArtifactDependency dep) {
		Artifact art = new Artifact();
		art.setName(name);
		art.setVersion(version);
		if (dep != null) art.addDependency(dep);
		return art;
	}
	
	/**
	 * Runs the upgrade strategy and returns the chosen versions by name.
	 */
	private static Map upgrade(Artifact[] installed, Artifact[] available) {
		ArtifactModel current = new ArtifactModel();
		current.addAllArtifacts(installed);
		ArtifactModel avail = new ArtifactModel();
		avail.addAllArtifacts(available);
		InstallerStrategy strategy = new InstallerStrategyV10();
		strategy.setAvailableArtifactModel(avail);
		strategy.setCurrentArtifactModel(current);
		strategy.setDependencies(new InfectionInstaller().getDistributionArtifactDependencies("infection"));
		strategy.setStrategy(InstallerStrategy.STRATEGY_UPGRADE);
		strategy.setIncludeOptionalDependencies(true);
		strategy.execute();
		Map chosen = new TreeMap();
		Artifact[] result = strategy.getResultArtifactModel().getArtifacts();
		for (int i = 0; i < result.length; i++) chosen.put(result[i].getName(), result[i].getVersion());
		return chosen;
	}
	
	@Test
	public void newInstallationGetsLatestDistributionWithDependencies() {
		Map chosen = upgrade(new Artifact[0], new Artifact[] {
			artifact("infection", "1.0", new ArtifactDependency("mminfection", "1.0")),
			artifact("infection", "1.1", new ArtifactDependency("mminfection", "1.1")),
			artifact("mminfection", "1.0", null), artifact("mminfection", "1.1", null),
			artifact("unrelated", "1.0", null)});
		assertEquals("{infection=1.1, mminfection=1.1}", chosen.toString());
	}
	
	@Test
	public void upgradeComparesVersionNumbersByValue() {
		Map chosen = upgrade(new Artifact[0], new Artifact[] {
			artifact("infection", "1.9", new ArtifactDependency("mminfection", "1.9")),
			artifact("infection", "1.10", new ArtifactDependency("mminfection", "1.10")),
			artifact("mminfection", "1.9", null), artifact("mminfection", "1.10", null)});
		assertEquals("{infection=1.10, mminfection=1.10}", chosen.toString());
	}
	
	@Test
	public void upgradeRespectsMaximumVersionOfDependency() {
		ArtifactDependency dep = new ArtifactDependency("mminfection", "1.0");
		dep.setMaxVersion("1.0");
		Artifact[] installed = {artifact("infection", "1.0", null), artifact("mminfection", "1.0", null)};
		Map chosen = upgrade(installed, new Artifact[] {
			artifact("infection", "1.1", dep), artifact("mminfection", "1.1", null)});
		assertEquals("{infection=1.1, mminfection=1.0}", chosen.toString());
	}
}
