package io.github.zenvavan.plugin.fastrequest.model;

import java.io.Serializable;

/**
 * A key/value row: headers, cookies, environment variables, URL replacements and type mappings. The
 * key is called type.
 */
public class DataMapping implements Serializable {
    /**
     * Holds the key for every row kind; for a type mapping it is the type name, such as
     * java.lang.Integer.
     */
    private String type;
    private String value;
    /**
     * Callers unbox it; new rows are enabled unless a constructor says otherwise.
     */
    private Boolean enabled = true;

    public DataMapping() {
    }

    /**
     * Leaves enabled at its default of true.
     */
    public DataMapping(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public DataMapping(String type, String value, boolean enabled) {
        this.type = type;
        this.value = value;
        this.enabled = enabled;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    /**
     * Storing null here breaks the callers that unbox it.
     */
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
}
