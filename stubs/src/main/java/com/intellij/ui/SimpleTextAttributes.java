// Stand-in for the IDE's class com.intellij.ui.SimpleTextAttributes.
package com.intellij.ui;

/**
 * How a fragment of a rendered text looks; the host renders every fragment alike.
 */
public final class SimpleTextAttributes {

    public static final SimpleTextAttributes REGULAR_ATTRIBUTES = new SimpleTextAttributes();
    public static final SimpleTextAttributes GRAY_ATTRIBUTES = new SimpleTextAttributes();
    public static final SimpleTextAttributes GRAY_SMALL_ATTRIBUTES = new SimpleTextAttributes();
}
