package io.github.zenvavan.plugin.fastrequest.apifox.req;

/**
 * A team from the Apifox user team list. Equality stays identity: each team is parsed once per
 * listing.
 */
public class ApifoxTeam {
    /**
     * Boxed; null when a listed team carries no id.
     */
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
