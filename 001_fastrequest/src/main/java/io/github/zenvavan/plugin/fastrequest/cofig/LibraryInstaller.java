package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.roots.libraries.LibraryTablesRegistrar;
import com.intellij.openapi.vfs.VfsUtil;

import java.io.File;
import java.util.Objects;

/**
 * Adds a jar of the plugin's lib folder to the project as a project library named after it, once.
 */
public class LibraryInstaller {

    public static void install(Project project, String jarFileName) {
        LibraryTable table = LibraryTablesRegistrar.getInstance().getLibraryTable(project);
        // The library is keyed by the jar file name. Any existing library of that name stops the
        // install, wherever it points.
        if (table.getLibraryByName(jarFileName) != null) {
            return;
        }
        // The plugin's jars sit in <plugins folder>/<plugin name>/lib, as FunctionCompiler2 finds them.
        File jar = new File(PathManager.getPluginsDir().toString() + "/"
                + Objects.requireNonNull(PluginManagerCore.getPlugin(PluginId.getId("io.github.zenvavan.FastRequest"))).getName()
                + "/lib/" + jarFileName);
        // Changing a library table requires a write action. runWriteAction is called on the event
        // thread.
        ApplicationManager.getApplication().runWriteAction(() -> {
            Library.ModifiableModel model = table.createLibrary(jarFileName).getModifiableModel();
            model.addRoot(VfsUtil.getUrlForLibraryRoot(jar), OrderRootType.CLASSES);
            // Without commit, the new library keeps no roots.
            model.commit();
        });
    }
}
