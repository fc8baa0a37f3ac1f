// Stand-in for the IDE's class com.intellij.ide.util.gotoByName.ChooseByNamePopup.
package com.intellij.ide.util.gotoByName;

import com.intellij.openapi.util.Key;

public class ChooseByNamePopup extends ChooseByNameBase {

    /**
     * The pattern of the search running, kept on the project.
     */
    public static final Key<String> CURRENT_SEARCH_PATTERN = new Key<>("ChooseByNamePattern");
}
