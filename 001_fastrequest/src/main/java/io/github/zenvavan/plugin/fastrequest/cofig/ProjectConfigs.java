/*
 * Reads and writes the project's two JSON config files under .fastRequest/config in the project
 * base path: one holds shared settings and the other per-environment data. It also pushes that
 * data to Apifox and Postman. When a file is missing, the load methods create it from defaults;
 * when it cannot be parsed, they show an error notification with an action that opens the file.
 * Both sync methods merge global host groups into the shared ones and build an
 * environment-to-server-URL map. They then create or update each remote environment and write the
 * returned remote ids back into the environment file, so later syncs reuse them.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.common.collect.Lists;
import com.intellij.ide.actions.OpenFileAction;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;

import io.github.zenvavan.plugin.fastrequest.apifox.req.ApifoxCommonPropertiesReq;
import io.github.zenvavan.plugin.fastrequest.apifox.req.EnvironmentReq;
import io.github.zenvavan.plugin.fastrequest.apifox.req.ServerReq;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectConfigComponent;
import io.github.zenvavan.plugin.fastrequest.model.ApifoxEnvironment;
import io.github.zenvavan.plugin.fastrequest.model.ApifoxSetting;
import io.github.zenvavan.plugin.fastrequest.model.DataMapping;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectEnvironmentConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectShareConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.HostGroup;
import io.github.zenvavan.plugin.fastrequest.model.NameGroup;
import io.github.zenvavan.plugin.fastrequest.model.PostmanCollection;
import io.github.zenvavan.plugin.fastrequest.ui.NotificationHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * All members are static; state lives only in the two files and the IDE config components they are
 * seeded from.
 */
public class ProjectConfigs {
    private static final Logger log = Logger.getInstance(ProjectConfigs.class);

    /**
     * Returns the environment configuration from fastRequestCurrentProjectEnvironment.json. A
     * missing file is written from a default instance, and the result is parsed back from that
     * same text, so the returned object matches the file. On a parse error it notifies the user
     * and returns null, so callers must be ready for null.
     */
    public static FastRequestCurrentProjectEnvironmentConfiguration loadEnvironmentConfig(Project project) {
        //获取配置文件，没有则创建
        String path = project.getBasePath() + "/.fastRequest/config" + File.separator + "fastRequestCurrentProjectEnvironment.json";
        File file = new File(path);
        if (!file.exists()) {
            FastRequestCurrentProjectEnvironmentConfiguration configuration = new FastRequestCurrentProjectEnvironmentConfiguration();
            String s = JSON.toJSONString(configuration, SerializerFeature.PrettyFormat, SerializerFeature.DisableCircularReferenceDetect);
            FileUtil.writeUtf8String(s, file);
            return JSON.parseObject(s, FastRequestCurrentProjectEnvironmentConfiguration.class);
        }
        try {
            Object object = JSONUtil.readJSON(file, StandardCharsets.UTF_8);
            // The file is read with Hutool and then parsed again by fastjson into the typed class;
            // if that yields null, an empty default instance is returned instead.
            FastRequestCurrentProjectEnvironmentConfiguration configuration = JSONObject.parseObject(object.toString(), FastRequestCurrentProjectEnvironmentConfiguration.class);
            if (configuration == null) {
                configuration = new FastRequestCurrentProjectEnvironmentConfiguration();
            }
            return configuration;
        } catch (Exception e) {

            // The notification carries an action named after the file that opens it in the editor,
            // so the user can repair the JSON and reload.
            NotificationHelper.errorDefault("Json environment config file load error,please modify it and reload config")
                    .addAction(new AnAction(file.getName()) {
                        @Override
                        public void actionPerformed(AnActionEvent e) {
                            OpenFileAction.openFile(file.getPath(), project);
                        }
                    }).notify(project);
        }
        // Reached only after a read or parse failure; unlike loadShareConfig, this returns null
        // rather than a default.
        return null;
    }

