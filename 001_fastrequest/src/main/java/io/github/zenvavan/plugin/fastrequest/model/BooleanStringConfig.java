/*
 * Pairs an action id with a Boolean flag and is serialisable, so it can be stored in the settings.
 */
package io.github.zenvavan.plugin.fastrequest.model;

import java.io.Serializable;

/**
 * A per-action setting: an action id with a flag.
 */
public class BooleanStringConfig implements Serializable {
    /**
     * Action id, e.g. "fastRequest.apisAction".
     */
    private String key;
    /**
     * Starts false for the no-argument constructor. The two-argument constructor takes a primitive
     * boolean, so that path never stores null, though setValue can.
     */
    private Boolean value = false;

    public BooleanStringConfig() {
    }

    public BooleanStringConfig(String key, boolean value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Boolean getValue() {
        return value;
    }

    public void setValue(Boolean value) {
        this.value = value;
    }
}
