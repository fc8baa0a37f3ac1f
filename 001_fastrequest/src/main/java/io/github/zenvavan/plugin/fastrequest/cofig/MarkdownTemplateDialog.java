/*
 * Shows the share config's Markdown doc template in a 30-row, 100-column text area inside a scroll
 * pane. OK writes the edited text into the config loaded at opening and saves it; cancel leaves
 * the config as it was.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectShareConfiguration;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Edits the share config's Velocity template of the Markdown API document; OK saves it.
 */
public class MarkdownTemplateDialog extends DialogWrapper {

    private final Project project;
    private final FastRequestCurrentProjectShareConfiguration shareConfiguration;
    private final JTextArea templateArea;

    public MarkdownTemplateDialog(Project project) {
        super(project, false);
        this.project = project;
        shareConfiguration = ProjectConfigs.loadShareConfig(project);
        templateArea = new JTextArea(shareConfiguration.getApiDocTemplate(), 30, 100);
        // templateArea must be set before init(), because init() builds the content through
        // createCenterPanel.
        init();
        setTitle(LocalizationUtil.getMessage("MarkdownDocTemplateConfig"));
    }

    @Override
    protected JComponent createCenterPanel() {
        return new JScrollPane(templateArea);
    }

    @Override
    protected void doOKAction() {
        // Only the template changes; the other settings are written back as they were loaded.
        shareConfiguration.setApiDocTemplate(templateArea.getText());
        ProjectConfigs.saveShareConfig(project, shareConfiguration);
        super.doOKAction();
    }
}