    /**
     * 加载或者获取配置
     *
     * @param project project
     * @return FastRequestCurrentProjectShareConfiguration
     */
    public static FastRequestCurrentProjectShareConfiguration loadShareConfig(Project project) {
        //获取配置文件，没有则创建
        String path = project.getBasePath() + "/.fastRequest/config" + File.separator + "fastRequestCurrentProjectConfig.json";
        File file = new File(path);
        // A missing shared file is seeded from the project-level component state: properties are
        // copied onto a new share object, written pretty-printed, and parsed back. The caller
        // therefore gets objects built from the written JSON, not the component's own instances.
        if (!file.exists()) {
            FastRequestCurrentProjectConfiguration state = FastRequestCurrentProjectConfigComponent.getInstance(project).getState();
            FastRequestCurrentProjectShareConfiguration configuration = new FastRequestCurrentProjectShareConfiguration();
            BeanUtil.copyProperties(state, configuration);
            String s = JSON.toJSONString(configuration, SerializerFeature.PrettyFormat, SerializerFeature.DisableCircularReferenceDetect);
            FileUtil.writeUtf8String(s, file);
            return JSON.parseObject(s, FastRequestCurrentProjectShareConfiguration.class);
        }
        try {
            Object object = JSONUtil.readJSON(file, StandardCharsets.UTF_8);
            FastRequestCurrentProjectShareConfiguration configuration = JSONObject.parseObject(object.toString(), FastRequestCurrentProjectShareConfiguration.class);
            if (configuration == null) {
                configuration = new FastRequestCurrentProjectShareConfiguration();
            }
            return configuration;
        } catch (Exception e) {
            NotificationHelper.errorDefault("Json config file load error,please modify it and reload config")
                    .addAction(new AnAction(file.getName()) {
                        @Override
                        public void actionPerformed(AnActionEvent e) {
                            OpenFileAction.openFile(file.getPath(), project);
                        }
                    }).notify(project);

        }
        // On a parse failure the caller still gets an empty configuration, never null, after the
        // notification.
        return new FastRequestCurrentProjectShareConfiguration();
    }


    /**
     * Same as loadShareConfig, except that a missing file is written only when isAutoCreate is
     * true; otherwise the defaults derived from the component state are returned without touching
     * disk. isAutoCreate is unboxed, so it must not be null.
     */
    public static FastRequestCurrentProjectShareConfiguration loadOrCreateShareConfig(Project project, Boolean isAutoCreate) {
        //获取配置文件，没有则创建
        String path = project.getBasePath() + "/.fastRequest/config" + File.separator + "fastRequestCurrentProjectConfig.json";
        File file = new File(path);
        if (!file.exists()) {
            FastRequestCurrentProjectConfiguration state = FastRequestCurrentProjectConfigComponent.getInstance(project).getState();
            FastRequestCurrentProjectShareConfiguration configuration = new FastRequestCurrentProjectShareConfiguration();
            BeanUtil.copyProperties(state, configuration);
            String s = JSON.toJSONString(configuration, SerializerFeature.PrettyFormat, SerializerFeature.DisableCircularReferenceDetect);
            if (isAutoCreate) {
                FileUtil.writeUtf8String(s, file);
            }

            return JSON.parseObject(s, FastRequestCurrentProjectShareConfiguration.class);
        }
        try {
            Object object = JSONUtil.readJSON(file, StandardCharsets.UTF_8);
            FastRequestCurrentProjectShareConfiguration configuration = JSONObject.parseObject(object.toString(), FastRequestCurrentProjectShareConfiguration.class);
            if (configuration == null) {
                configuration = new FastRequestCurrentProjectShareConfiguration();
            }
            return configuration;
        } catch (Exception e) {
            NotificationHelper.errorDefault("Json config file load error,please modify it and reload config")
                    .addAction(new AnAction(file.getName()) {
                        @Override
                        public void actionPerformed(AnActionEvent e) {
                            OpenFileAction.openFile(file.getPath(), project);
                        }
                    }).notify(project);

        }
        return new FastRequestCurrentProjectShareConfiguration();
    }

    /**
     * 存储配置
     *
     * @param project       project
     * @param configuration FastRequestCurrentProjectShareConfiguration
     */
    public static void saveShareConfig(Project project, FastRequestCurrentProjectShareConfiguration configuration) {
        //获取配置文件，没有则创建
        String path = project.getBasePath() + "/.fastRequest/config" + File.separator + "fastRequestCurrentProjectConfig.json";
        File file = new File(path);
        String s = JSON.toJSONString(configuration, SerializerFeature.PrettyFormat, SerializerFeature.DisableCircularReferenceDetect);
        // The whole file is overwritten with the pretty-printed configuration, and the local file
        // system is then refreshed so the IDE picks up the new contents.
        FileUtil.writeUtf8String(s, file);
        LocalFileSystem.getInstance().refreshIoFiles(Lists.newArrayList(file));
    }

