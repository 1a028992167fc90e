package com.dravivik.infection.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import com.dravivik.infection.Artifact;
import com.dravivik.infection.ArtifactDependency;
import com.dravivik.infection.InfectionIndex;
import com.dravivik.infection.InfectionInstallation;
import com.dravivik.infection.InfectionInstaller;
import com.dravivik.infection.InfectionInstance;
import com.dravivik.infection.JavaVM;

/**
 * Editor of one infection instance (skeleton, being completed).
 */
public class InstanceCustomizer extends JPanel
{
	private InfectionInstallation installation;
	private InfectionInstaller installer;
	private InfectionIndex index;
	private InfectionInstance instance;
	private ArtifactDependency[] dependencies;

	public InstanceCustomizer()
	{
	}

	public void setInstallation(InfectionInstallation installation)
	{
		this.installation = installation;
	}

	public void setInstaller(InfectionInstaller installer)
	{
		this.installer = installer;
	}

	public void setIndex(InfectionIndex index)
	{
		this.index = index;
	}

	public void setInstance(InfectionInstance instance)
	{
		this.instance = instance;
	}

	public void setDependencies(ArtifactDependency[] dependencies)
	{
		this.dependencies = dependencies;
	}

	public void refresh()
	{
	}

	public void refreshJvmOptions()
	{
	}

	public void selectAllArtifacts(boolean select)
	{
	}

	public Artifact[] checkNewArtifacts()
	{
		return new Artifact[0];
	}

	public void resolveDependency(ArtifactDependency dep, List queue, boolean autoDeselect)
	{
	}

	public List getMissingArtifacts()
	{
		return new ArrayList();
	}

	public int getErrorCount()
	{
		return 0;
	}

	public boolean isTestRequired()
	{
		return false;
	}

	public JavaVM testJavaOptions() throws Exception
	{
		return testJavaOptions(new String[0]);
	}

	public JavaVM testJavaOptions(String[] extraOptions) throws Exception
	{
		return null;
	}

	public String getJvmOptions()
	{
		return "";
	}

	public void clickShowJavaOptionsWizard()
	{
	}

	public void showTabArtifacts()
	{
	}

	public void showTabAdvanced()
	{
	}
}
