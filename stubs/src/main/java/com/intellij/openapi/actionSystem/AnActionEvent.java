// Stand-in for the IDE's class com.intellij.openapi.actionSystem.AnActionEvent.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

/**
 * One use of an action: where it happened (the data context and the place) and the presentation
 * that update() fills for it.
 */
public class AnActionEvent {

    private final DataContext dataContext;
    private final Presentation presentation;

    private AnActionEvent(DataContext dataContext, Presentation presentation) {
        this.dataContext = dataContext;
        this.presentation = presentation;
    }

    /**
     * An event at a place of the UI; this host does not tell places apart.
     */
    public static AnActionEvent createFromDataContext(String place, Presentation presentation, DataContext dataContext) {
        return new AnActionEvent(dataContext, presentation == null ? new Presentation() : presentation);
    }

    public Project getProject() {
        return getData(CommonDataKeys.PROJECT);
    }

    public <T> T getData(DataKey<T> key) {
        return key.getData(dataContext);
    }

    public DataContext getDataContext() {
        return dataContext;
    }

    public Presentation getPresentation() {
        return presentation;
    }
}
