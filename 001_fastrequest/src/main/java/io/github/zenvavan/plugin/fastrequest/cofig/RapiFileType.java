/*
 * Describes a file type whose files are treated as JSON, with the "rapi" extension, a fixed name
 * and description, and the plugin's R icon.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.json.JsonLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;

import icons.PluginIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * JSON based file type for ".rapi" API files
 */
public class RapiFileType extends LanguageFileType {

    /**
     * Private, so instances can only be created inside this class.
     */
    private RapiFileType() {
        // Binding to JsonLanguage makes these files parse and highlight as JSON.
        super(JsonLanguage.INSTANCE);
    }

    @NonNls
    @NotNull
    public String getName() {
        // Serves as the file type's identifier, so changing it can break references to the
        // existing type.
        return "Restful Fast Request API";
    }

    @NlsContexts.Label
    @NotNull
    public String getDescription() {
        return "Restful Fast Request data";
    }

    @Override
    @NlsSafe
    @NotNull
    public String getDefaultExtension() {
        // Given without a leading dot, as IntelliJ expects for default extensions.
        return "rapi";
    }

    @Nullable
    public Icon getIcon() {
        return PluginIcons.ICON_FASTREQUEST_R_STATIC16;
    }
}
