package io.github.zenvavan.plugin.fastrequest.model;

import java.io.Serializable;

/**
 * A URL or form parameter of the shared project config, with a String value.
 */
public class ParamKeyValueString implements Serializable {
    private String key;
    private String value;
    /**
     * 2 for generated parameters, which is what every caller passes.
     */
    private Integer customFlag = 2;
    /**
     * "String", "Number" or "Boolean".
     */
    private String type;
    /**
     * Empty rather than null until set.
     */
    private String comment = "";
    /**
     * New parameters are enabled; callers unbox it.
     */
    private Boolean enabled = true;

    /**
     * Keeps every default: customFlag 2, comment empty and enabled true.
     */
    public ParamKeyValueString() {
    }

    /**
     * comment stays empty and enabled stays true. customFlag is replaced with the given value,
     * even when it is null.
     */
    public ParamKeyValueString(String key, String value, Integer customFlag, String type) {
        this.key = key;
        this.value = value;
        this.customFlag = customFlag;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Integer getCustomFlag() {
        return customFlag;
    }

    public void setCustomFlag(Integer customFlag) {
        this.customFlag = customFlag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
}
