/*
 * Renders a LogTask and supplies head and tail strings for a logging Handler.
 */
package com.dravivik.infection.log;

import java.util.logging.Handler;

public interface LogFormatter {
    void format(LogTask task);

    String getHead(Handler h);

    String getTail(Handler h);
}
