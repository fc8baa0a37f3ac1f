/*
 * Tells whether a PSI type is java.util.Map or a class that extends or implements it. Map is
 * resolved in the type's own resolve scope, and any lookup that fails gives false.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.psi.util.PsiTypesUtil;

/**
 * 判断当前类型是否是map的子类
 */
public class MapTypeChecker {
    public static boolean isMapType(PsiType paramType,Project project) {
        if (paramType.getResolveScope() == null) return false;
        PsiClass mapClass = JavaPsiFacade.getInstance(project).findClass("java.util.Map", paramType.getResolveScope());
        if (mapClass == null) return false;

        // Primitives and other non-class types resolve to null and count as not a map. Because the
        // deep check is on, HashMap or a subclass of it returns true.
        PsiClass psiClass = PsiTypesUtil.getPsiClass(paramType);
        if (psiClass == null) return false;

        return InheritanceUtil.isInheritorOrSelf(psiClass, mapClass, true);
    }
}
