// Stand-in for the IDE's class com.intellij.openapi.wm.ToolWindow.
package com.intellij.openapi.wm;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.ui.content.ContentManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * A window of a project showing a plugin's contents as tabs, with its title actions as a toolbar
 * above them. Its component is the data context of what it shows: it answers the project. It is
 * active while the keyboard focus is in it.
 */
public class ToolWindow {

    /**
     * On a content, true shows the content's icon on its tab.
     */
    public static final Key<Boolean> SHOW_CONTENT_ICON = Key.create("ToolWindow.showContentIcon");

    private final String id;
    private final ContentManager contentManager = new ContentManager();
    private final JPanel component;
    private ActionToolbar titleActions;
    private Icon icon;

    ToolWindow(String id, Project project) {
        this.id = id;
        component = new Panel(project);
        component.add(contentManager.getComponent(), BorderLayout.CENTER);
    }

    /**
     * Answers the project under the name of CommonDataKeys.PROJECT (LangDataKeys.PROJECT too).
     */
    private static final class Panel extends JPanel implements DataContext {

        private final Project project;

        Panel(Project project) {
            super(new BorderLayout());
            this.project = project;
            setFocusable(true);
        }

        @Override
        public Object getData(String dataId) {
            return CommonDataKeys.PROJECT.getData(name -> name.equals(dataId) ? project : null);
        }
    }

    public String getId() {
        return id;
    }

    public ContentManager getContentManager() {
        return contentManager;
    }

    public JComponent getComponent() {
        return component;
    }

    public Icon getIcon() {
        return icon;
    }

    /**
     * The icon is only stored here; the IDE shows it on the window's button.
     */
    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public void setTitleActions(List<AnAction> actions) {
        DefaultActionGroup group = new DefaultActionGroup();
        group.addAll(actions);
        if (titleActions != null) {
            component.remove(titleActions.getComponent());
        }
        titleActions = ActionManager.getInstance().createActionToolbar("ToolwindowTitle", group, true);
        titleActions.setTargetComponent(component);
        component.add(titleActions.getComponent(), BorderLayout.NORTH);
        component.revalidate();
    }

    /**
     * Brings the window to the front, its tab selected where the frame shows several, moves the
     * focus into it and runs the runnable.
     */
    public void activate(Runnable runnable) {
        if (component.getParent() instanceof JTabbedPane) {
            ((JTabbedPane) component.getParent()).setSelectedComponent(component);
        }
        Window window = SwingUtilities.getWindowAncestor(component);
        if (window != null) {
            window.toFront();
        }
        component.requestFocusInWindow();
        if (runnable != null) {
            runnable.run();
        }
    }

    public boolean isActive() {
        Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        return focused != null && SwingUtilities.isDescendingFrom(focused, component);
    }
}
