// Stand-in for the IDE's class com.intellij.openapi.actionSystem.Presentation.
package com.intellij.openapi.actionSystem;

import java.util.function.Supplier;

import javax.swing.Icon;

/**
 * How an action shows: its text, description, icon, and whether it is enabled and visible. Each
 * event gets a copy of the action's template presentation, which update() may change.
 */
public final class Presentation {

    public static final Supplier<String> NULL_STRING = () -> null;

    private String text;
    private String description;
    private Icon icon;
    private boolean enabled = true;
    private boolean visible = true;
    /**
     * Toggleable's on/off state.
     */
    boolean selected;

    /**
     * A copy, for one event of the action.
     */
    @Override
    public Presentation clone() {
        Presentation copy = new Presentation();
        copy.text = text;
        copy.description = description;
        copy.icon = icon;
        copy.enabled = enabled;
        copy.visible = visible;
        copy.selected = selected;
        return copy;
    }

    public String getText() {
        return text;
    }

    /**
     * Reads the supplier at once; the IDE's Presentation keeps it and rereads it on each getText.
     */
    public void setText(Supplier<String> text) {
        setText(text.get());
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setEnabledAndVisible(boolean enabled) {
        setEnabled(enabled);
        setVisible(enabled);
    }
}
