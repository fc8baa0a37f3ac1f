/*
 * Toggles a resizable, movable popup that lists the project's APIs, anchored under the Fast
 * Request tool window. The popup field is the only state. A click builds and shows the popup when
 * the field is null and cancels it otherwise. A close listener resets the field to null so the
 * next click builds a fresh popup, and update mirrors the field as the toggle's selected state.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Toggleable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.IconButton;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.JBPopupListener;
import com.intellij.openapi.ui.popup.LightweightWindowEvent;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.GotItTooltip;
import com.intellij.ui.awt.RelativePoint;

import icons.PluginIcons;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

public class ApisAction extends BaseAction implements Toggleable {

    /**
     * The open popup, or null when none is shown. It is shared by performAction, the close
     * listener and update.
     */
    JBPopup popup;

    public ApisAction() {
        super("Apis", "Apis", PluginIcons.APIS);
    }

    @Override
    public void performAction(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        if (project == null) {
            return;
        }
        String adText = LocalizationUtil.getMessage("ClosePopupAd");
        ApisPanel listPanel = io.github.zenvavan.plugin.fastrequest.cofig.ApiRefreshService.getApisPanel(project);
        if (popup == null) {
            popup = JBPopupFactory.getInstance()
                    .createComponentPopupBuilder(listPanel, null)
                    .setModalContext(true)
                    .setShowBorder(true)
                    .setShowShadow(true)
                    .setRequestFocus(true)
                    .setTitle("Apis")
                    .setAdText(adText)
                    .setResizable(true)
                    .setCancelOnClickOutside(false)
                    .setCancelOnWindowDeactivation(false)
                    .setMovable(true)
                    .setCancelButton(new IconButton("Close", PluginIcons.CLOSE_RED))
                    .setResizable(true)
                    .setMinSize(new Dimension(600, 700))
                    .createPopup();
            new GotItTooltip("ClosePopupAdApis", adText, project)
                    .show(listPanel, GotItTooltip.TOP_MIDDLE);
            JBPopupListener listener = new JBPopupListener() {
                @Override
                public void onClosed(LightweightWindowEvent event) {
                    // Runs however the popup closes, so the field never keeps a closed popup.
                    popup = null;
                }
            };
            popup.addListener(listener);
            // Anchors the popup at the left edge of the tool window's selected content. It sits 32
            // pixels down when the ide.experimental.ui registry flag is on and 28 otherwise. A
            // null target converts the point to screen coordinates.
            Point point = SwingUtilities.convertPoint(ToolWindowManager.getInstance(project)
                            .getToolWindow("Fast Request")
                            .getContentManager()
                            .getSelectedContent()
                            .getComponent(),
                    0,
                    Registry.is("ide.experimental.ui") ? 32 : 28,
                    null);
            popup.show(new RelativePoint(point));
        } else {
            // A second click closes the popup. Clearing the field here as well makes update show
            // the toggle as unselected.
            popup.cancel();
            popup = null;
        }
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        Toggleable.setSelected(e.getPresentation(), popup != null);
    }
}
