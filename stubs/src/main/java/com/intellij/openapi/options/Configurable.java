// Stand-in for the IDE's class com.intellij.openapi.options.Configurable.
package com.intellij.openapi.options;

import javax.swing.JComponent;

/**
 * A settings page: its component, whether it differs from the stored settings, and writing into them
 * (or refusing to).
 */
public interface Configurable {

    String getDisplayName();

    JComponent createComponent();

    boolean isModified();

    void apply() throws ConfigurationException;

    default void reset() {
    }
}
