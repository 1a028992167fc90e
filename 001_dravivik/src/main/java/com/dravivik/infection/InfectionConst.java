package com.dravivik.infection;

/**
 * Constants shared by the launcher classes (none are defined yet).
 */
public interface InfectionConst {
}
