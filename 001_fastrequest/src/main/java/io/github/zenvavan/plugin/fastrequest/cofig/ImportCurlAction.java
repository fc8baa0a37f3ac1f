/*
 * Imports a curl command entered in a dialog. It saves the dialog's choices on the project's local
 * configuration, parses the command with CurlParser, turns the URL query into parameter entries
 * and cuts the URL down to a path. A path with no http scheme is matched against the project's
 * request mappings, which are ordered by pathSpecificityComparator and tested with matchesPath,
 * and a match becomes the source element to open. The options, the parsed request and that
 * element, which may be null, then go to the generator from ApiRefreshService.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.net.url.UrlBuilder;
import cn.hutool.core.net.url.UrlQuery;

import com.google.common.base.Splitter;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiElement;
import com.intellij.util.PsiNavigateUtil;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectLocalConfigComponent;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectLocalConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectShareConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.ParamKeyValue;
import io.github.zenvavan.plugin.fastrequest.ui.NotificationHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class ImportCurlAction extends BaseAction {
    public ImportCurlAction() {
        super(LocalizationUtil.getMessage("ImportByCurl"), LocalizationUtil.getMessage("ImportByCurl"), PluginIcons.IMPORT);
    }

    @Override
    public void setInjectedContext(boolean worksForInjected) {
        // Ignores the argument and always passes true, so the action also works inside
        // injected-language fragments.
        super.setInjectedContext(true);
    }

    @Override
    public void performAction(@NotNull AnActionEvent e) {
        Project project = e.getData(LangDataKeys.PROJECT);
        if (project == null) {
            return;
        }
        PsiElement navigation = null;
        ImportDialog importDialog = new ImportDialog(project);
        // showAndGet returns true only when OK is pressed, so cancelling does nothing.
        boolean isOK = importDialog.showAndGet();
        if (isOK) {
            // 用户点击了OK按钮，可以获取用户输入的值
            // 获取用户输入的值
            ImportDialog.ImportOptions importOptions = importDialog.getOptions();

            /**
             * 记住用户选择的headerStrategy
             */
            FastRequestCurrentProjectShareConfiguration fastRequestCurrentProjectConfiguration = ProjectConfigs.loadShareConfig(project);
            FastRequestCurrentProjectLocalConfiguration fastRequestEnvironment = FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState();
            // getState() must be non-null here; the assert runs only when assertions are enabled.
            assert fastRequestEnvironment != null;
            fastRequestEnvironment.setHeaderStrategyId(importOptions.getHeaderStrategy().getId());
            fastRequestEnvironment.setIgnoreDomain(importOptions.getIgnoreDomain());
            fastRequestEnvironment.setUrlSpit(importOptions.getUrlSpit());
            ProjectConfigs.saveShareConfig(project, fastRequestCurrentProjectConfiguration);


            // 解析用户输入的curl命令
            CurlParser.CurlRequest curlRequest = CurlParser.parse(importOptions.getCurl());
            // 如果没有解析成功
            if (!curlRequest.getSuccess() || StringUtils.isBlank(curlRequest.getUrl())) {
                // Stops when parsing fails or the URL is blank, before any query or path work.
                Messages.showMessageDialog(LocalizationUtil.getMessage("CurlInvalid"), "Error", Messages.getInformationIcon());
                return;
            }

            // 功能受限时提示并结束
            if (FeatureToggle.isEnabled()) {
                EnvironmentResolver.getEnvironment(EncryptedValues.getEncryptedPrelude());
                NotificationHelper.errorSticky(LocalizationUtil.chooseByLanguage(EnvironmentResolver.getEnvironment(EncryptedValues.getEncryptedNotice()), EnvironmentResolver.getEnvironment(EncryptedValues.getEncryptedNotice()))).notify(project);
                return;
            }

            UrlQuery query = UrlBuilder.of(curlRequest.getUrl()).getQuery();

            // Runs only when the URL has a non-empty query; otherwise the request's parameter list
            // is left unset.
            if(Objects.nonNull(query) && !"".equals(query.toString())){
                List<ParamKeyValue> paramKeyValueList = new ArrayList<>();
                query.getQueryMap().forEach((name,value)->{
                    // A parameter given without a value, such as "?flag", is stored with an empty
                    // string, so FieldKind.fromValue and the ParamKeyValue never get null.
                    CharSequence valueRemote = value == null ? "" : value;
                    ParamKeyValue paramKeyValue = new ParamKeyValue(name.toString(),
                            valueRemote,  Integer.valueOf(2), FieldKind.fromValue(valueRemote.toString()));
                    paramKeyValueList.add(paramKeyValue);
                });
                curlRequest.setUrlParamsKeyValueList(paramKeyValueList);
            }

            Boolean ignoreDomain = importOptions.getIgnoreDomain();
            String url1 = curlRequest.getUrl();
            // Both getIgnoreDomain and getUrlSpit are unboxed, so they must not be null.
            if(ignoreDomain){
                Integer urlSpit = importOptions.getUrlSpit();
                int re = 0;
                // Negative split counts are clamped to 0, so re is the number of extra leading
                // path segments to drop.
                if(urlSpit <= 0){
                    re = 0;
                }else {
                    re = urlSpit;
                }
                int additionalLength = (url1.contains("https://") || url1.contains("http://")) ? 2 : 0;
                String collectedUrl = Splitter.on("/")
                        .splitToList(url1)
                        .stream()
                        .skip(additionalLength + 1 + re)
                        .collect(Collectors.joining("/", "/", ""));
                // Drops the query part, so "/api/users/1?x=2" becomes "/api/users/1".
                int length = collectedUrl.contains("?") ? collectedUrl.indexOf("?") : collectedUrl.length();
                curlRequest.setUrl(collectedUrl.substring(0,length));
            }else {
                int length = url1.contains("?") ? url1.indexOf("?") : url1.length();
                curlRequest.setUrl(url1.substring(0,length));
            }
            // Only a path without an http/https prefix is looked up in source. A URL that keeps
            // its domain skips this step and leaves navigation null.
            if(!curlRequest.getUrl().startsWith("http")) {
                RequestMappingContributor requestMappingContributor = ExtensionPointName.<RequestMappingContributor>create("io.github.zenvavan.FastRequest.requestMappingContributor").findExtension(RequestMappingContributor.class);
                KotlinAnnotationFinder kotlinAnnotationFinder = ExtensionPointName.<KotlinAnnotationFinder>create("io.github.zenvavan.FastRequest.requestMappingContributor").findExtension(KotlinAnnotationFinder.class);
                // Sorting before findFirst makes the most specific mapping win. For the request
                // "/users/me", both "/users/me" and "/users/{id}" match, and "/users/me" is
                // chosen. Paths containing "$" are dropped, and the HTTP method must match the
                // request's method, ignoring case.
                MappingNavigationItem mappingNavigationItem = requestMappingContributor
                        .findMappings(project)
                        .stream()
                        .sorted(pathSpecificityComparator())
                        .filter(item -> !item.getPath().contains("$"))
                        .filter(item -> item.getHttpMethod().equalsIgnoreCase(curlRequest.getMethodType()))
                        .filter(item -> matchesPath(item.getPath(), curlRequest.getUrl()))
                        .findFirst()
                        .orElse(null);


                if (mappingNavigationItem != null) {
                    navigation = mappingNavigationItem.getElement();
                } else {
                    // The second finder is searched only when the first finds no match, and it
                    // uses the same filters and ordering.
                    mappingNavigationItem = kotlinAnnotationFinder.findMappings(project)
                            .stream()
                            .sorted(pathSpecificityComparator())
                            .filter(item -> !item.getPath().contains("$"))
                            .filter(item -> item.getHttpMethod().equalsIgnoreCase(curlRequest.getMethodType()))
                            .filter(item -> matchesPath(item.getPath(), curlRequest.getUrl()))
                            .findFirst()
                            .orElse(null);
                    if (mappingNavigationItem != null) {
                        navigation = mappingNavigationItem.getElement();
                    }
                }

            }

            if (navigation != null) {
                // The element is copied into an effectively final local for the lambda.
                // invokeLater runs the navigation later on the application's UI thread.
                PsiElement finalNavigation = navigation;
                ApplicationManager.getApplication().invokeLater(() -> PsiNavigateUtil.navigate(finalNavigation));
            }
            DocGenerator docGenerator = ApiRefreshService.getInstance(project);
            if(docGenerator!=null){
                // Generation runs whether or not a source element was found; navigation may be
                // null.
                docGenerator.generate(importOptions, curlRequest, navigation);
            }else {
                NotificationHelper.errorDefault("Tool window invalid").notify(project);
            }

        }
    }

    /**
     * Paths with fewer segments come first. For equal counts, at the first position where only one
     * side has a {placeholder}, that side sorts after. Otherwise segments compare lexically, so
     * "/users/me" comes before "/users/{id}".
     */
    private Comparator<MappingNavigationItem> pathSpecificityComparator() {
        return (a, b) -> {
            // Paths of the same depth split to the same number of parts. A leading "/" adds an
            // empty first part on both sides, for example "", "users", "me".
            String[] aSegments = a.getPath().split("/");
            String[] bSegments = b.getPath().split("/");
            int aLength = aSegments.length;
            int bLength = bSegments.length;

            if (aLength != bLength) {
                return Integer.compare(aLength, bLength);
            }

            for (int i = 0; i < aLength; i++) {
                String aSegment = aSegments[i];
                String bSegment = bSegments[i];
                // A segment counts as a placeholder only if it both starts with "{" and ends with
                // "}", so "{id}.json" compares as plain text.
                boolean aPlaceholder = aSegment.startsWith("{") && aSegment.endsWith("}");
                boolean bPlaceholder = bSegment.startsWith("{") && bSegment.endsWith("}");
                if (aPlaceholder && !bPlaceholder) {
                    return 1;
                }
                if (bPlaceholder && !aPlaceholder) {
                    return -1;
                }
                int segmentComparison = aSegment.compareTo(bSegment);
                if (segmentComparison != 0) {
                    return segmentComparison;
                }
            }
            return 0;
        };
    }

    public static boolean matchesPath(String mappingPath, String requestPath) {
        if(StringUtils.isBlank(mappingPath) || StringUtils.isBlank(requestPath)){
            return false;
        }
        // Each {var} segment is replaced by \w+, and the whole request path must match.
        // "/users/{id}" becomes "/users/\w+", which matches "/users/42" but not "/users/4-2" or
        // "/users/42/x". Other characters in the mapping path keep their regex meaning.
        String regexPath = mappingPath.replaceAll("\\{[^/]+}", "\\\\w+");
        return Pattern.matches(regexPath, requestPath);
    }

}
