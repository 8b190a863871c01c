/*
 * Logging contract that takes printf-style format strings with their arguments.
 */
package com.pririzo.core.logger;

public interface ILogger {
    void debug(String format, Object... args);

    void error(String format, Object... args);
}
