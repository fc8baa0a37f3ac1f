package io.github.zenvavan.plugin.fastrequest.model;

import java.io.Serializable;

/**
 * Settings of the API-doc sync to a Git host, stored in the shared project config.
 */
public class GitSyncModel implements Serializable {
    /**
     * "github", "gitee" or "gitlab".
     */
    private String type;
    /**
     * "byDoc" names documents by the method description, "byMethodName" by the method name.
     */
    private String namingPolicy;
    private String repoUrl;
    /**
     * Base URL of the Git host, e.g. "https://github.com".
     */
    private String domain;
    private String owner;
    private String repo;
    private String branch;
    /**
     * Sync stays off until enabled is set to true. syncAfterRun also starts false.
     */
    private Boolean enabled = false;
    private Boolean syncAfterRun = false;
    /**
     * Access token of the Git host. The settings dialog keeps it in
     * FastRequestConfiguration.gitSyncToken and clears it here before the shared file is saved.
     */
    private String gitToken;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNamingPolicy() {
        return namingPolicy;
    }

    public void setNamingPolicy(String namingPolicy) {
        this.namingPolicy = namingPolicy;
    }

    public String getRepoUrl() {
        return repoUrl;
    }

    public void setRepoUrl(String repoUrl) {
        this.repoUrl = repoUrl;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getRepo() {
        return repo;
    }

    public void setRepo(String repo) {
        this.repo = repo;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean getSyncAfterRun() {
        return syncAfterRun;
    }

    public void setSyncAfterRun(Boolean syncAfterRun) {
        this.syncAfterRun = syncAfterRun;
    }

    public String getGitToken() {
        return gitToken;
    }

    /**
     * A token set here is written into the shared file unless it is cleared before saving, as the
     * settings dialog does.
     */
    public void setGitToken(String gitToken) {
        this.gitToken = gitToken;
    }
}
