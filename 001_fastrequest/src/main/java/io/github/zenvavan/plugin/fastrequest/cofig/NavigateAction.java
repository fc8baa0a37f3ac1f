/*
 * Toggles a floating popup that hosts the project's navigate panel. The first invocation builds
 * the popup and shows it beside the Fast Request tool window; the next one cancels it. The popup
 * field holds the toggle state. It is cleared when the action closes the popup, and also by a
 * listener when the popup closes any other way, so the following invocation rebuilds it. update
 * shows the action as selected whenever a popup is held.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Toggleable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.IconButton;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.JBPopupListener;
import com.intellij.openapi.ui.popup.LightweightWindowEvent;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.GotItTooltip;
import com.intellij.ui.awt.RelativePoint;
import com.intellij.ui.content.Content;

import icons.PluginIcons;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

/**
 * Navigate所有接口的菜单
 */
public class NavigateAction extends BaseAction implements Toggleable {
    /**
     * Null means no popup is open; doActionPerformed and the close listener are the only places
     * that change it.
     */
    JBPopup popup;

    public NavigateAction() {
        super("Navigate", "Navigate", PluginIcons.LOCATE_NAVIGATE);
    }

    @Override
    public void doActionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        if (project == null) {
            return;
        }

        String closeAdText = LocalizationUtil.getMessage("ClosePopupAdNavigate");
        NavigatePanel navigatePanel = ApiRefreshService.getNavigatePanel(project);

        if (popup == null) {
            popup = JBPopupFactory.getInstance()
                    .createComponentPopupBuilder(navigatePanel, null)
                    .setModalContext(true)
                    .setShowBorder(true)
                    .setShowShadow(true)
                    .setRequestFocus(true)
                    .setTitle("Apis Navigate")
                    .setAdText(closeAdText)
                    .setResizable(true)
                    .setCancelOnClickOutside(false)
                    .setCancelOnWindowDeactivation(false)
                    .setMovable(true)
                    .setResizable(true)
                    .setCancelButton(new IconButton("Close", PluginIcons.CLOSE_RED))
                    .setMinSize(new Dimension(600, 700))
                    .createPopup();
            // A got-it tooltip, keyed by this id, is attached to the panel each time a new popup
            // is built.
            GotItTooltip gotIt = new GotItTooltip("ClosePopupAdNavigate111", LocalizationUtil.getMessage("ClosePopupAdNavigateTooltip"), project);
            gotIt.show(navigatePanel, GotItTooltip.TOP_MIDDLE);
            //如果是其它原因关闭，则应该做空指针处理
            JBPopupListener listener = new JBPopupListener() {

                public void onClosed(LightweightWindowEvent event) {
                    //下次打开重新创建
                    popup = null;
                }
            };

            popup.addListener(listener);

            // Focus is requested later on the event thread, after the popup below has been shown.
            ApplicationManager.getApplication().invokeLater(() -> navigatePanel.getComponent().requestFocusInWindow());

            ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow("Fast Request");
            Content content = toolWindow.getContentManager().getSelectedContent();
            Component cp = content.getComponent();
            // Places the popup 600 px left of the selected tool-window content and 32 px down (28
            // without the experimental UI). A null target component converts the point to screen
            // coordinates.
            Point point = SwingUtilities.convertPoint(cp, -600, (Registry.is("ide.experimental.ui") ? 32 : 28), null);

            popup.show(new RelativePoint(point));
        } else {
            // Cancelling also fires the close listener; the explicit reset keeps the field null
            // either way.
            popup.cancel();
            popup = null;
        }
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        // The toggle state shown in the toolbar simply mirrors whether a popup is currently held.
        Toggleable.setSelected(e.getPresentation(), popup != null);
    }
}
