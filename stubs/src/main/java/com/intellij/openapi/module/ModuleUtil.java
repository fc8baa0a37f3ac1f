// Stand-in for the IDE's class com.intellij.openapi.module.ModuleUtil.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.lang.reflect.Proxy;

/**
 * The host opens a folder as a project of one module, named after the folder: every file under the
 * folder belongs to it, and a file elsewhere (a library's) to no module.
 */
public class ModuleUtil {

    private static final Key<Module> MODULE = Key.create("host.module");

    public static Module findModuleForPsiElement(PsiElement element) {
        PsiFile file = element.getContainingFile();
        VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
        Project project = element.getProject();
        String basePath = project.getBasePath();
        if (virtualFile == null || basePath == null || !virtualFile.getPath().startsWith(basePath + "/")) {
            return null;
        }
        return module(project);
    }

    /**
     * The project's one module.
     */
    static Module module(Project project) {
        Module module = project.getUserData(MODULE);
        if (module == null) {
            module = (Module) Proxy.newProxyInstance(Module.class.getClassLoader(), new Class<?>[]{Module.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getName":
                    case "toString":
                        return project.getName();
                    case "getProject":
                        return project;
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == args[0];
                    default:
                        // Any other Module method throws here, where a real module would answer
                        // it.
                        throw new UnsupportedOperationException("The host's module has no " + method.getName());
                }
            });
            project.putUserData(MODULE, module);
        }
        return module;
    }

    /**
     * The folder of the module's file: the host's module is the project folder.
     */
    public static String getModuleDirPath(Module module) {
        return module.getProject().getBasePath();
    }
}
