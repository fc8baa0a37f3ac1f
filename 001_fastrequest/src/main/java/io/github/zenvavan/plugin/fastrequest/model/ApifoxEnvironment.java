/*
 * Holds one Apifox environment as plain data: name, visibility, servers, variables and a base-URL
 * map. The map's keys are Server ids, which is how a server is matched to its base URL.
 * LinkedHashMap keeps the order in which entries were put, so iteration follows insertion.
 */
package io.github.zenvavan.plugin.fastrequest.model;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * An Apifox environment as sent by the environment sync.
 */
public class ApifoxEnvironment {
    private String name;
    private String visibility;
    /**
     * The lists and the map start as null and are stored as given, with no copying.
     */
    private List<Server> servers;
    private List<Variable> variables;
    /**
     * Server id to base URL.
     */
    private LinkedHashMap<String, String> baseUrls;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public List<Server> getServers() {
        return servers;
    }

    public void setServers(List<Server> servers) {
        this.servers = servers;
    }

    public List<Variable> getVariables() {
        return variables;
    }

    public void setVariables(List<Variable> variables) {
        this.variables = variables;
    }

    public LinkedHashMap<String, String> getBaseUrls() {
        // Returns the stored map itself, so a put through it changes this environment directly.
        return baseUrls;
    }

    public void setBaseUrls(LinkedHashMap<String, String> baseUrls) {
        this.baseUrls = baseUrls;
    }

    /**
     * A server (base URL) of the environment.
     */
    public static class Server {
        /**
         * Used as a key of the environment's baseUrls map.
         */
        private String id;
        /**
         * "host:" plus a host group name.
         */
        private String name;
        private String host;

        public Server() {
        }

        /**
         * Leaves host null; a caller that needs it calls setHost afterwards.
         */
        public Server(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }
    }

    /**
     * A variable of the environment.
     */
    public static class Variable {
        /**
         * Name and value are both free strings with no check here.
         */
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
