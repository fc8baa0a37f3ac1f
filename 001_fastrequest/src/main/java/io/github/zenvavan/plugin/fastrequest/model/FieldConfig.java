/*
 * Holds the label, value and required flag of one field as a plain bean; the two-argument
 * constructor sets only label and value, so notNull keeps its default of true unless setNotNull is
 * called.
 */
package io.github.zenvavan.plugin.fastrequest.model;

/**
 * One labelled text field of FieldConfigDialog.
 */
public class FieldConfig {
    private String label;
    private String value;
    /**
     * Whether the field must not be left blank.
     */
    private Boolean notNull = true;

    /**
     * Leaves label and value null.
     */
    public FieldConfig() {
    }

    public FieldConfig(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Boolean getNotNull() {
        return notNull;
    }

    public void setNotNull(Boolean notNull) {
        this.notNull = notNull;
    }
}
