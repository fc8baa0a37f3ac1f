/*
 * Static helpers that build action menus conditionally. Each one does nothing unless its enable
 * flag is true, except runOrCopyAction: when enabled it installs the handler on the action, and
 * when disabled it copies a registered action's look onto it.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.ex.ActionUtil;

public class ActionsHelper {

    public static void addAction(DefaultActionGroup group, AnAction action, boolean enable) {
        if (enable) {
            group.addAction(action);
        }
    }

    public static void addActionById(DefaultActionGroup group, String id, boolean enable) {
        if (enable) {
            // The id is looked up in the global ActionManager at call time, so that action must
            // already be registered.
            group.addAction(ActionManager.getInstance().getAction(id));
        }
    }

    public static void runOrCopyAction(BaseAction baseAction, String id, boolean enable, DocGenerator handler) {
        if (!enable) {
            ActionUtil.copyFrom(baseAction, id);
        } else {
            baseAction.setHandler(handler);
        }
    }


}
