/*
 * Edits the application-wide random-string delimiter and length through two text fields on a
 * settings page. The platform calls reset to copy the stored values into the fields, isModified to
 * compare them, and apply to write them into FastRequestComponent's state object in place. apply
 * refuses any length below 1, so this page never stores a length under 1.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;

import java.awt.GridLayout;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The random-string settings: the delimiter and the length of the random part that the partial AI
 * replace asks to have replaced.
 */
public class RandomStringSettingsConfigurable implements Configurable {

    /**
     * Created once per instance and reused by createComponent, so the text typed between reset and
     * apply survives until apply reads it.
     */
    private final JTextField delimiterField = new JTextField();
    private final JTextField lengthField = new JTextField();

    @Override
    public String getDisplayName() {
        return "Random String";
    }

    @Override
    public JComponent createComponent() {
        // GridLayout fills row by row, so each label sits to the left of its field.
        JPanel panel = new JPanel(new GridLayout(2, 2));
        panel.add(new JLabel("Delimiter"));
        panel.add(delimiterField);
        panel.add(new JLabel("Length"));
        panel.add(lengthField);
        return panel;
    }

    @Override
    public boolean isModified() {
        FastRequestConfiguration state = FastRequestComponent.getInstance().getState();
        // Length is compared as trimmed text, so " 12 " against a stored 12 counts as unchanged;
        // the delimiter is compared untrimmed because apply stores it exactly as typed, spaces
        // included.
        return !Objects.equals(delimiterField.getText(), state.getRandomStringDelimiter())
                || !Objects.equals(lengthField.getText().trim(), String.valueOf(state.getRandomStringLength()));
    }

    @Override
    public void apply() throws ConfigurationException {
        int length;
        try {
            // Empty or non-numeric text, e.g. "" or "abc", falls to 0 so the single check below
            // rejects it along with 0 and negatives.
            length = Integer.parseInt(lengthField.getText().trim());
        } catch (NumberFormatException e) {
            length = 0;
        }
        // Thrown before either setter runs, so an invalid length leaves both the stored delimiter
        // and the stored length unchanged.
        if (length < 1) {
            throw new ConfigurationException("The length must be at least 1");
        }
        FastRequestConfiguration state = FastRequestComponent.getInstance().getState();
        state.setRandomStringDelimiter(delimiterField.getText());
        state.setRandomStringLength(length);
    }

    @Override
    public void reset() {
        FastRequestConfiguration state = FastRequestComponent.getInstance().getState();
        delimiterField.setText(state.getRandomStringDelimiter());
        lengthField.setText(String.valueOf(state.getRandomStringLength()));
    }

    public JTextField getDelimiterField() {
        return delimiterField;
    }

    public JTextField getLengthField() {
        return lengthField;
    }
}
