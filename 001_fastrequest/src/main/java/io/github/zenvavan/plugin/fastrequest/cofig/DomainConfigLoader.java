/*
 * Builds a DomainConfig for the element's module by reading the server port, servlet context path
 * and active profile from config files under src/main/resources. loadDomainConfig first works out
 * the module name and directory, then tries four readers in a fixed order joined by ||, so the
 * chain stops at the first reader that finds a port or context path. The base readers also store
 * spring.profiles.active into the shared config. Each || operand's arguments are evaluated only
 * when that operand runs, so the profile readers see that stored value. Every reader fills fields
 * on the same DomainConfig, and the loader applies defaults for module name and environment last.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.google.common.collect.Lists;
import com.intellij.lang.properties.IProperty;
import com.intellij.lang.properties.PropertiesImplUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import io.github.zenvavan.plugin.fastrequest.model.DomainConfig;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.yaml.YAMLUtil;
import org.jetbrains.yaml.psi.YAMLFile;
import org.jetbrains.yaml.psi.YAMLKeyValue;

/**
 * 读取domain配置，从application.yml获取Domain
 */
public class DomainConfigLoader {
    private static final Logger logger = Logger.getInstance(DomainConfigLoader.class);

    /**
     * Exceptions raised while reading config files are logged, and the defaults below are still
     * applied, so a returned config has a non-blank moduleName and activeEnv.
     */
    public static DomainConfig loadDomainConfig(PsiElement psiElement) {
        Project project = psiElement.getProject();
        DomainConfig config = new DomainConfig();

        // 查找moduleName
        final Module module = ModuleUtil.findModuleForPsiElement(psiElement);
        String moduleName = "";
        String modulePath = "";
        if (module != null) {
            // Strips ".main" from the module name, so "demo.main" becomes "demo". It also removes
            // "/.idea" from the directory, so ".../demo/.idea" becomes ".../demo", the root to
            // which the readers append /src/main/resources.
            moduleName = module.getName().replace(".main", "");
            modulePath = ModuleUtil.getModuleDirPath(module).replace("/.idea", "");
        } else {
            // No module was found. A path containing ".jar!" or ".jar/" means the element lives
            // inside a jar, and it takes the project name. modulePath stays empty here, so every
            // reader falls back to the project base path.
            String path = psiElement.getContainingFile().getOriginalFile().getVirtualFile().getPath();
            boolean isExternal = path.contains(".jar!") || path.contains(".jar/");
            if (isExternal && StringUtils.isBlank(moduleName)) {
                moduleName = project.getName();
            }
        }

        // The if body is empty, so the expression matters only for its calls and their
        // short-circuit order. For example, if application.yml sets server.port, readYamlConfig
        // returns true and no other file is read. If it sets only spring.profiles.active: dev, it
        // returns false, and readYamlProfileConfig then looks for application-dev.yml with
        // activeEnv already "dev".
        try {
            // 提取配置
            if (readYamlConfig(project,modulePath,config)
                    || readYamlProfileConfig(project,modulePath,config.getActiveEnv(),config)
                    || readPropertiesConfig(project,modulePath,config)
                    || readPropertiesProfileConfig(project,modulePath,config.getActiveEnv(),config)){
            }
        }catch (Exception e){
            // Fields set before the failure are kept, and the remaining readers in the chain are
            // skipped.
            logger.warn("Fast Request can not parse config");
        }

        // Defaults apply after parsing. A module name still blank becomes "fast-common-module",
        // and an activeEnv that no reader set becomes "local".
        config.setModuleName(StringUtils.isBlank(moduleName) ? "fast-common-module" : moduleName);
        String activeEnv = config.getActiveEnv();
        config.setActiveEnv(StringUtils.isBlank(activeEnv) ? "local" : activeEnv);

        return config;
    }

