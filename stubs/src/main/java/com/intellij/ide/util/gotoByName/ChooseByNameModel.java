// Stand-in for the IDE's interface com.intellij.ide.util.gotoByName.ChooseByNameModel.
package com.intellij.ide.util.gotoByName;

/**
 * What a goto popup searches: the elements by name, and the texts around them.
 */
public interface ChooseByNameModel {

    String getPromptText();

    String getNotInMessage();

    String getNotFoundMessage();

    String getCheckBoxName();

    boolean loadInitialCheckBoxState();

    void saveInitialCheckBoxState(boolean state);

    Object[] getElementsByName(String name, boolean checkBoxState, String pattern);

    String getElementName(Object element);

    String[] getSeparators();

    String getFullName(Object element);

    boolean willOpenEditor();
}
