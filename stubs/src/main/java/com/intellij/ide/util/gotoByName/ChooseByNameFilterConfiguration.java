// Stand-in for the IDE's class com.intellij.ide.util.gotoByName.ChooseByNameFilterConfiguration.
package com.intellij.ide.util.gotoByName;

/**
 * Which elements of a search filter the user left switched on. The host has no filter menu, so
 * none is switched off.
 */
public abstract class ChooseByNameFilterConfiguration<T> {

    protected abstract String nameForElement(T type);

    public boolean isFileTypeVisible(T type) {
        return true;
    }
}
