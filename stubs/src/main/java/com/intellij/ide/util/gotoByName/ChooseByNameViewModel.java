// Stand-in for the IDE's interface com.intellij.ide.util.gotoByName.ChooseByNameViewModel.
package com.intellij.ide.util.gotoByName;

import com.intellij.openapi.project.Project;

/**
 * The popup a search runs for.
 */
public interface ChooseByNameViewModel {

    Project getProject();

    ChooseByNameModel getModel();
}
