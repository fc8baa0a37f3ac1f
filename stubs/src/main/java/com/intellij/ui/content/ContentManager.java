// Stand-in for the IDE's class com.intellij.ui.content.ContentManager.
package com.intellij.ui.content;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.ToolWindow;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * The contents of a tool window, shown as the tabs of its component: the selected tab is the
 * selected content. Disposing it disposes the contents' components that are Disposable.
 */
public class ContentManager implements Disposable {

    private final List<Content> contents = new ArrayList<>();
    private final JTabbedPane tabs = new JTabbedPane();

    public JComponent getComponent() {
        return tabs;
    }

    public void addContent(Content content) {
        contents.add(content);
        boolean icon = Boolean.TRUE.equals(content.getUserData(ToolWindow.SHOW_CONTENT_ICON));
        tabs.addTab(content.getDisplayName(), icon ? content.getIcon() : null, content.getComponent());
    }

    public int getContentCount() {
        return contents.size();
    }

    /**
     * The content at the index, or null.
     */
    public Content getContent(int index) {
        return index >= 0 && index < contents.size() ? contents.get(index) : null;
    }

    public void setSelectedContent(Content content) {
        tabs.setSelectedComponent(content.getComponent());
    }

    public Content getSelectedContent() {
        return contents.stream().filter(c -> c.getComponent() == tabs.getSelectedComponent()).findFirst().orElse(null);
    }

    @Override
    public void dispose() {
        for (Content content : contents) {
            if (content.getComponent() instanceof Disposable) {
                Disposer.dispose((Disposable) content.getComponent());
            }
        }
        contents.clear();
        tabs.removeAll();
    }
}
