/*
 * Dialog that shows response-document text in a JSON5 language field. It is sized to 700 by 710
 * and placed next to the Fast Request tool window.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.json.json5.Json5FileType;
import com.intellij.json.json5.Json5Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.util.ui.JBUI;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.Nullable;

public class ResponseDocDialog extends DialogWrapper {

    private final Project project;
    private String text;

    public ResponseDocDialog(Project project, String text) {
        super(project, false);
        this.project = project;
        this.text = text;
        init();
        setSize(700, 710);
        setTitle(LocalizationUtil.getMessage("ResponseDoc"));
        // The point lies 700 pixels left of the selected content's origin, which is the dialog
        // width, so the dialog sits beside the tool window. It is 28 pixels down, or 32 with the
        // experimental UI. A tool window with the id "Fast Request" and a selected content must
        // exist, because getToolWindow returns null for an unknown id.
        Point location = SwingUtilities.convertPoint(ToolWindowManager.getInstance(project).getToolWindow("Fast Request").getContentManager().getSelectedContent().getComponent(), -700, Registry.is("ide.experimental.ui") ? 32 : 28, null);
        setLocation(location);
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        // Both the minimum and the preferred size are set to 700 by 700, matching the dialog width
        // set in the constructor.
        MyLanguageTextField childVariableName = new MyLanguageTextField(project, Json5Language.INSTANCE, Json5FileType.INSTANCE);
        childVariableName.setMinimumSize(new Dimension(700, 700));
        childVariableName.setPreferredSize(new Dimension(700, 700));
        childVariableName.setText(text);
        return JBUI.Panels.simplePanel()
                .addToCenter(childVariableName);

    }

}