    /**
     * 存储配置环境
     *
     * @param project       project
     * @param configuration FastRequestCurrentProjectEnvironmentConfiguration
     */
    public static void saveEnvironmentConfig(Project project, FastRequestCurrentProjectEnvironmentConfiguration configuration) {
        //获取配置文件，没有则创建
        String path = project.getBasePath() + "/.fastRequest/config" + File.separator + "fastRequestCurrentProjectEnvironment.json";
        File file = new File(path);
        // SortField orders the written fields, which the shared-config writer does not do.
        String s = JSON.toJSONString(configuration, SerializerFeature.PrettyFormat, SerializerFeature.SortField, SerializerFeature.DisableCircularReferenceDetect);
        FileUtil.writeUtf8String(s, file);
        LocalFileSystem.getInstance().refreshIoFiles(Lists.newArrayList(file));
    }

    /**
     * 同步 apifox
     *
     * @param project p
     * @return boolean
     */
    public static boolean syncApifox(Project project) {
        // The environment maps read below are changed during the sync and written back at the end
        // only if some environment was created or confirmed.
        FastRequestCurrentProjectShareConfiguration shareConfiguration = loadShareConfig(project);
        ApifoxSetting setting = shareConfiguration.getApifoxSetting();

        // The Apifox token comes from the global application settings; the project id and domain
        // come from the shared project file.
        FastRequestConfiguration globalConfig = FastRequestComponent.getInstance().getState();
        FastRequestCurrentProjectEnvironmentConfiguration environmentConfiguration = loadEnvironmentConfig(project);
        LinkedHashMap<String, List<DataMapping>> envPropMap = environmentConfiguration.getEnvironment();
        LinkedHashMap<String, Long> relationEnvMap = environmentConfiguration.getApifoxRelationMap();
        LinkedHashMap<String, String> serverMap = environmentConfiguration.getApifoxServerMap();

        // One request object is reused for every environment; its data and environment id are
        // overwritten for each environment inside the loop.
        EnvironmentReq environmentReq = new EnvironmentReq();
        environmentReq.setAccessToken(globalConfig.getApifoxToken());
        environmentReq.setProjectId(setting.getProjectId());
        environmentReq.setDomain(setting.getDomain());

        /// 获取环境列表，进行环境合并处理
        ArrayList<String> envList = JSONObject.parseObject(JSONObject.toJSONString(shareConfiguration.getEnvList()), ArrayList.class);
        ArrayList<String> gEnvList = JSONObject.parseObject(JSONObject.toJSONString(globalConfig.getEnvList()), ArrayList.class);
        gEnvList.removeAll(envList);
        envList.addAll(gEnvList);

        // / 获取group列表，进行group合并处理
        List<NameGroup> globalConfigDataList = JSONArray.parseArray(JSONArray.toJSONString(globalConfig.getDataList()), NameGroup.class);
        List<NameGroup> shardConfigDataList = JSONArray.parseArray(JSONArray.toJSONString(shareConfiguration.getDataList()), NameGroup.class);
        for (NameGroup gGroup : globalConfigDataList) {
            boolean secEnvMapDup = shardConfigDataList.stream().noneMatch(envMapGroup -> envMapGroup.getName().equals(gGroup.getName()));
            if (secEnvMapDup) {
                shardConfigDataList.add(gGroup);
            }
        }
        // 同步server
        List<String> serverNameList = new ArrayList<>();
        // env,<servername,url>
        LinkedHashMap<String, LinkedHashMap<String, String>> serverEnvMap = new LinkedHashMap<>();
        // Builds env -> (server name -> URL), where the server name is host: followed by the group
        // name. A group user with dev and test hosts yields {dev: {host:user: devUrl}, test:
        // {host:user: testUrl}}. serverNameList keeps each server name once, in first-seen order,
        // and a later group with the same name overwrites the URL for that env.
        for (NameGroup nameGroup : shardConfigDataList) {
            String name = nameGroup.getName();
            // <env,url>
            List<HostGroup> hostGroups = nameGroup.getHostGroup();
            for (HostGroup hostGroup : hostGroups) {
                LinkedHashMap<String, String> envMap = serverEnvMap.get(hostGroup.getEnv());
                String serverName = "host:" + name;
                if (envMap == null) {
                    envMap = new LinkedHashMap<>();
                    envMap.put(serverName, hostGroup.getUrl());
                    serverEnvMap.put(hostGroup.getEnv(), envMap);
                } else {
                    envMap.put(serverName, hostGroup.getUrl());
                }
                if (!serverNameList.contains(serverName)) {
                    serverNameList.add(serverName);
                }
            }
        }
        //先更新全局参数
        List<DataMapping> headerList = shareConfiguration.getHeaderList();
        ApifoxCommonPropertiesReq apifoxCommonPropertiesReq = new ApifoxCommonPropertiesReq();
        // Each shared header becomes a string-typed common property, with the mapping's type as
        // the property name and its value as the default; the update call is skipped when there
        // are no headers.
        List<ApifoxCommonPropertiesReq.ApifoxCommonProperties> apifoxCommonProperties = headerList.stream().map(dataMapping -> {
            ApifoxCommonPropertiesReq.ApifoxCommonProperties properties = new ApifoxCommonPropertiesReq.ApifoxCommonProperties();
            properties.setType("string");
            properties.setDefaultValue(dataMapping.getValue());
            properties.setName(dataMapping.getType());
            properties.setDefaultEnable(dataMapping.getEnabled());
            return properties;
        }).collect(Collectors.toList());
        if (!apifoxCommonProperties.isEmpty()) {
            apifoxCommonPropertiesReq.setHeader(apifoxCommonProperties);
            apifoxCommonPropertiesReq.setAccessToken(globalConfig.getApifoxToken());
            apifoxCommonPropertiesReq.setProjectId(setting.getProjectId());
            apifoxCommonPropertiesReq.setDomain(setting.getDomain());
            ApifoxPropertiesApi.updateProperties(apifoxCommonPropertiesReq);
        }
        // 再更新环境
        AtomicBoolean success = new AtomicBoolean(false);
        AtomicInteger saveFlag = new AtomicInteger(0);
        // Headers have already been sent at this point; with no host groups there is no
        // environment to push, and the sync reports success.
        if (serverEnvMap.isEmpty()) return true;
        ApifoxEnvironment apifoxEnvironment = new ApifoxEnvironment();
        LinkedHashMap<String, String> baseUrls = new LinkedHashMap<>();
        List<ApifoxEnvironment.Server> servers = new ArrayList<>();
        // Each server name keeps the id stored in the environment file. A new name gets a random
        // UUID, which is recorded in serverMap and, for now, mapped to the server's own name in
        // baseUrls.
        for (String name : serverNameList) {
            String id = serverMap.get(name);
            if (serverMap.get(name) == null) {
                id = UUID.randomUUID().toString();
                serverMap.put(name, id);
                baseUrls.put(id, name);
            }
            ApifoxEnvironment.Server server = new ApifoxEnvironment.Server(id, name);
            servers.add(server);
        }
        // The full server list with these ids is sent before any environment, and each environment
        // below refers to its servers by the same ids taken from serverMap.
        ServerReq serverReq = new ServerReq();
        serverReq.setAccessToken(globalConfig.getApifoxToken());
        serverReq.setProjectId(setting.getProjectId());
        serverReq.setServers(servers);
        serverReq.setDomain(setting.getDomain());
        ApifoxServerApi.updateServerMap(serverReq);

        apifoxEnvironment.setBaseUrls(baseUrls);

        // 发送请求
        serverEnvMap.forEach((currentEnv, envData) -> {

            // baseUrls, handed to the environment before the loop, receives id -> URL for every
            // server of each environment in turn and is not reset between environments, so a later
            // environment overwrites the URL of a shared id.
            List<ApifoxEnvironment.Server> serverTempList = envData.entrySet().stream().map(entry -> {
                ApifoxEnvironment.Server s = new ApifoxEnvironment.Server();
                s.setName(entry.getKey());
                s.setHost(entry.getValue());
                String id = serverMap.get(entry.getKey());
                s.setId(id);
                baseUrls.put(id, entry.getValue());
                return s;
            }).collect(Collectors.toList());
            apifoxEnvironment.setServers(serverTempList);
            // Every server also becomes a variable with the same name, e.g. host:user with its
            // URL. The environment-specific mappings from the environment file follow, with the
            // mapping type as the variable name.
            List<ApifoxEnvironment.Variable> variables = envData.entrySet().stream().map(entry -> {
                ApifoxEnvironment.Variable variable = new ApifoxEnvironment.Variable();
                variable.setName(entry.getKey());
                variable.setValue(entry.getValue());
                return variable;
            }).collect(Collectors.toList());
            if (envPropMap.get(currentEnv) != null) {
                List<ApifoxEnvironment.Variable> tempVariables = envPropMap.get(currentEnv).stream().map(dataMapping -> {
                    ApifoxEnvironment.Variable variable = new ApifoxEnvironment.Variable();
                    variable.setName(dataMapping.getType());
                    variable.setValue(dataMapping.getValue());
                    return variable;
                }).collect(Collectors.toList());
                variables.addAll(tempVariables);
            }
            apifoxEnvironment.setVariables(variables);
            apifoxEnvironment.setName(currentEnv);
            environmentReq.setData(apifoxEnvironment);
            // Without a stored id the environment is created and the returned id recorded. With
            // one, the remote environment is fetched: a non-null result counts as success without
            // an update. A null result leads to an update, and if that also returns null, to a
            // fresh create whose id replaces the stored one.
            if (relationEnvMap.get(currentEnv) == null) {
                Long environmentId = ApifoxEnvironmentApi.createEnvironment(environmentReq);
                if (environmentId != null) {
                    relationEnvMap.put(currentEnv, environmentId);
                    success.set(true);
                    saveFlag.set(1);
                }
            } else {
                // The stored id is set on the shared request so that the get and the update target
                // that environment.
                environmentReq.setEnvironmentId(relationEnvMap.get(currentEnv));
                String environment = ApifoxEnvironmentApi.getEnvironment(environmentReq);
                if (environment == null) {
                    String aBoolean = ApifoxEnvironmentApi.updateEnvironment(environmentReq);
                    if (aBoolean == null) {
                        Long environmentId = ApifoxEnvironmentApi.createEnvironment(environmentReq);
                        if (environmentId != null) {
                            relationEnvMap.put(currentEnv, environmentId);
                            success.set(true);
                            saveFlag.set(1);
                        }
                    } else {
                        success.set(true);
                        saveFlag.set(1);
                    }
                } else {
                    success.set(true);
                    saveFlag.set(1);
                }
            }
        });
        // The environment file is written only if at least one environment succeeded, which also
        // persists newly generated server UUIDs; otherwise those UUIDs are not saved and new ones
        // are generated on the next sync.
        if (saveFlag.get() == 1) {
            environmentConfiguration.setApifoxRelationMap(relationEnvMap);
            environmentConfiguration.setApifoxServerMap(serverMap);
            saveEnvironmentConfig(project, environmentConfiguration);
        }

        // True when at least one environment was created, confirmed or updated; failures of other
        // environments do not reset it.
        return success.get();
    }

