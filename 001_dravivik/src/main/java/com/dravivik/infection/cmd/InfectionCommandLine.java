package com.dravivik.infection.cmd;

/**
 * acts as delegates for the infection.
 */
public interface InfectionCommandLine {
    /**
     * Both methods take raw command-line arguments and return an int result code.
     */
    public int execute(String[] args);

    public int shell(String[] args);
}
