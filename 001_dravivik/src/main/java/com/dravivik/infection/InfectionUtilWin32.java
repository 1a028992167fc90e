package com.dravivik.infection;

/**
 * Place of the Windows helpers of {@link InfectionUtil}; the launcher only
 * preloads the class, nothing calls it yet.
 */
final class InfectionUtilWin32 {
	
	private InfectionUtilWin32() {
	}
}
