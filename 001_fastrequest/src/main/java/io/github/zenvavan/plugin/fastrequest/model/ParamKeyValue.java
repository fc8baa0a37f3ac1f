package io.github.zenvavan.plugin.fastrequest.model;

import java.io.Serializable;

/**
 * A generated parameter: the values of the ParamGroup maps and the rows of the API-doc tables.
 */
public class ParamKeyValue implements Serializable {
    private String key;
    /**
     * A String, number, Boolean, LinkedHashMap, List or nested parameter value.
     */
    private Object value;
    /**
     * 2 for generated parameters, which is what every caller passes.
     */
    private Integer customFlag = 2;
    /**
     * Kind name from FieldKind.ParamValueKind, such as "String" or "Array".
     */
    private String type;
    /**
     * Empty rather than null until set. enabled likewise starts true.
     */
    private String comment = "";
    private Boolean enabled = true;

    public ParamKeyValue() {
    }

    /**
     * customFlag stays 2 and type stays null. comment stays empty and enabled stays true.
     */
    public ParamKeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Replaces the default customFlag with the given value, even when it is null.
     */
    public ParamKeyValue(String key, Object value, Integer customFlag, String type) {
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

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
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
