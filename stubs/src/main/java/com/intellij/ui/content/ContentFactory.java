// Stand-in for the IDE's class com.intellij.ui.content.ContentFactory.
package com.intellij.ui.content;

import javax.swing.JComponent;

/**
 * Makes the contents of tool windows; an application service. A content is never locked
 * (pinned) here.
 */
public class ContentFactory {

    public Content createContent(JComponent component, String displayName, boolean isLockable) {
        return new Content(component, displayName);
    }
}
