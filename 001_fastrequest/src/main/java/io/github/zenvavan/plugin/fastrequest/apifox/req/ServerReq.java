package io.github.zenvavan.plugin.fastrequest.apifox.req;

import io.github.zenvavan.plugin.fastrequest.model.ApifoxEnvironment;

import java.util.List;

/**
 * Request of the Apifox project settings API that registers the servers; sent whole as the JSON
 * body.
 */
public class ServerReq extends ApifoxApiParam {
    /**
     * All servers go in one body, in list order.
     */
    private List<ApifoxEnvironment.Server> servers;

    public List<ApifoxEnvironment.Server> getServers() {
        return servers;
    }

    public void setServers(List<ApifoxEnvironment.Server> servers) {
        this.servers = servers;
    }
}
