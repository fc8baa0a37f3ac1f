/*
 * Carries the header entries of the Apifox common parameters request, on top of the address, token
 * and ids inherited from ApifoxApiParam. Each entry is a plain holder of a name, type, default
 * value and enable flag, with getters and setters and no logic of its own.
 */
package io.github.zenvavan.plugin.fastrequest.apifox.req;

import java.util.List;

/**
 * Request of the Apifox common parameters API; the project headers become common header parameters.
 */
public class ApifoxCommonPropertiesReq extends ApifoxApiParam {
    /**
     * Held as the caller gives it: null until set, with no check for duplicate names or order.
     */
    private List<ApifoxCommonProperties> header;

    public List<ApifoxCommonProperties> getHeader() {
        return header;
    }

    public void setHeader(List<ApifoxCommonProperties> header) {
        this.header = header;
    }

    /**
     * A common parameter.
     */
    public static class ApifoxCommonProperties {
        private String name;
        /**
         * Parameter type, e.g. "string".
         */
        private String type;
        private String defaultValue;
        /**
         * Boxed Boolean, so it can stay null when unset, apart from true or false.
         */
        private Boolean defaultEnable;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDefaultValue() {
            return defaultValue;
        }

        public void setDefaultValue(String defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Boolean getDefaultEnable() {
            return defaultEnable;
        }

        public void setDefaultEnable(Boolean defaultEnable) {
            this.defaultEnable = defaultEnable;
        }
    }
}
