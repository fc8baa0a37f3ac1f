// Stand-in for the IDE's class com.intellij.openapi.options.ShowSettingsUtil.
package com.intellij.openapi.options;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JComponent;

/**
 * Opens a settings page registered in plugin.xml (applicationConfigurable) in a dialog of its
 * own: the page's component, loaded by reset(); on OK the page's apply() writes it when it is
 * modified.
 */
public class ShowSettingsUtil {

    private static final ShowSettingsUtil INSTANCE = new ShowSettingsUtil();
    private static final Set<Class<?>> REGISTERED = ConcurrentHashMap.newKeySet();

    /**
     * A page of plugin.xml, registered by the host.
     */
    public static void register(Class<?> configurableClass) {
        REGISTERED.add(configurableClass);
    }

    public static ShowSettingsUtil getInstance() {
        return INSTANCE;
    }

    public <T extends Configurable> void showSettingsDialog(Project project, Class<T> configurableClass) {
        if (!REGISTERED.contains(configurableClass)) {
            throw new IllegalStateException("Cannot find configurable: " + configurableClass.getName());
        }
        Configurable configurable;
        try {
            configurable = configurableClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the settings page " + configurableClass.getName(), e);
        }
        DialogWrapper dialog = new DialogWrapper(project, true) {
            {
                init();
                setTitle(configurable.getDisplayName());
            }

            @Override
            protected JComponent createCenterPanel() {
                JComponent component = configurable.createComponent();
                configurable.reset();
                return component;
            }

            @Override
            protected void doOKAction() {
                try {
                    if (configurable.isModified()) {
                        configurable.apply();
                    }
                } catch (ConfigurationException e) {
                    Messages.showMessageDialog(e.getMessage(), "Cannot Save Settings", null);
                    return;
                }
                super.doOKAction();
            }
        };
        dialog.show();
    }
}
