/*
 * Pairs a PSI method with a Boolean prefixFlag. Both fields are mutable and unchecked, and the
 * no-argument constructor leaves them null until the setters run.
 */
package io.github.zenvavan.plugin.fastrequest.model;

import com.intellij.psi.PsiMethod;

public class PsiMethodNeedPrefixUrl {

    private Boolean prefixFlag;
    private PsiMethod psiMethod;

    public PsiMethodNeedPrefixUrl() {
    }

    /**
     * Stores both arguments as given, so a null flag stays null rather than defaulting to false.
     */
    public PsiMethodNeedPrefixUrl(Boolean prefixFlag, PsiMethod psiMethod) {
        this.prefixFlag = prefixFlag;
        this.psiMethod = psiMethod;
    }

    public Boolean getPrefixFlag() {
        return prefixFlag;
    }

    public void setPrefixFlag(Boolean prefixFlag) {
        this.prefixFlag = prefixFlag;
    }

    public PsiMethod getPsiMethod() {
        return psiMethod;
    }

    public void setPsiMethod(PsiMethod psiMethod) {
        this.psiMethod = psiMethod;
    }
}
