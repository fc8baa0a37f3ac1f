// Stand-in for the IDE's class com.intellij.ui.CollectionListModel.
package com.intellij.ui;

import java.util.List;

import javax.swing.AbstractListModel;

/**
 * A list model over a list, which it reads as it is when asked.
 */
public class CollectionListModel<T> extends AbstractListModel<T> {

    private final List<T> items;

    public CollectionListModel(List<T> items) {
        // Not copied, unlike the IDE.
        this.items = items;
    }

    @Override
    public int getSize() {
        return items.size();
    }

    @Override
    public T getElementAt(int index) {
        return items.get(index);
    }
}
