/*
 * An IDE action that opens the donation dialog when triggered; its text and description both come
 * from the localized "CoffeeMe" message, and it shows a coffee icon.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import icons.PluginIcons;

import org.jetbrains.annotations.NotNull;

public class CoffeeMeAction extends AnAction {
    public CoffeeMeAction() {
        super(LocalizationUtil.getMessage("CoffeeMe"), LocalizationUtil.getMessage("CoffeeMe"), PluginIcons.ICON_COFFEE);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        new DonateDialog().show();
    }
}
