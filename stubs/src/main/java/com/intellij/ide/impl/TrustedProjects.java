// Stand-in for the IDE's class com.intellij.ide.impl.TrustedProjects.
package com.intellij.ide.impl;

import com.intellij.openapi.project.Project;

/**
 * Whether a project is trusted to run code of its own. The IDE asks when a project opens: the host
 * runner's --safe-mode (the system property host.safeMode) is the answer "Preview in Safe Mode",
 * and without it the project is trusted.
 */
public final class TrustedProjects {

    private TrustedProjects() {
    }

    public static boolean isTrusted(Project project) {
        return !Boolean.getBoolean("host.safeMode");
    }
}
