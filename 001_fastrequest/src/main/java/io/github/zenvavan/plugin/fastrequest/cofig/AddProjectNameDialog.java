/*
 * A dialog for choosing a project name, either from the current project's module names or from
 * free text. init() builds the components in createCenterPanel, and getProjectName reads them, so
 * it only works after the constructor has run. A checkbox switches which input is visible, and
 * getProjectName reads from the input the checkbox selects.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UI;

import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.Nullable;

public class AddProjectNameDialog extends DialogWrapper {
    private Project project;
    private JTextField customNameField;
    private JComboBox<String> projectNameCombo;
    private JCheckBox customNameCheck;

    public AddProjectNameDialog(Project project) {
        super(false);
        this.project = project;
        // init() calls createCenterPanel, which creates the combo, text field and checkbox before
        // anything reads them.
        init();
        setSize(400, -1);
        setTitle("Add Project Name");
    }

    /**
     * Create the center panel of the dialog
     *
     * @return The JPanel to form the center of the dialog
     */
    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        customNameCheck = new JCheckBox();
        customNameCheck.setSelected(false);

        customNameField = new JTextField();

        projectNameCombo = new ComboBox<>();
        // Every occurrence of ".main" is removed from each module name, so "app.main" becomes
        // "app". Duplicates are kept, so modules "app" and "app.main" both add an "app" entry.
        Arrays.stream(ModuleManager.getInstance(project).getSortedModules())
                .map(module -> module.getName())
                .map(name -> name.replace(".main", ""))
                .sorted()
                .forEach(moduleName -> {
                    projectNameCombo.addItem(moduleName);
                });

        JPanel cmbPnl =
                UI.PanelFactory.panel(projectNameCombo)
                        .withLabel("Project name")
                        .createPanel();

        JPanel ipt =
                UI.PanelFactory.panel(customNameField)
                        .withLabel("Project name")
                        .createPanel();
        // The text input starts hidden to match the checkbox, which starts unchecked.
        ipt.setVisible(false);
        // Only one of the two inputs is visible at a time, and the checkbox state decides which
        // one.
        customNameCheck.addActionListener(
                e -> {
                    if (customNameCheck.isSelected()) {
                        cmbPnl.setVisible(false);
                        ipt.setVisible(true);
                    } else {
                        cmbPnl.setVisible(true);
                        ipt.setVisible(false);
                    }
                });
        return JBUI.Panels.simplePanel()
                .addToTop(cmbPnl)
                .addToCenter(ipt)
                .addToBottom(
                        UI.PanelFactory.panel(customNameCheck)
                                .withLabel(LocalizationUtil.chooseByLanguage("自定义          ", "Custom      "))
                                .createPanel());
    }

    /**
     * This can return an empty string when the custom box is checked and left blank. It returns
     * null from the combo when the project has no modules.
     */
    public String getProjectName() {
        if (customNameCheck.isSelected()) {
            return customNameField.getText();
        }
        return (String) projectNameCombo.getSelectedItem();
    }
}
