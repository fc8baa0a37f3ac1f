/*
 * Supplies quick documentation for JSON elements by resolving environment variables in the
 * element's text against the active environment's mappings. getEnableEnvName picks the environment
 * name, and generateDoc looks up that environment's DataMapping list in the project's local
 * environment state and passes it with the text to the resolver.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectConfigComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectEnvironmentLocalComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectLocalConfigComponent;
import io.github.zenvavan.plugin.fastrequest.model.DataMapping;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectLocalConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsonEnvironmentDocumentationProvider implements DocumentationProvider {
  @Nullable
  @Override
  public @Nls String generateDoc(@NotNull PsiElement element, @Nullable PsiElement originalElement) {
    Project project = element.getProject();
    // An unknown or missing environment name yields an empty list, and then no documentation is
    // shown because null is returned.
    List<DataMapping> data = FastRequestCurrentProjectEnvironmentLocalComponent.getInstance(project).getState().getEnvironment().getOrDefault(getEnableEnvName(project), new ArrayList<>());
    if(!data.isEmpty()){
      String text = element.getText();
      // Only the first value from the resolver is shown, in its toString form.
      String result = EnvironmentVariableResolver.resolve(text, data).get(0).toString();
      return result;
    }
    return null;
  }

  private String getEnableEnvName(Project project) {
    FastRequestConfiguration globalState = FastRequestComponent.getInstance().getState();
    assert globalState != null;
    FastRequestCurrentProjectLocalConfiguration currentProjectLocalState = FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState();
    // While the local init flag is 0, the local enabled environment is overwritten from the shared
    // project configuration on every call, so this lookup writes into the local state.
    if(currentProjectLocalState.getInitFlag() == 0){
      currentProjectLocalState.setEnableEnv(
        FastRequestCurrentProjectConfigComponent.getInstance(project).getState().getEnableEnv());
    }
    String currentProjectEnableEnv = currentProjectLocalState.getEnableEnv();
    String globalEnableEnv = globalState.getEnableEnv();
    // A project-local name that is null, empty or whitespace falls back to the global one; for
    // example local " " and global "dev" give "dev".
    return  StringUtils.isNoneBlank(currentProjectEnableEnv) ? currentProjectEnableEnv : globalEnableEnv;
  }

}
