/*
 * Defines the IDE file type for Fast Request data. Files with the rapi extension are bound to
 * FastRequestLanguage and shown with the plugin's 16-pixel R icon. An instance can optionally
 * carry a CollectionDetail, either through the constructor or through setDetail.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.model.CollectionConfiguration;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FastRequestFileType extends LanguageFileType {
    /**
     * Null when built with the no-argument constructor, until setDetail is called.
     */
    private CollectionConfiguration.CollectionDetail detail;
    public FastRequestFileType() {
        super(FastRequestLanguage.INSTANCE);
    }

    public FastRequestFileType(CollectionConfiguration.CollectionDetail detail) {
        super(FastRequestLanguage.INSTANCE);
        this.detail = detail;
    }

    public CollectionConfiguration.CollectionDetail getDetail() {
        return detail;
    }

    public void setDetail(CollectionConfiguration.CollectionDetail detail) {
        this.detail = detail;
    }

    @Override
    public @NonNls @NotNull String getName() {
        // Serves as this file type's unique name in the IDE's file-type registry.
        return "Fast Request API";
    }

    @NlsContexts.Label
    @Override
    public @NotNull String getDescription() {
        return "Fast Request data";
    }

    @NlsSafe
    @Override
    public @NotNull String getDefaultExtension() {
        // The extension is given without a leading dot, as the platform expects.
        return "rapi";
    }

    @Override
    public @Nullable Icon getIcon() {
        return PluginIcons.ICON_FASTREQUEST_R_STATIC16;
    }
}
