// Stand-in for the IDE's class com.intellij.openapi.actionSystem.AnAction.
package com.intellij.openapi.actionSystem;

import java.util.function.Supplier;

import javax.swing.Icon;

/**
 * A command: update() decides how it shows for an event, actionPerformed() runs it.
 */
public abstract class AnAction {

    private final Presentation templatePresentation = new Presentation();

    public AnAction(String text) {
        this(text, null, null);
    }

    public AnAction(String text, String description, Icon icon) {
        templatePresentation.setText(text);
        templatePresentation.setDescription(description);
        templatePresentation.setIcon(icon);
    }

    /**
     * The suppliers are read once here, so the text never changes afterwards, unlike the IDE,
     * where the presentation keeps the supplier as dynamic text.
     */
    public AnAction(Supplier<String> dynamicText, Supplier<String> dynamicDescription, Icon icon) {
        this(dynamicText.get(), dynamicDescription.get(), icon);
    }

    public final Presentation getTemplatePresentation() {
        return templatePresentation;
    }

    public String getTemplateText() {
        return templatePresentation.getText();
    }

    public void update(AnActionEvent e) {
    }

    public ActionUpdateThread getActionUpdateThread() {
        return ActionUpdateThread.BGT;
    }

    public abstract void actionPerformed(AnActionEvent e);
}
