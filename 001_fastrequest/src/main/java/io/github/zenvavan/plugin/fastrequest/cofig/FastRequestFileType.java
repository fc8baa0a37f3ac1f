/*
 * Defines the file type for Fast Request data files: extension rapi, tied to FastRequestLanguage,
 * with a fixed name, description and icon. An instance can also carry a CollectionDetail, given to
 * the constructor or set later. The type only stores and returns it and reads nothing from it.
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
     * Null when the no-argument constructor is used and the setter is never called.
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

    @NonNls
    @Override
    public @NotNull String getName() {
        return "Fast Request API";
    }

    @Override
    @NotNull
    @NlsContexts.Label
    public String getDescription() {
        return "Fast Request data";
    }

    @Override
    public @NlsSafe
    @NotNull String getDefaultExtension() {
        // Given without a leading dot.
        return "rapi";
    }

    @Override
    public @Nullable Icon getIcon() {
        return PluginIcons.ICON_FASTREQUEST_R_STATIC16;
    }
}
