/*
 * Models the Postman API payloads as plain getter and setter beans. PmEnvironment wraps a named
 * PmEnvironmentItem whose values are Data variables. PmApiItem is a request item whose headers
 * reuse the same Data type. PmResponse is a saved example that embeds its request as JSON text. No
 * class validates or defaults its fields, so any property left unset stays null.
 */
package io.github.zenvavan.plugin.fastrequest.model;

import java.util.List;

/**
 * Objects sent to the Postman API as JSON; property names are Postman's field names.
 */
public class PostmanCollection {

    /**
     * Body of an environment create or update.
     */
    public static class PmEnvironment {
        /**
         * The only property, so the environment's name and values sit one level down under
         * "environment" rather than at the top of the body.
         */
        private PmEnvironmentItem environment;

        public PmEnvironmentItem getEnvironment() {
            return environment;
        }

        public void setEnvironment(PmEnvironmentItem environment) {
            this.environment = environment;
        }
    }

    /**
     * A Postman environment.
     */
    public static class PmEnvironmentItem {
        private String name;
        /**
         * The environment's variables. The same Data type also serves as the header list of
         * PmApiItem.
         */
        private List<Data> values;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Data> getValues() {
            return values;
        }

        public void setValues(List<Data> values) {
            this.values = values;
        }
    }

    /**
     * A variable of a Postman environment.
     */
    public static class Data {
        private String key;
        private String value;
        /**
         * Boxed, so it is null until set rather than false.
         */
        private Boolean enabled;
        /**
         * Postman variable type, e.g. "default".
         */
        private String type;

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

        public Boolean getEnabled() {
            return enabled;
        }

        public void setEnabled(Boolean enabled) {
            this.enabled = enabled;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * A saved example response of a Postman request.
     */
    public static class PmResponse {
        private String name;
        /**
         * Response body.
         */
        private String text;
        /**
         * The request item as JSON text.
         */
        private String requestObject;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getRequestObject() {
            return requestObject;
        }

        public void setRequestObject(String requestObject) {
            this.requestObject = requestObject;
        }
    }

    /**
     * A Postman request item.
     */
    public static class PmApiItem {
        private String name;
        private String method;
        private String url;
        /**
         * "raw" when the request has a raw body.
         */
        private String dataMode;
        /**
         * Raw body text; null when the request has no raw body.
         */
        private String rawModeData;
        /**
         * Headers use the environment-variable type, so each header can also carry the enabled and
         * type properties.
         */
        private List<Data> headerData;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDataMode() {
            return dataMode;
        }

        public void setDataMode(String dataMode) {
            this.dataMode = dataMode;
        }

        public List<Data> getHeaderData() {
            return headerData;
        }

        public void setHeaderData(List<Data> headerData) {
            this.headerData = headerData;
        }

        public String getRawModeData() {
            return rawModeData;
        }

        public void setRawModeData(String rawModeData) {
            this.rawModeData = rawModeData;
        }
    }
}
