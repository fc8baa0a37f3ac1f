// Stand-in for the IDE's class com.intellij.util.ui.ColumnInfo.
package com.intellij.util.ui;

/**
 * A table column: its name and the value it shows for a row item.
 */
public abstract class ColumnInfo<Item, Aspect> {

    private final String name;

    public ColumnInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract Aspect valueOf(Item item);
}
