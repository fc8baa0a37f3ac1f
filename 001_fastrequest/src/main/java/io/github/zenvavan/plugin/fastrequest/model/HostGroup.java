/*
 * Holds an environment name and URL pair. The no-argument constructor leaves both null, and the
 * two-argument one sets them as given without checks.
 */
package io.github.zenvavan.plugin.fastrequest.model;

import java.io.Serializable;

/**
 * The host URL of a NameGroup in one environment.
 */
public class HostGroup implements Serializable {
    private String env;
    private String url;

    public HostGroup() {
    }

    public HostGroup(String env, String url) {
        this.env = env;
        this.url = url;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
