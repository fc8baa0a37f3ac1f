package io.github.zenvavan.plugin.fastrequest.apifox.req;

/**
 * Request of the Apifox folder API; sent whole as the JSON body of a create or update.
 */
public class FolderReq extends ApifoxApiParam {
    /**
     * Folder name. With parentId, serverId and the inherited ids it makes up the body, without the
     * token.
     */
    private String name;
    /**
     * Id of the parent folder; 0 for a root folder.
     */
    private Long parentId;
    /**
     * Apifox server of the folder; only module folders have one.
     */
    private String serverId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
