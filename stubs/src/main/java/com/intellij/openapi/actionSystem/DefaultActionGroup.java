// Stand-in for the IDE's class com.intellij.openapi.actionSystem.DefaultActionGroup.
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A group whose children are the actions added to it, in order. A null added (an action id that
 * resolved to nothing) is kept, for the toolbar showing the group to report it.
 */
public class DefaultActionGroup extends ActionGroup {

    private final List<AnAction> actions = new ArrayList<>();

    /**
     * A group that shows as a submenu; this host draws no submenus, so it is a plain group.
     */
    public static DefaultActionGroup createPopupGroupWithEmptyText() {
        return new DefaultActionGroup();
    }

    public final void add(AnAction action) {
        actions.add(action);
    }

    public final void addAction(AnAction action) {
        actions.add(action);
    }

    public final void addAll(Collection<? extends AnAction> actions) {
        this.actions.addAll(actions);
    }

    @Override
    public AnAction[] getChildren(AnActionEvent e) {
        return actions.toArray(new AnAction[0]);
    }
}
