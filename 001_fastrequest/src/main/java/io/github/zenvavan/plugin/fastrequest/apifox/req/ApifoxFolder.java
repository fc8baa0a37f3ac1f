/*
 * Holds one folder as parsed from the Apifox folder list: its id, its parent's id, its name and
 * its server id, through plain getters and setters with no logic.
 */
package io.github.zenvavan.plugin.fastrequest.apifox.req;

/**
 * A folder from the Apifox folder list.
 */
public class ApifoxFolder {
    /**
     * Boxed, so a folder without an id in the parsed data leaves it null rather than 0.
     */
    private Long id;
    /**
     * 0 for a root folder.
     */
    private Long parentId;
    private String name;
    private String serverId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
