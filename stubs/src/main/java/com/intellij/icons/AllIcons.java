// Stand-in for the IDE's class com.intellij.icons.AllIcons.
package com.intellij.icons;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/**
 * The IDE's own icons; the host has none of the IDE's images, so each is blank.
 */
public class AllIcons {

    private static final Icon BLANK = IconLoader.getIcon("/com/intellij/icons/blank.svg", AllIcons.class);

    public static final class Actions {
        public static final Icon Help = BLANK;
        public static final Icon ToggleSoftWrap = BLANK;
        public static final Icon ShortcutFilter = BLANK;
    }

    public static final class Diff {
        public static final Icon MagicResolve = BLANK;
    }

    public static final class Nodes {
        public static final Icon Method = BLANK;
    }

    public static final class Ide {
        public static final Icon LocalScopeAction = BLANK;
    }
}
