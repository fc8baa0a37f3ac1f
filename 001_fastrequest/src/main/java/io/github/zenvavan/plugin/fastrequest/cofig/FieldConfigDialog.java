/*
 * Shows a dialog with one labelled text field per FieldConfig, refuses to close while a required
 * field is empty, and hands back the trimmed texts. Fields and configs are paired by index, so the
 * fields list must be built in the same order as configs.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.ui.panel.PanelGridBuilder;
import com.intellij.util.ui.UI;

import io.github.zenvavan.plugin.fastrequest.model.FieldConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

public class FieldConfigDialog extends DialogWrapper {

    private final List<FieldConfig> configs;
    /**
     * Filled by createCenterPanel; the field at index i belongs to configs.get(i).
     */
    private final List<JTextField> fields = new ArrayList<>();

    public FieldConfigDialog(String title, List<FieldConfig> configs) {
        super(false);
        this.configs = configs;

        // DialogWrapper.init() calls createCenterPanel, so the fields list is filled here, before
        // any validation or getValue call.
        init();
        setSize(500, 200);
        setTitle(title);
    }

    @Nullable
    protected JComponent createCenterPanel() {
        PanelGridBuilder centerPanel = UI.PanelFactory.grid().splitColumns();
        for (FieldConfig config : configs) {
            // Each field starts with the config's current value.
            JTextField field = new JTextField(config.getValue());
            fields.add(field);
            centerPanel.add(UI.PanelFactory.panel(field).withLabel(config.getLabel()));
        }
        return centerPanel.createPanel();
    }

    @Override
    protected ValidationInfo doValidate() {
        for (int i = 0; i < configs.size(); i++) {
            FieldConfig config = configs.get(i);
            JTextField field = fields.get(i);
            // Only emptiness is checked, so a whitespace-only entry passes here even though
            // getValue trims it to "".
            if (config.getNotNull() && StringUtils.isEmpty(field.getText())) {
                // Reports the first empty required field in config order.
                return new ValidationInfo("Please set " + config.getLabel());
            }
        }
        return super.doValidate();
    }

    public List<String> getValue() {
        // Values come back in config order, each trimmed.
        return fields.stream().map(f -> f.getText().trim()).collect(Collectors.toList());
    }
}
