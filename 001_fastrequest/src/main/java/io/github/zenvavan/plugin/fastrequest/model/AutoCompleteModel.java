/*
 * Holds one name and description pair shown as a completion or picker entry. It has a no-argument
 * constructor for setter use and a two-argument one that fills both fields.
 */
package io.github.zenvavan.plugin.fastrequest.model;

/**
 * An entry of the variable completion and the function picker.
 */
public class AutoCompleteModel {
    private String name;
    private String desc;

    public AutoCompleteModel() {
    }

    public AutoCompleteModel(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
