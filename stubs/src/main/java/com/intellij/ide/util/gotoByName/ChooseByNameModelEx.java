// Stand-in for the IDE's interface com.intellij.ide.util.gotoByName.ChooseByNameModelEx.
package com.intellij.ide.util.gotoByName;

import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;
import com.intellij.util.indexing.FindSymbolParameters;

public interface ChooseByNameModelEx extends ChooseByNameModel {

    void processNames(Processor<? super String> processor, FindSymbolParameters parameters);

    ChooseByNameItemProvider getItemProvider(PsiElement context);
}
