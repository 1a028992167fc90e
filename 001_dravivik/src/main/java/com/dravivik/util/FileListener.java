/*
 * Declares callbacks, each given a name, for changed, inserted and removed files and directories.
 */
package com.dravivik.util;

import java.util.EventListener;

public interface FileListener extends EventListener {

    void fileChanged (String name);

    void fileInserted (String name);

    void fileRemoved (String name);

    void directoryInserted (String name);

    void directoryRemoved (String name);
}
