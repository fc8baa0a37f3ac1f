package io.github.zenvavan.plugin.fastrequest.apifox.req;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Common part of every Apifox request: the address, the token and the ids of what it concerns.
 * Subclasses that are sent whole as a JSON body carry these values too, except the token.
 */
public class ApifoxApiParam {
    /**
     * Sent as the Authorization header, never in a JSON body.
     */
    private String accessToken;
    /**
     * Base URL of the Apifox open API, without a trailing slash.
     */
    private String domain;
    /**
     * Project the request concerns; with apiId and folderId it is also written into any JSON body
     * a subclass sends.
     */
    private Long projectId;
    private Long apiId;
    private Long folderId;

    /**
     * The annotation sits on the getter, so fastjson leaves the token out of every body built from
     * this class or a subclass.
     */
    @JSONField(serialize = false)
    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public Long getApiId() {
        return apiId;
    }

    public void setApiId(Long apiId) {
        this.apiId = apiId;
    }

    public Long getFolderId() {
        return folderId;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }
}
