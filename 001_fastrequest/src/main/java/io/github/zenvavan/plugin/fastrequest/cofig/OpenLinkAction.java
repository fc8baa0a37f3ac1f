/*
 * Action that opens a link in the IDE's browser through BrowserUtil. The link is fixed when the
 * action is built, and the action's name serves as both its text and its description.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import icons.PluginIcons;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class OpenLinkAction extends BaseAction {

    private final static Logger logger = Logger.getInstance(DocGenerator.class);
    private final String link;

    public OpenLinkAction(String name, String link) {
        super(name, name, PluginIcons.ICON_BROWSER);
        this.link = link;
    }

    @Override
    public void doActionPerformed(@NotNull AnActionEvent e) {
        // Without an open project the action does nothing, even though opening the link does not
        // use the project.
        Project project = e.getData(LangDataKeys.PROJECT);
        if (project == null) {
            return;
        }
        if (StringUtils.isBlank(link)) {
            logger.error("Link can not be null");
        }
        BrowserUtil.browse(link);
    }
}
