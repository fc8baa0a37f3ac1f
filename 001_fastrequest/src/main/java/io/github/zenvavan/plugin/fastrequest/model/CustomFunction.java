package io.github.zenvavan.plugin.fastrequest.model;

import java.io.Serializable;

/**
 * A user function offered as a variable, stored in FastRequestConfiguration.
 */
public class CustomFunction implements Serializable {
    /**
     * Variable text, e.g. "{{$uuid}}".
     */
    private String name;
    private String desc;

    public CustomFunction() {
    }

    /**
     * name is the whole variable text with braces and $, such as {{$uuid}}, not the bare function
     * name uuid.
     */
    public CustomFunction(String name, String desc) {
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
