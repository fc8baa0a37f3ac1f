package io.github.zenvavan.plugin.fastrequest.model;

import java.io.Serializable;

/**
 * Apifox target of the project, stored in the shared project config.
 */
public class ApifoxSetting implements Serializable {
    /**
     * Apifox project id; null until a project is chosen.
     */
    private Long projectId;
    /**
     * Base URL of the Apifox open API, without a trailing slash.
     */
    private String domain;

    public Long getProjectId() {
        return projectId;
    }

    /**
     * Null means no project is chosen yet, so readers have to allow for it.
     */
    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public String getDomain() {
        return domain;
    }

    /**
     * Readers expect no trailing slash; this setter does not strip one.
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }
}
