// Stand-in for the IDE's class com.intellij.openapi.actionSystem.ActionManager.
package com.intellij.openapi.actionSystem;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The registry of actions by id, filled from the plugin's plugin.xml.
 */
public class ActionManager {

    private static final ActionManager INSTANCE = new ActionManager();

    private final Map<String, AnAction> actions = new LinkedHashMap<>();

    public static ActionManager getInstance() {
        return INSTANCE;
    }

    public AnAction getAction(String actionId) {
        return actions.get(actionId);
    }

    public void registerAction(String actionId, AnAction action) {
        actions.put(actionId, action);
    }

    /**
     * A toolbar of the group's actions, for the given place of the UI.
     */
    public ActionToolbar createActionToolbar(String place, ActionGroup group, boolean horizontal) {
        return new ActionToolbar(place, group, horizontal);
    }
}
