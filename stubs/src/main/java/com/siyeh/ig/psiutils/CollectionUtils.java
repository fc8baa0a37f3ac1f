// Stand-in for the IDE's class com.siyeh.ig.psiutils.CollectionUtils (Java plugin).
package com.siyeh.ig.psiutils;

import com.intellij.psi.CommonClassNames;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.psi.util.PsiUtil;

public class CollectionUtils {

    /**
     * True for a type whose class is or extends java.util.Collection or java.util.Map.
     */
    public static boolean isCollectionClassOrInterface(PsiType type) {
        PsiClass psiClass = PsiUtil.resolveClassInType(type);
        return psiClass != null && (InheritanceUtil.isInheritor(psiClass, CommonClassNames.JAVA_UTIL_COLLECTION)
                || InheritanceUtil.isInheritor(psiClass, CommonClassNames.JAVA_UTIL_MAP));
    }
}
