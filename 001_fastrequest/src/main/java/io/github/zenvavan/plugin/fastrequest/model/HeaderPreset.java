/*
 * Pairs a group name with a list of DataMapping headers. The list starts empty; the getter returns
 * it live, and the setter stores the passed list by reference, null included.
 */
package io.github.zenvavan.plugin.fastrequest.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named group of headers, stored in the project-local config.
 */
public class HeaderPreset implements Serializable {
    private String groupName;
    private List<DataMapping> headers = new ArrayList<>();

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<DataMapping> getHeaders() {
        return headers;
    }

    public void setHeaders(List<DataMapping> headers) {
        this.headers = headers;
    }
}
