/*
 * Maps an HTTP method name to the icon and color used to display it. Matching is exact and
 * case-sensitive: POST, PUT, DELETE and PATCH get their own entries, and every other string,
 * including GET or a lowercase name, falls to the GET entry. getMethodIcon chooses between two
 * icon sets using the global useSmartHttpIcon setting, while getExpUiMethodIcon always returns the
 * EXPUI set.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.ui.JBColor;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;

import javax.swing.Icon;

public class HttpMethodIcons {


    /**
     * Reads the setting on each call, so a configuration change applies to the next icon
     * requested; a null method throws NullPointerException from the string switch.
     */
    public static Icon getMethodIcon(String method) {
        Boolean useSmartHttpIcon = FastRequestComponent.getInstance().getState().getUseSmartHttpIcon();
        switch (method) {
            case "POST":
                return useSmartHttpIcon ? PluginIcons.ICON_EXPUI_POST : PluginIcons.ICON_POST;
            case "PUT":
                return  useSmartHttpIcon ? PluginIcons.ICON_EXPUI_PUT : PluginIcons.ICON_PUT;
            case "DELETE":
                return  useSmartHttpIcon ? PluginIcons.ICON_EXPUI_DELETE : PluginIcons.ICON_DELETE;
            case "PATCH":
                return  useSmartHttpIcon ? PluginIcons.ICON_EXPUI_PATCH : PluginIcons.ICON_PATCH;
            default:
                return  useSmartHttpIcon ? PluginIcons.ICON_EXPUI_GET : PluginIcons.ICON_GET;
        }
    }

    public static Icon getExpUiMethodIcon(String method) {
        switch (method) {
            case "POST":
                return  PluginIcons.ICON_EXPUI_POST;
            case "PUT":
                return PluginIcons.ICON_EXPUI_PUT;
            case "DELETE":
                return PluginIcons.ICON_EXPUI_DELETE;
            case "PATCH":
                return PluginIcons.ICON_EXPUI_PATCH;
            default:
                return PluginIcons.ICON_EXPUI_GET;
        }
    }

    public static JBColor getMethodColor(String method) {
        switch (method){
            case "POST":
                return HttpMethodColors.POST_COLOR;
            case "PUT":
                return  HttpMethodColors.PUT_COLOR;
            case "DELETE":
                return  HttpMethodColors.DELETE_COLOR;
            case "PATCH":
                return  HttpMethodColors.PATCH_COLOR;
            default:
                return  HttpMethodColors.GET_COLOR;
        }
    }

}
