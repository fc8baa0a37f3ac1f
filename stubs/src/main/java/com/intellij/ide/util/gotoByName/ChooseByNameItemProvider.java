// Stand-in for the IDE's interface com.intellij.ide.util.gotoByName.ChooseByNameItemProvider.
package com.intellij.ide.util.gotoByName;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.util.Processor;

import java.util.List;

/**
 * Finds the elements of a goto popup's model that a typed pattern matches.
 */
public interface ChooseByNameItemProvider {

    List<String> filterNames(ChooseByNameViewModel base, String[] names, String pattern);

    boolean filterElements(ChooseByNameViewModel base, String pattern, boolean everywhere, ProgressIndicator cancelled,
                           Processor<Object> consumer);
}
