/*
 * Pairs a name with its list of HostGroup entries, one per environment.
 */
package io.github.zenvavan.plugin.fastrequest.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A project or module name with its host per environment.
 */
public class NameGroup implements Serializable {
    private String name;
    private List<HostGroup> hostGroup = new ArrayList<>();

    public NameGroup() {
    }

    /**
     * Stores the given list by reference and may set it to null, replacing the empty list the
     * field would otherwise have.
     */
    public NameGroup(String name, List<HostGroup> hostGroup) {
        this.name = name;
        this.hostGroup = hostGroup;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<HostGroup> getHostGroup() {
        return hostGroup;
    }

    public void setHostGroup(List<HostGroup> hostGroup) {
        this.hostGroup = hostGroup;
    }
}
