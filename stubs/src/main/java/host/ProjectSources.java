// Part of the host: the opened project's source files, where the IDE's indexes would look.
package host;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The Java and Kotlin files under the project folder, outside its hidden folders, in path order.
 * The host has no indexes: the stand-ins of index searches read these files.
 */
public final class ProjectSources {

    public static List<PsiFile> of(Project project) {
        List<Path> sources;
        try (Stream<Path> files = Files.walk(Paths.get(project.getBasePath()))) {
            sources = files.filter(f -> f.toString().endsWith(".java") || f.toString().endsWith(".kt"))
                    .filter(f -> !f.toString().contains("/.")).sorted().collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<PsiFile> psiFiles = new ArrayList<>();
        for (Path source : sources) {
            VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(source.toString());
            PsiFile file = virtualFile == null ? null : PsiManager.getInstance(project).findFile(virtualFile);
            if (file != null) {
                psiFiles.add(file);
            }
        }
        return psiFiles;
    }
}
