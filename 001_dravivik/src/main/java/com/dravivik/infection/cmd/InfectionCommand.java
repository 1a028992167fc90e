package com.dravivik.infection.cmd;

/**
 * acts as delegates for the infection.
 */
public interface InfectionCommand {
    /**
     * Failures report their return code through InfectionCommandException.
     */
    public void invoke(String[] args) throws InfectionCommandException;

    public String getName();

    public String[] getAliases();

    public String getDescription();
    
}