    /**
     * 读取yaml格式配置，依次查找application.yml、application.yaml、bootstrap.yml、bootstrap.yaml
     */
    public static boolean readYamlConfig(Project project,String modulePath, DomainConfig config) {
        // Returns true only when server.port or server.servlet.context-path is present. Finding
        // only spring.profiles.active updates config but still returns false, which lets
        // loadDomainConfig go on to the profile reader.
        boolean isFind = false;
        // 如果使用模块的路径
        String basePath = StringUtils.isNotBlank(modulePath) ? modulePath : project.getBasePath();

        // Only the first existing candidate is read, so values from a bootstrap file are never
        // combined with those of an application file.
        String filePath = basePath + "/src/main/resources/application.yml";
        VirtualFile configFile = LocalFileSystem.getInstance().findFileByPath(filePath);
        if (configFile == null) {
            filePath = basePath + "/src/main/resources/application.yaml";
            configFile = LocalFileSystem.getInstance().findFileByPath(filePath);
        }

        if (configFile == null) {
            filePath = basePath + "/src/main/resources/bootstrap.yml";
            configFile = LocalFileSystem.getInstance().findFileByPath(filePath);
        }
        if (configFile == null) {
            filePath = basePath + "/src/main/resources/bootstrap.yaml";
            configFile = LocalFileSystem.getInstance().findFileByPath(filePath);
        }

        // 提取配置
        if (configFile != null) {
            // The PSI file is cast to YAMLFile for each lookup. getQualifiedKeyInFile follows the
            // nested keys, so "server:" with a child "port: 8080" yields "8080", which is stored
            // as text.
            PsiFile file = PsiManager.getInstance(project).findFile(configFile);
            // 提取端口
            YAMLKeyValue server_port = YAMLUtil.getQualifiedKeyInFile((YAMLFile) file, Lists.newArrayList("server", "port"));
            if (server_port != null) {
                config.setPort(server_port.getValueText());
                isFind = true;
            }
            // 提取context-path
            YAMLKeyValue context_path = YAMLUtil.getQualifiedKeyInFile((YAMLFile) file, Lists.newArrayList("server", "servlet", "context-path"));
            if (context_path != null) {
                String contextPathVale = context_path.getValueText();
                if (StringUtils.isNotBlank(contextPathVale)) {
                    // "/" becomes "", "api" becomes "/api", and any value already containing a
                    // slash, such as "/api" or "a/b", is kept as is. Blank values are stored
                    // unchanged.
                    contextPathVale = "/".equals(contextPathVale) ? "" : (contextPathVale.contains("/") ? contextPathVale : "/" + contextPathVale);
                }
                config.setContextPath(contextPathVale);
                isFind = true;
            }
            // 提取 active
            YAMLKeyValue activeKeyValue = YAMLUtil.getQualifiedKeyInFile((YAMLFile) file, Lists.newArrayList("spring", "profiles", "active"));
            // A value containing "@" is skipped, and activeEnv keeps whatever it held before.
            if (activeKeyValue != null && !activeKeyValue.getValueText().contains("@")) {
                config.setActiveEnv(activeKeyValue.getValueText());
            }
        }
        return isFind;
    }

    /**
     * 读取yaml格式配置
     */
    public static boolean readYamlProfileConfig(Project project,String modulePath,String profile, DomainConfig config) {
        // A blank profile or one containing "@" returns false at once. For profile "dev" the
        // candidates are application-dev.yml, application-dev.yaml, bootstrap-dev.yml and
        // bootstrap-dev.yaml, tried in that order.
        if(StringUtils.isBlank(profile) || profile.contains("@"))
            return false;

        boolean isFind = false;
        // 如果使用模块的路径
        String basePath = StringUtils.isNotBlank(modulePath) ? modulePath : project.getBasePath();

        String filePath = basePath + "/src/main/resources/application-"+profile+".yml";
        VirtualFile configFile = LocalFileSystem.getInstance().findFileByPath(filePath);
        if (configFile == null) {
            filePath = basePath + "/src/main/resources/application-"+profile+".yaml";
            configFile = LocalFileSystem.getInstance().findFileByPath(filePath);
        }

        if (configFile == null) {
            filePath = basePath + "/src/main/resources/bootstrap-"+profile+".yml";
            configFile = LocalFileSystem.getInstance().findFileByPath(filePath);
        }
        if (configFile == null) {
            filePath = basePath + "/src/main/resources/bootstrap-"+profile+".yaml";
            configFile = LocalFileSystem.getInstance().findFileByPath(filePath);
        }

        // 提取配置
        if (configFile != null) {
            // Unlike the base reader, this one does not read spring.profiles.active, so activeEnv
            // keeps the value taken from the base file.
            PsiFile file = PsiManager.getInstance(project).findFile(configFile);
            // 提取端口
            YAMLKeyValue server_port = YAMLUtil.getQualifiedKeyInFile((YAMLFile) file, Lists.newArrayList("server", "port"));
            if (server_port != null) {
                config.setPort(server_port.getValueText());
                isFind = true;
            }
            // 提取context-path
            YAMLKeyValue context_path = YAMLUtil.getQualifiedKeyInFile((YAMLFile) file, Lists.newArrayList("server", "servlet", "context-path"));
            if (context_path != null) {
                String contextPathVale = context_path.getValueText();
                if (StringUtils.isNotBlank(contextPathVale)) {
                    // Same normalization as the base reader: "/" becomes "" and "api" becomes
                    // "/api".
                    contextPathVale = "/".equals(contextPathVale) ? "" : (contextPathVale.contains("/") ? contextPathVale : "/" + contextPathVale);
                }
                config.setContextPath(contextPathVale);
                isFind = true;
            }
        }
        return isFind;
    }

