// Stand-in for the IDE's class com.intellij.mock.MockProject; the IDE core on the classpath holds a
// copy with no name and no folder, so this one comes first on the classpath.
package com.intellij.mock;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;

import host.Host;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.GlobalScope;
import org.picocontainer.PicoContainer;

/**
 * The project the core creates for the folder the host is opening: its name is the folder's name
 * and its base path the folder's path.
 */
public class MockProject extends MockComponentManager implements Project {

    private final Path folder;

    public MockProject(PicoContainer parent, Disposable parentDisposable) {
        super(parent, parentDisposable);
        this.folder = Host.openingFolder();
    }

    @Override
    public String getName() {
        return folder == null ? "" : folder.getFileName().toString();
    }

    @Override
    public String getBasePath() {
        // Backslashes become slashes because the IDE keeps its paths system-independent.
        return folder == null ? null : folder.toString().replace('\\', '/');
    }

    @Override
    public VirtualFile getBaseDir() {
        return folder == null ? null : LocalFileSystem.getInstance().findFileByPath(getBasePath());
    }

    @Override
    public VirtualFile getProjectFile() {
        return null;
    }

    @Override
    public String getProjectFilePath() {
        return folder == null ? null : getBasePath() + "/.idea/misc.xml";
    }

    @Override
    public VirtualFile getWorkspaceFile() {
        return null;
    }

    @Override
    public String getLocationHash() {
        return getName() + Integer.toHexString(String.valueOf(getBasePath()).hashCode());
    }

    @Override
    public void save() {
    }

    @Override
    public boolean isOpen() {
        return !isDisposed();
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public CoroutineScope getCoroutineScope() {
        return GlobalScope.INSTANCE;
    }
}
