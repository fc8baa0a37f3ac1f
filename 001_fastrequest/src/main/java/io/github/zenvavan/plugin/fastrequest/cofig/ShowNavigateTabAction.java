/*
 * Menu action that brings up the Fast Request tool window and switches it to its third tab. It
 * needs a project from the event and looks the window up by its registered id. It does nothing
 * when the window is missing or already active, so an active window keeps its current tab.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.Content;

import org.jetbrains.annotations.NotNull;

public class ShowNavigateTabAction extends BaseAction {

    public ShowNavigateTabAction() {
        super("Show Navigate Tab", "Show navigate tab", AllIcons.Ide.LocalScopeAction);
    }

    @Override
    public void performAction(@NotNull AnActionEvent event) {
        Project project = event.getData(LangDataKeys.PROJECT);
        if (project == null) {
            return;
        }
        ToolWindow toolWindow =
                ToolWindowManager.getInstance(project).getToolWindow("Fast Request");
        if (toolWindow != null && !toolWindow.isActive()) {
            toolWindow.activate(null);
            // getContent(2) is the third tab, counted from zero.
            Content content = toolWindow.getContentManager().getContent(2);
            assert content != null;
            toolWindow.getContentManager().setSelectedContent(content);
        }
    }
}
