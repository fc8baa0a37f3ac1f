/*
 * Adds to the inherited address, token and ids the id of the environment concerned and the
 * ApifoxEnvironment data the request carries.
 */
package io.github.zenvavan.plugin.fastrequest.apifox.req;

import io.github.zenvavan.plugin.fastrequest.model.ApifoxEnvironment;

/**
 * Request of the Apifox environment API.
 */
public class EnvironmentReq extends ApifoxApiParam {
    /**
     * Boxed, so it stays null when no environment is set.
     */
    private Long environmentId;
    private ApifoxEnvironment data;

    public Long getEnvironmentId() {
        return environmentId;
    }

    public void setEnvironmentId(Long environmentId) {
        this.environmentId = environmentId;
    }

    public ApifoxEnvironment getData() {
        return data;
    }

    public void setData(ApifoxEnvironment data) {
        this.data = data;
    }
}
