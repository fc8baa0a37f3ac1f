package io.github.zenvavan.plugin.fastrequest.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Environment variables of the project, stored both as the shared JSON file and as the local state.
 * Callers change the maps in place, so they are never null.
 */
public class FastRequestCurrentProjectEnvironmentConfiguration implements Serializable {
    /**
     * Environment name to its variables.
     */
    private LinkedHashMap<String, List<DataMapping>> environment = new LinkedHashMap<>();
    /**
     * Environment name to the Apifox environment id.
     */
    private LinkedHashMap<String, Long> apifoxRelationMap = new LinkedHashMap<>();
    /**
     * Server name ("host:" plus a host group name) to the Apifox server id.
     */
    private LinkedHashMap<String, String> apifoxServerMap = new LinkedHashMap<>();
    /**
     * Environment name to the Postman environment id.
     */
    private LinkedHashMap<String, String> pmRelationMap = new LinkedHashMap<>();

    /**
     * Returns the stored map itself, not a copy, so edits made through it change this
     * configuration. LinkedHashMap keeps environments in the order they were added.
     */
    public LinkedHashMap<String, List<DataMapping>> getEnvironment() {
        return environment;
    }

    /**
     * Pass a map, never null, because callers read and change these maps in place. The same holds
     * for every setter here.
     */
    public void setEnvironment(LinkedHashMap<String, List<DataMapping>> environment) {
        this.environment = environment;
    }

    public LinkedHashMap<String, Long> getApifoxRelationMap() {
        return apifoxRelationMap;
    }

    public void setApifoxRelationMap(LinkedHashMap<String, Long> apifoxRelationMap) {
        this.apifoxRelationMap = apifoxRelationMap;
    }

    public LinkedHashMap<String, String> getApifoxServerMap() {
        return apifoxServerMap;
    }

    public void setApifoxServerMap(LinkedHashMap<String, String> apifoxServerMap) {
        this.apifoxServerMap = apifoxServerMap;
    }

    public LinkedHashMap<String, String> getPmRelationMap() {
        return pmRelationMap;
    }

    public void setPmRelationMap(LinkedHashMap<String, String> pmRelationMap) {
        this.pmRelationMap = pmRelationMap;
    }
}
