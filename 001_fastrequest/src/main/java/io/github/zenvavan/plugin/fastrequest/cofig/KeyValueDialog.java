/*
 * Edits one key/value pair in two labelled text fields, which can be prefilled from a DataMapping.
 * It checks the input on confirm and returns the result as a new DataMapping after the caller
 * shows the dialog.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.util.ui.UI;

import io.github.zenvavan.plugin.fastrequest.model.DataMapping;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

public class KeyValueDialog extends DialogWrapper {

    private JTextField keyField;
    private JTextField valueField;
    private final Boolean requireValue;
    private DataMapping mapping;
    private String keyLabel = "Key";
    private String valueLabel = "Value";

    /**
     * Every constructor sets its fields before init(), because init() builds the center panel,
     * which reads mapping, keyLabel and valueLabel. This constructor leaves both fields empty and
     * keeps the default Key and Value labels.
     */
    public KeyValueDialog(String title, Boolean requireValue) {
        super(false);
        this.requireValue = requireValue;
        init();
        setSize(500, 100);
        setTitle(title);
    }

    public KeyValueDialog(
            String title, String keyLabel, String valueLabel, Boolean requireValue, DataMapping mapping) {
        super(false);
        this.mapping = mapping;
        this.requireValue = requireValue;
        this.keyLabel = keyLabel;
        this.valueLabel = valueLabel;
        init();
        setSize(500, 100);
        setTitle(title);
    }

    public KeyValueDialog(String title, Boolean requireValue, DataMapping mapping) {

        super(false);
        this.mapping = mapping;
        this.requireValue = requireValue;
        init();
        setSize(500, 100);
        setTitle(title);
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {

        // A prefilled mapping puts its type into the key field and its value into the value field.
        keyField = new JTextField();
        valueField = new JTextField();
        if (mapping != null) {
            keyField.setText(mapping.getType());
            valueField.setText(mapping.getValue());
        }

        return UI.PanelFactory.grid()
                .splitColumns()
                .add(UI.PanelFactory.panel(keyField).withLabel(keyLabel))
                .add(UI.PanelFactory.panel(valueField).withLabel(valueLabel))
                .createPanel();
    }

    @Override
    protected ValidationInfo doValidate() {

        // The key is always required. The value is required only when requireValue is true.
        // isEmpty does not trim, so a key made only of spaces passes.
        if (StringUtils.isEmpty(keyField.getText())) {
            return new ValidationInfo("Please set " + keyLabel);
        }

        if (StringUtils.isEmpty(valueField.getText()) && requireValue) {
            return new ValidationInfo("Please set " + valueLabel);
        }

        return super.doValidate();
    }

    /**
     * Builds a fresh DataMapping from the fields' current text on each call. The mapping given to
     * the constructor is left unchanged.
     */
    public DataMapping getDataMapping() {
        return new DataMapping(keyField.getText(), valueField.getText());
    }
}
