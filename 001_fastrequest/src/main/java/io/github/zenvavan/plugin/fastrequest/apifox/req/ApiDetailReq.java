package io.github.zenvavan.plugin.fastrequest.apifox.req;

/**
 * An Apifox HTTP API definition, sent whole as the JSON body of a create or update.
 */
public class ApiDetailReq extends ApifoxApiParam {
    /**
     * Apifox API status, e.g. "developing"; null leaves it unchanged on update.
     */
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