    /**
     * Pushes the merged host groups to Postman as one environment per env name, creating or
     * updating each and saving new Postman environment ids to the environment file. Returns true
     * if there was nothing to push or at least one environment succeeded.
     */
    public static boolean syncPostman(Project project) {
        FastRequestCurrentProjectShareConfiguration shareConfiguration = loadShareConfig(project);
        FastRequestConfiguration globalConfig = FastRequestComponent.getInstance().getState();

        // The client holds the token and workspace id and is shared by every request; its
        // environment id is set only in the branch that updates an already known environment.
        PostmanClient client = new PostmanClient();
        client.setToken(globalConfig.getPostmanToken());
        client.setWorkspaceId(shareConfiguration.getWorkspaceId());

        /// 获取环境列表，进行环境合并处理
        ArrayList<String> envList = JSONObject.parseObject(JSONObject.toJSONString(shareConfiguration.getEnvList()), ArrayList.class);
        ArrayList<String> gEnvList = JSONObject.parseObject(JSONObject.toJSONString(globalConfig.getEnvList()), ArrayList.class);
        gEnvList.removeAll(envList);
        envList.addAll(gEnvList);
        // / 获取group列表，进行group合并处理
        List<NameGroup> globalConfigDataList = JSONArray.parseArray(JSONArray.toJSONString(globalConfig.getDataList()), NameGroup.class);
        List<NameGroup> shardConfigDataList = JSONArray.parseArray(JSONArray.toJSONString(shareConfiguration.getDataList()), NameGroup.class);
        for (NameGroup gGroup : globalConfigDataList) {
            boolean secEnvMapDup = shardConfigDataList.stream().noneMatch(envMapGroup -> envMapGroup.getName().equals(gGroup.getName()));
            if (secEnvMapDup) {
                shardConfigDataList.add(gGroup);
            }
        }
        // env,<servername,url>
        LinkedHashMap<String, LinkedHashMap<String, String>> variableEnv = new LinkedHashMap<>();
        for (NameGroup nameGroup : shardConfigDataList) {
            String name = nameGroup.getName();
            // <env,url>
            List<HostGroup> hostGroups = nameGroup.getHostGroup();
            for (HostGroup hostGroup : hostGroups) {
                LinkedHashMap<String, String> envMap = variableEnv.get(hostGroup.getEnv());
                String serverName = "host:" + name;
                if (envMap == null) {
                    envMap = new LinkedHashMap<>();
                    envMap.put(serverName, hostGroup.getUrl());
                    variableEnv.put(hostGroup.getEnv(), envMap);
                } else {
                    envMap.put(serverName, hostGroup.getUrl());
                }
            }
        }
        // 接着更新环境
        FastRequestCurrentProjectEnvironmentConfiguration environmentConfiguration = loadEnvironmentConfig(project);
        LinkedHashMap<String, List<DataMapping>> envPropMap = environmentConfiguration.getEnvironment();

        LinkedHashMap<String, String> relationEnvMap = environmentConfiguration.getPmRelationMap();
        AtomicBoolean success = new AtomicBoolean(false);
        AtomicInteger saveFlag = new AtomicInteger(0);
        // With no host groups there is nothing to push, and true is returned without contacting
        // Postman.
        if (variableEnv.isEmpty()) return true;
        variableEnv.forEach((env, propMap) -> {
            PostmanCollection.PmEnvironmentItem pmEnvironmentItem = new PostmanCollection.PmEnvironmentItem();
            // Host entries are always enabled with type default. The environment's own mappings
            // follow them, keep their own enabled flag, and use the mapping type as the key.
            List<PostmanCollection.Data> datas = propMap.entrySet().stream().map(entry -> {
                PostmanCollection.Data data = new PostmanCollection.Data();
                data.setKey(entry.getKey());
                data.setValue(entry.getValue());
                data.setEnabled(Boolean.TRUE);
                data.setType("default");
                return data;
            }).collect(Collectors.toList());
            if (envPropMap.get(env) != null) {
                List<PostmanCollection.Data> collect = envPropMap.get(env).stream().map(dataMapping -> {
                    PostmanCollection.Data data = new PostmanCollection.Data();
                    data.setKey(dataMapping.getType());
                    data.setValue(dataMapping.getValue());
                    data.setEnabled(dataMapping.getEnabled());
                    data.setType("default");
                    return data;
                }).collect(Collectors.toList());
                datas.addAll(collect);
            }
            pmEnvironmentItem.setName(env);
            pmEnvironmentItem.setValues(datas);
            PostmanCollection.PmEnvironment pmEnvironment = new PostmanCollection.PmEnvironment();
            pmEnvironment.setEnvironment(pmEnvironmentItem);
            // With no stored id the environment is created and its id read from environment.id in
            // the response. With an id, an update is tried first; if it returns null the
            // environment is fetched, and only if that is also null is it recreated and the new id
            // stored.
            if (relationEnvMap.get(env) == null) {
                String environment = PostmanEnvironmentApi.createEnvironment(client, pmEnvironment);
                if (environment != null) {
                    JSONObject object = JSON.parseObject(environment).getJSONObject("environment");
                    String id = object.getString("id");
                    relationEnvMap.put(env, id);
                    success.set(true);
                    saveFlag.set(1);
                }
            } else {
                client.setEnvironmentId(relationEnvMap.get(env));
                String environment = PostmanEnvironmentApi.updateEnvironment(client, pmEnvironment);
                if (environment == null) {
                    environment = PostmanEnvironmentApi.getEnvironment(client);
                    if (environment == null) {
                        String s = PostmanEnvironmentApi.createEnvironment(client, pmEnvironment);
                        if (s != null) {
                            JSONObject object = JSON.parseObject(s).getJSONObject("environment");
                            String id = object.getString("id");
                            relationEnvMap.put(env, id);
                            success.set(true);
                            saveFlag.set(1);
                        }
                    } else {
                        // The remote environment exists and its id is unchanged, so success is set
                        // while saveFlag stays 0 and the file is not rewritten on this path.
                        success.set(true);
                    }
                } else {
                    success.set(true);
                }
            }
        });
        // Written only when a new Postman id was recorded; plain updates leave the environment
        // file untouched.
        if (saveFlag.get() == 1) {
            environmentConfiguration.setPmRelationMap(relationEnvMap);
            saveEnvironmentConfig(project, environmentConfiguration);
        }

        return success.get();
    }

}