    /**
     * 读取properties格式数据  主要有两处application.properties，bootstrap.properties
     */
    public static boolean readPropertiesConfig(Project project,String modulePath, DomainConfig config) {
        // Runs only when both YAML readers returned false. It returns true under the same rule: a
        // port or context path was found, not a profile alone.
        boolean isFind = false;
        // 如果使用模块的路径
        String basePath = StringUtils.isNotBlank(modulePath) ? modulePath : project.getBasePath();
        String filePath = basePath + "/src/main/resources/application.properties";
        VirtualFile configFile = LocalFileSystem.getInstance().findFileByPath(filePath);
        if (configFile == null) {
            filePath = basePath + "/src/main/resources/bootstrap.properties";
            configFile = LocalFileSystem.getInstance().findFileByPath(filePath);
        }

        // 提取配置
        if (configFile != null) {
            // PropertiesImplUtil.getPropertiesFile adapts the PSI file, and keys are matched as
            // whole flat strings such as "server.port".
            PsiFile file = PsiManager.getInstance(project).findFile(configFile);

            // 提取端口
            IProperty server_port = PropertiesImplUtil.getPropertiesFile(file).findPropertyByKey("server.port");
            if (server_port != null) {
                config.setPort(server_port.getValue());
                isFind = true;
            }

            // 提取context-path
            IProperty context_path = PropertiesImplUtil.getPropertiesFile(file).findPropertyByKey("server.servlet.context-path");
            if (context_path != null) {
                String contextPathVale = context_path.getValue();
                if (StringUtils.isNotBlank(contextPathVale)) {
                    // Same normalization as the YAML readers, so "/" becomes "" and "api" becomes
                    // "/api".
                    contextPathVale = "/".equals(contextPathVale) ? "" : (contextPathVale.contains("/") ? contextPathVale : "/" + contextPathVale);
                }
                config.setContextPath(contextPathVale);
                isFind = true;
            }

            // 提取active
            IProperty active = PropertiesImplUtil.getPropertiesFile(file).findPropertyByKey("spring.profiles.active");
            // As in the YAML reader, values containing "@" are ignored. The value stored here is
            // what readPropertiesProfileConfig receives as its profile.
            if (active != null && !active.getValue().contains("@")) {
                config.setActiveEnv(active.getValue());
            }
        }
        return isFind;
    }

    /**
     * 读取properties格式配置
     */
    public static boolean readPropertiesProfileConfig(Project project,String modulePath,String profile, DomainConfig config) {
        // Same guard as readYamlProfileConfig. For profile "test" it tries
        // application-test.properties and then bootstrap-test.properties.
        if(StringUtils.isBlank(profile) || profile.contains("@"))
            return false;
        boolean isFind = false;
        // 如果使用模块的路径
        String basePath = StringUtils.isNotBlank(modulePath) ? modulePath : project.getBasePath();

        String filePath = basePath + "/src/main/resources/application-"+profile+".properties";
        VirtualFile configFile = LocalFileSystem.getInstance().findFileByPath(filePath);
        if (configFile == null) {
            filePath = basePath + "/src/main/resources/bootstrap-"+profile+".properties";
            configFile = LocalFileSystem.getInstance().findFileByPath(filePath);
        }

        // 提取配置
        if (configFile != null) {
            // Only the port and context path are read here, and activeEnv is left as the base file
            // set it.
            PsiFile file = PsiManager.getInstance(project).findFile(configFile);
            // 提取端口
            IProperty server_port = PropertiesImplUtil.getPropertiesFile(file).findPropertyByKey("server.port");
            if (server_port != null) {
                config.setPort(server_port.getValue());
                isFind = true;
            }
            // 提取context-path
            IProperty context_path = PropertiesImplUtil.getPropertiesFile(file).findPropertyByKey("server.servlet.context-path");
            if (context_path != null) {
                String contextPathVale = context_path.getValue();
                if (StringUtils.isNotBlank(contextPathVale)) {
                    contextPathVale = "/".equals(contextPathVale) ? "" : (contextPathVale.contains("/") ? contextPathVale : "/" + contextPathVale);
                }
                config.setContextPath(contextPathVale);
                isFind = true;
            }
        }
        return isFind;
    }
}
