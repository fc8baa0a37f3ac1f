package io.github.zenvavan.plugin.fastrequest.model;

/**
 * Values read from a module's application.yml or application.properties.
 */
public class DomainConfig {
    private String moduleName;
    /**
     * Empty when the file sets none: the callers append it to the address as it is.
     */
    private String contextPath = "";
    /**
     * May stay null when the file sets no port.
     */
    private String port;
    /**
     * Active Spring profile.
     */
    private String activeEnv;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getContextPath() {
        return contextPath;
    }

    /**
     * Passing null gives up the empty default that callers append as is.
     */
    public void setContextPath(String contextPath) {
        this.contextPath = contextPath;
    }

    public String getPort() {
        return port;
    }

    /**
     * A null port stands for a file that sets none, so readers have to check for it.
     */
    public void setPort(String port) {
        this.port = port;
    }

    public String getActiveEnv() {
        return activeEnv;
    }

    public void setActiveEnv(String activeEnv) {
        this.activeEnv = activeEnv;
    }
}
