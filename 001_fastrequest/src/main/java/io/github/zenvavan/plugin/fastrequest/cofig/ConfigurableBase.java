/*
 * Lets a settings page hand its own panel to the IDE settings dialog: createComponent returns
 * whatever the abstract createConfigPanel builds.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.options.Configurable;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

public abstract class ConfigurableBase implements Configurable {

    @Nullable
    @Override
    public JComponent createComponent() {
        return createConfigPanel();
    }

    public abstract ConfigPanelUi createConfigPanel();
}
