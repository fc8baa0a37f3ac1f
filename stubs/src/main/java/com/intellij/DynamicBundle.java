// Stand-in for the IDE's class com.intellij.DynamicBundle; the IDE core on the classpath holds a
// copy without the locale lookups, so this one comes first on the classpath.
package com.intellij;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.extensions.PluginAware;
import com.intellij.openapi.extensions.PluginDescriptor;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A message bundle in the IDE's language. This host has no language packs, so the language is
 * English.
 */
public class DynamicBundle extends AbstractBundle {

    public DynamicBundle(Class<?> bundleClass, String pathToBundle) {
        super(bundleClass, pathToBundle);
    }

    protected DynamicBundle(String pathToBundle) {
        super(pathToBundle);
    }

    public static Locale getLocale() {
        // Always English here. The IDE gives the locale of the installed language pack.
        return Locale.ENGLISH;
    }

    public static ResourceBundle getResourceBundle(ClassLoader loader, String pathToBundle) {
        return ResourceBundle.getBundle(pathToBundle, getLocale(), loader);
    }

    /**
     * A language pack's bundle, as a language plugin declares it.
     */
    public static final class LanguageBundleEP implements PluginAware {
        public static final ExtensionPointName<LanguageBundleEP> EP_NAME = new ExtensionPointName<>("com.intellij.languageBundle");

        public String locale = Locale.ENGLISH.getLanguage();

        public PluginDescriptor pluginDescriptor;

        @Override
        public void setPluginDescriptor(PluginDescriptor pluginDescriptor) {
            this.pluginDescriptor = pluginDescriptor;
        }
    }
}
