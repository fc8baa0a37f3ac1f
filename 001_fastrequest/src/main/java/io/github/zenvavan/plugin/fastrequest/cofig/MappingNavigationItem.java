/*
 * Wraps one found endpoint as an IDE navigation item. Its name joins the HTTP method and the path.
 * Its presentation shows that name, with the class name as location and no icon. Navigating opens
 * the PSI method. Getters expose the module, the URL, the library flag and a search-kind key, so
 * callers can filter results by them.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.util.PsiNavigateUtil;

import io.github.zenvavan.plugin.fastrequest.config.Constant;

import javax.swing.Icon;

/**
 * An endpoint found by URL: its method, named "METHOD path".
 */
public class MappingNavigationItem implements NavigationItem {

    private final PsiMethod method;
    private final String path;
    private final String httpMethod;
    private final String moduleName;
    private final String className;
    private final boolean fromJar;

    public MappingNavigationItem(PsiMethod method, String path, String httpMethod, String description, String returnValue,
                                 String author, String moduleName, String className, boolean fromJar) {
        this.method = method;
        this.path = path;
        this.httpMethod = httpMethod;
        this.moduleName = moduleName;
        this.className = className;
        this.fromJar = fromJar;
    }

    @Override
    public String getName() {
        // E.g. httpMethod GET and path /user/{id} give "GET /user/{id}"; this is also the
        // presentable text and the start of toString.
        return httpMethod + " " + path;
    }

    /**
     * The key of the settings' search kinds: INTERFACE for a method of an interface, CLASS otherwise.
     */
    public String getSearchKind() {
        // A method outside any class counts as CLASS; the enum constant's name is returned, e.g.
        // "INTERFACE".
        PsiClass containingClass = method.getContainingClass();
        return (containingClass != null && containingClass.isInterface() ? Constant.SearchScopeConfig.INTERFACE : Constant.SearchScopeConfig.CLASS).name();
    }

    public boolean isLibrary() {
        return fromJar;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getMappingUrl() {
        return path;
    }

    public PsiMethod getElement() {
        return method;
    }

    @Override
    public ItemPresentation getPresentation() {
        return new ItemPresentation() {
            public String getPresentableText() {
                return getName();
            }

            @Override
            public String getLocationString() {
                return className;
            }

            @Override
            public Icon getIcon(boolean unused) {
                return null;
            }
        };
    }

    @Override
    public void navigate(boolean requestFocus) {
        PsiNavigateUtil.navigate(method);
    }

    @Override
    public boolean canNavigate() {
        // Always reports that it can navigate; navigate hands the PSI method to PsiNavigateUtil.
        return true;
    }

    /**
     * The same endpoint found twice (by two of its annotations) reads the same.
     */
    @Override
    public String toString() {
        return getName() + " " + className;
    }
}
