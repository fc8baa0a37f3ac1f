// Stand-in for the IDE's class com.intellij.openapi.options.ConfigurationException.
package com.intellij.openapi.options;

/**
 * A settings page refuses what it was given: the settings dialog shows the message and stays open.
 */
public class ConfigurationException extends Exception {

    public ConfigurationException(String message) {
        super(message);
    }
}
