package com.dravivik.infection.install;

import java.io.Serializable;

/**
 * a key of an artifact.
 */
public interface ArtifactKey extends Serializable, Comparable {

}
