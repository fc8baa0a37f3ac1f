// Stand-in for the IDE's class com.intellij.openapi.application.ex.ApplicationEx; the IDE core on the
// classpath holds a copy without restart, so this one comes first on the classpath.
package com.intellij.openapi.application.ex;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ThrowableComputable;

import javax.swing.JComponent;

/**
 * The core's members, unchanged, and restart.
 */
public interface ApplicationEx extends Application {

    boolean runProcessWithProgressSynchronously(Runnable process, String progressTitle, boolean canBeCanceled,
                                                boolean shouldShowModalWindow, Project project,
                                                JComponent parentComponent, String cancelText);

    default <T, E extends Throwable> T runUnlockingIntendedWrite(ThrowableComputable<T, E> action) throws E {
        return action.compute();
    }

    default void runIntendedWriteActionOnCurrentThread(Runnable action) {
        action.run();
    }

    default void runWithImplicitRead(Runnable runnable) {
        runnable.run();
    }

    default void flushNativeEventQueue() {
    }

    /**
     * The IDE closes and starts again. This host cannot start itself again: it says so in the log.
     */
    default void restart(boolean exitConfirmed) {
        Logger.getInstance(ApplicationEx.class).warn("This host cannot restart itself");
    }
}
