/*
 * Base settings page whose Swing component is the ConfigForm that each subclass builds in
 * createForm.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.options.Configurable;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

public abstract class FastRequestConfigurable implements Configurable {
    @Nullable
    public JComponent createComponent() {
        return createForm();
    }

    public abstract ConfigForm createForm();
}
