// Stand-in for the IDE's class com.intellij.util.SlowOperations; the IDE core on the classpath holds
// a copy without allowSlowOperations, so this one comes first on the classpath.
package com.intellij.util;

import com.intellij.openapi.application.AccessToken;
import com.intellij.openapi.util.ThrowableComputable;

/**
 * The IDE's check for slow work on the UI thread. The host checks nothing, so every section is
 * allowed.
 */
public final class SlowOperations {

    public static <T, E extends Throwable> T allowSlowOperations(ThrowableComputable<T, E> computable) throws E {
        return computable.compute();
    }

    public static <E extends Throwable> void allowSlowOperations(ThrowableRunnable<E> runnable) throws E {
        runnable.run();
    }

    public static AccessToken knownIssue(String ytIssueId) {
        return AccessToken.EMPTY_ACCESS_TOKEN;
    }

    public static AccessToken startSection(String sectionName) {
        return AccessToken.EMPTY_ACCESS_TOKEN;
    }
}
