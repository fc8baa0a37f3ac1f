package io.github.zenvavan.plugin.fastrequest.cofig;

import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A settings form: a panel over the configuration it edits.
 */
public abstract class ConfigForm extends JPanel {

    /**
     * The constructor stores the reference, so the form edits the very object it was given.
     */
    protected FastRequestConfiguration config;

    public ConfigForm(FastRequestConfiguration config) {
        this.config = config;
    }

    public abstract JComponent getComponent();
}
