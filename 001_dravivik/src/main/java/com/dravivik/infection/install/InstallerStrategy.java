/*
 * Declares an artifact-selection strategy that is configured through setters, run by execute,
 * cancellable, and reports its outcome through getResultArtifactModel; computeBestArtifact chooses
 * one artifact among the candidates for a key.
 */
package com.dravivik.infection.install;

import com.dravivik.infection.Artifact;
import com.dravivik.infection.ArtifactDependency;

public interface InstallerStrategy
{
  /**
   * Strategy codes are signed: 0 for resolve, +1 for upgrade and -1 for downgrade.
   */
  int STRATEGY_RESOLVE = 0;
  int STRATEGY_UPGRADE = +1;
  int STRATEGY_DOWNGRADE = -1;

  int getStrategy();
  void setStrategy(int strategy);

  ArtifactDependency[] getDependencies();
  void setDependencies(ArtifactDependency[] deps);

  ArtifactModel getCurrentArtifactModel();
  void setCurrentArtifactModel(ArtifactModel model);

  ArtifactModel getAvailableArtifactModel();
  void setAvailableArtifactModel(ArtifactModel model);

  boolean isIncludeOptionalDependencies();
  void setIncludeOptionalDependencies(boolean flag);

  boolean isAutoRemoveArtifacts();
  void setAutoRemoveArtifacts(boolean flag);

  boolean execute();
  void cancel();

  ArtifactModel getResultArtifactModel();

  Artifact computeBestArtifact(ArtifactKey key, Artifact[] candidates, ArtifactDependency[] dependencies);
}
