/*
 * Performs compatibility steps for a project through execute and offers a version comparison
 * helper. execute first copies old data files into a dedicated folder under .idea. It then seeds
 * the project's local configuration from the project configuration if that was never done, and
 * finally resets the global action settings once per application. migrateData and initLocalConfig
 * each guard themselves, by folder existence and by an init flag, so repeated runs leave existing
 * data untouched.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.io.FileUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.intellij.ide.util.RunOnceUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectConfigComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectLocalConfigComponent;
import io.github.zenvavan.plugin.fastrequest.model.BooleanStringConfig;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectLocalConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectShareConfiguration;

import java.io.File;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

public class CompatibleActivityHandler {
    private static final Logger log = Logger.getInstance(CompatibleActivityHandler.class);


    /**
     * Takes a Kotlin Continuation it never uses and returns null; the three steps always run in
     * the order shown.
     */
    public static Object execute(@NotNull Project project, @NotNull Continuation<? super Unit> continuation) {
        // 版本兼容数据处理
        migrateData(project.getBasePath());
        // Both the project configuration and the local configuration come from their project
        // components; the local one receives the copied values.
        initLocalConfig(FastRequestCurrentProjectConfigComponent.getInstance(project).getState(), FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState());
        resetActionConfigs();
        return null;
    }

    /**
     * 重置各 action 的默认配置，每个应用只执行一次
     */
    private static void resetActionConfigs() {
        // runOnceForApp runs this block at most once for the application, keyed by the id string,
        // and only a different id makes it run again.
        RunOnceUtil.runOnceForApp("2025.1.2", () -> {
            FastRequestConfiguration state = FastRequestComponent.getInstance().getState();
            // With no global state nothing is reset.
            if (state != null) {
                // Each action config is replaced by a BooleanStringConfig that pairs the action's
                // key with false, discarding whatever value was stored before.
                state.setApisActionConfig(new BooleanStringConfig("fastRequest.apisAction", false));
                state.setNavigateActionConfig(new BooleanStringConfig("fastRequest.navigateAction", false));

                state.setApifoxRequestSyncActionConfig(new BooleanStringConfig("fastRequest.apifoxRequestSyncAction", false));
                state.setApifoxEnvironmentSyncActionConfig(new BooleanStringConfig("fastRequest.apifoxEnvironmentSyncAction", false));
                state.setApifoxSyncConfigActionConfig(new BooleanStringConfig("fastRequest.apifoxSyncConfigAction", false));


                state.setPostmanRequestSyncActionConfig(new BooleanStringConfig("fastRequest.postmanRequestSyncAction", false));
                state.setPostmanEnvironmentSyncActionConfig(new BooleanStringConfig("fastRequest.postmanEnvironmentSyncAction", false));
                state.setPostmanSyncConfigActionConfig(new BooleanStringConfig("fastRequest.postmanSyncConfigAction", false));

                state.setApiParamGroupActionConfig(new BooleanStringConfig("fastRequest.apiParamGroupAction", false));

                state.setNavigateCurrentMethodJsonActionConfig(new BooleanStringConfig("fastRequest.navigateCurrentMethodJsonAction", false));

                state.setGithubSyncActionConfig(new BooleanStringConfig("fastRequest.githubSyncAction", false));
                state.setGitlabSyncActionConfig(new BooleanStringConfig("fastRequest.gitlabSyncAction", false));
                state.setGiteeSyncActionConfig(new BooleanStringConfig("fastRequest.giteeSyncAction", false));
                state.setSyncConfigActionConfig(new BooleanStringConfig("fastRequest.syncConfigAction", false));
                state.setRefreshProjectConfigActionConfig(new BooleanStringConfig("fastRequest.refreshProjectConfigAction", false));
            }
        });
    }


    private static void initLocalConfig(FastRequestCurrentProjectConfiguration state, FastRequestCurrentProjectLocalConfiguration localState) {
        // An initFlag of 0 marks a local configuration that was never seeded; once it is set to 1,
        // later runs skip the copy, so later changes to the local settings are kept.
        if (localState.getInitFlag() == 0) {
            localState.setInitFlag(1);
            localState.setEnableEnv(state.getEnableEnv());
            localState.setEnableProject(state.getEnableProject());
            localState.setDomain(state.getDomain());
            localState.setCurrentParamGroup(state.getCurrentParamGroup());
            localState.setClassIconAnimate(state.getClassIconAnimate());
            localState.setClassIconColor(state.getClassIconColor());
            localState.setMethodIconAnimate(state.getMethodIconAnimate());
            localState.setMethodIconColor(state.getMethodIconColor());
            localState.setToolWindowAnimate(state.getToolWindowAnimate());
            localState.setToolWindowIconColor(state.getToolWindowIconColor());
            localState.setCookieList(state.getCookieList());
            localState.setHeaderStrategyId(state.getHeaderStrategyId());
            localState.setIgnoreDomain(state.getIgnoreDomain());
            localState.setUrlSpit(state.getUrlSpit());
            localState.setShowComment(state.getShowComment());
        }
    }

    /**
     * Writes the share configuration only when the JSON file is absent, so an existing file is
     * never overwritten. Properties are copied by name into a share configuration object and then
     * written as pretty-printed UTF-8 JSON; with circular reference detection disabled, repeated
     * objects are written out in full instead of as references.
     */
    private void writeShareConfig(String basePath, FastRequestCurrentProjectConfiguration state) {
        String filePath = basePath + "/.fastRequest/config" + File.separator + "fastRequestCurrentProjectConfig.json";
        File file = new File(filePath);
        if (!file.exists()) {
            FastRequestCurrentProjectShareConfiguration fastRequestCurrentProjectShareConfiguration = new FastRequestCurrentProjectShareConfiguration();
            BeanUtil.copyProperties(state, fastRequestCurrentProjectShareConfiguration);
            FileUtil.writeUtf8String(JSON.toJSONString(fastRequestCurrentProjectShareConfiguration, SerializerFeature.PrettyFormat, SerializerFeature.DisableCircularReferenceDetect), file);
        }
    }

    /**
     * If .idea/fastRequest already exists, migration has already run and the method returns at
     * once; if the folder cannot be created, it also returns without copying anything.
     */
    private static void migrateData(String projectPath) {
        String basePath = projectPath;

        String rootDirStr = basePath + "/.idea/";
        File rootDir = new File(rootDirStr + "fastRequest");
        if (rootDir.exists()) {
            return;
        }
        boolean mkdir = rootDir.mkdir();
        if (!mkdir) {
            return;
        }
        try {
            // Four fixed XML files are copied from .idea into the new folder.
            copyDataFile(basePath, "fastRequestCollection.xml");
            copyDataFile(basePath, "fastRequestCurrentParamGroup.xml");
            copyDataFile(basePath, "fastRequestCurrentProjectConfig.xml");
            copyDataFile(basePath, "fastRequestHistoryConfig.xml");
        } catch (Exception e) {
            log.error("move data error", e);
        }
    }


    /**
     * Copies .idea/<fileName> into .idea/fastRequest/, overwriting any copy already there; a
     * failure for one file, such as a file that does not exist, is ignored so the caller goes on
     * to the next.
     */
    private static void copyDataFile(String basePath, String fileName) {
        try {
            String rootDirStr = basePath + "/.idea/";
            String desDirStr = rootDirStr + "fastRequest/";

            File file = new File(rootDirStr + fileName);

            FileUtil.copy(file, new File(desDirStr + fileName), true);

        } catch (Exception e) {
        }
    }


    /**
     * Matches an EAP marker: any single character followed by "EAP", optionally followed by a
     * hyphen and one word character, as in ".EAP-a".
     */
    private static final Pattern PATTERN = Pattern.compile(".EAP(-\\w)?");

    /**
     * Compares in string order. For "2.1.EAP" against "2.1", the marker is stripped to give "2.1",
     * the result is 0, and an EAP build counts as earlier, so it returns true. "2.1" against "2.1"
     * returns false, and "2.0" against "2.1" returns true.
     */
    public static boolean isEarlierVersion(String version, String newVersion) {
        boolean containsEAP = version.contains(".EAP");
        int result;
        if (containsEAP) {
            version = PATTERN.matcher(version).replaceAll("");
            result = version.compareTo(newVersion);
        } else {
            result = version.compareTo(newVersion);
        }
        return containsEAP && result <= 0 || !containsEAP && result < 0;
    }
}
