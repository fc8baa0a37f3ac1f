/*
 * Supplies IDE quick documentation for an element from the variables of the project's active
 * environment. generateDoc gets the environment name from resolveEnableEnv, which prefers the
 * project-local choice over the global one. It then passes the element text and that environment's
 * list to EnvironmentDocUtil, or returns null when the list is empty so this provider shows
 * nothing.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectConfigComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectEnvironmentLocalComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectLocalConfigComponent;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectLocalConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EnvironmentDocumentationProvider implements DocumentationProvider {
    @Override
    public @Nullable
    @Nls
    String generateDoc(@NotNull PsiElement element, @Nullable PsiElement originalElement) {
        Project project = element.getProject();
        // getOrDefault with a fresh empty list means an environment name missing from the map
        // gives no documentation instead of a null list.
        List environmentList = (List) FastRequestCurrentProjectEnvironmentLocalComponent.getInstance(project).getState()
                .getEnvironment().getOrDefault(resolveEnableEnv(project), new ArrayList<>());

        if (!environmentList.isEmpty()) {
            return EnvironmentDocUtil.generateDoc(element.getText(), environmentList);
        }

        return null;
    }

    /**
     * Picks the enabled environment name: the project-local value if it has text, otherwise the
     * global configuration's value, which may itself be blank.
     */
    private String resolveEnableEnv(Project project) {
        FastRequestConfiguration globalConfiguration = FastRequestComponent.getInstance().getState();
        assert globalConfiguration != null;
        FastRequestCurrentProjectLocalConfiguration projectLocalConfig =
                FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState();
        // While the local init flag is 0, the shared project config's enabled environment is
        // copied into the local state object first, so a fresh local state inherits that choice.
        if (projectLocalConfig.getInitFlag() == 0) {
            projectLocalConfig.setEnableEnv(FastRequestCurrentProjectConfigComponent.getInstance(project).getState().getEnableEnv());
        }
        String projectEnableEnv = projectLocalConfig.getEnableEnv();
        String globalEnableEnv = globalConfiguration.getEnableEnv();
        // With one argument isNoneBlank is true only for a non-null value with a non-whitespace
        // character; "" or "  " falls back to the global name.
        return StringUtils.isNoneBlank(projectEnableEnv) ? projectEnableEnv : globalEnableEnv;
    }
}
