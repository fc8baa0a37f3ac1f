package io.github.zenvavan.plugin.fastrequest.apifox.req;

/**
 * A project from the Apifox user project list.
 */
public class ApifoxProject {
    /**
     * Only the team id is read from each project of the list.
     */
    private Long teamId;

    public Long getTeamId() {
        return teamId;
    }

    public void setTeamId(Long teamId) {
        this.teamId = teamId;
    }
}
