/*
 * Holds the keys the plugin attaches to its editors' user data, plus tables that map framework
 * annotations to HTTP methods and parameter kinds. Spring, Solon and JAX-RS annotations are listed
 * as enums keyed by fully qualified name. The three formByShortCode lookups match a short name
 * against the end of those names and return the first constant in declaration order, or null when
 * none matches.
 */
package io.github.zenvavan.plugin.fastrequest.config;

import com.intellij.openapi.util.Key;

import io.github.zenvavan.plugin.fastrequest.cofig.DocGenerator;

import java.util.Arrays;
import java.util.List;

/**
 * Editor user-data keys and the annotation tables the parsers read. The order of the enum
 * constants matters: callers take the first one that matches.
 */
public class Constant {

    /**
     * Set to 1 on every editor the plugin creates.
     */
    public static final Key<Integer> KEY_FASTREQUEST = Key.create("fastRequest.editor");
    /**
     * Ids of the actions an editor offers; completion and editor actions look for their id here.
     */
    public static final Key<List<String>> KEY_FASTREQUEST_ACTION_LIST = Key.create("fastRequest.editor.actionList");
    /**
     * Which of the request panel's editors this is, e.g. EDITOR_KEY_JSON_PARAM_EDITOR.
     */
    public static final Key<String> KEY_FASTREQUEST_EDITOR_KEY = Key.create("fastRequest.editor.key");
    public static final Key<String> KEY_FASTREQUEST_EDITOR_ORIGIN_CONTENT = Key.create("fastRequest.editor.originContent");
    public static final Key<Boolean> KEY_FASTREQUEST_PREVIEW = Key.create("fastRequest.editor.preview");
    /**
     * The request panel that owns the editor.
     */
    public static final Key<DocGenerator> KEY_MAIN_TOOLWINDOW = Key.create("fastRequest.mainToolWindow");

    /**
     * The value stored under KEY_FASTREQUEST_EDITOR_KEY for the JSON parameter editor.
     */
    public static final String EDITOR_KEY_JSON_PARAM_EDITOR = "jsonParamEditor";

    /**
     * Short names of the method annotations that declare an endpoint, as the annotation indexes
     * key them.
     */
    public static final List<String> SUPPORTED_ANNOTATIONS = Arrays.asList(
            "RequestMapping", "GetMapping", "PostMapping", "PutMapping", "DeleteMapping", "PatchMapping", "Path", "Mapping");

    public enum FrameworkType {
        SPRING, KOTLIN, SOLON, JAX_RS
    }

    /**
     * Keys of FastRequestConfiguration.searchKind: search endpoints declared on interfaces, on
     * classes.
     */
    public enum SearchScopeConfig {
        INTERFACE, CLASS
    }

    /**
     * Pairs each Spring mapping annotation's qualified name with the HTTP method it fixes.
     */
    public enum SpringMappingConfig {
        REQUEST_MAPPING("org.springframework.web.bind.annotation.RequestMapping", ""),
        GET_MAPPING("org.springframework.web.bind.annotation.GetMapping", "GET"),
        POST_MAPPING("org.springframework.web.bind.annotation.PostMapping", "POST"),
        PUT_MAPPING("org.springframework.web.bind.annotation.PutMapping", "PUT"),
        DELETE_MAPPING("org.springframework.web.bind.annotation.DeleteMapping", "DELETE"),
        PATCH_MAPPING("org.springframework.web.bind.annotation.PatchMapping", "PATCH");

        /**
         * Fully qualified annotation name; formByShortCode matches against its end.
         */
        private final String code;
        /**
         * "" for REQUEST_MAPPING, whose HTTP method comes from its method attribute.
         */
        private final String methodType;

        SpringMappingConfig(String code, String methodType) {
            this.code = code;
            this.methodType = methodType;
        }

        public String getCode() {
            return code;
        }

        public String getMethodType() {
            return methodType;
        }

        /**
         * Matches on a dot plus the short name, so "GetMapping" finds GET_MAPPING, while "Mapping"
         * finds nothing because no code ends in ".Mapping"; a null short name becomes ".null" and
         * also gives null.
         */
        public static SpringMappingConfig formByShortCode(String shortCode) {
            return Arrays.stream(values()).filter(v -> v.code.endsWith("." + shortCode)).findFirst().orElse(null);
        }
    }

    /**
     * Class annotations that mark a Spring controller.
     */
    public enum SpringControllerConfig {
        CONTROLLER("org.springframework.stereotype.Controller"),
        REST_CONTROLLER("org.springframework.web.bind.annotation.RestController");

        private final String code;

        SpringControllerConfig(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        /**
         * Same suffix rule: "RestController" gives REST_CONTROLLER, and "Controller" gives only
         * CONTROLLER, since the RestController name ends in "tController", not ".Controller".
         */
        public static SpringControllerConfig formByShortCode(String shortCode) {
            return Arrays.stream(values()).filter(v -> v.code.endsWith("." + shortCode)).findFirst().orElse(null);
        }
    }

    /**
     * Class annotation of a Feign client interface.
     */
    public enum SpringFeignConfig {
        FEIGN_CLIENT("org.springframework.cloud.openfeign.FeignClient");

        private final String code;

        SpringFeignConfig(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        /**
         * Only the short name "FeignClient" matches; anything else gives null.
         */
        public static SpringFeignConfig formByShortCode(String shortCode) {
            return Arrays.stream(values()).filter(v -> v.code.endsWith("." + shortCode)).findFirst().orElse(null);
        }
    }

    /**
     * Parameter annotations; parse type 1 is a path variable, 2 a request parameter and 3 the
     * request body.
     */
    public enum SpringUrlParamConfig {
        /**
         * Body is parse type 3; RequestParamBuilder asks the shared builder for type 2.
         */
        REQUEST_BODY("org.springframework.web.bind.annotation.RequestBody", 3),
        REQUEST_PARAM("org.springframework.web.bind.annotation.RequestParam", 2),
        PATH_VARIABLE("org.springframework.web.bind.annotation.PathVariable", 1);

        private final String code;
        private final Integer parseType;

        SpringUrlParamConfig(String code, Integer parseType) {
            this.code = code;
            this.parseType = parseType;
        }

        public String getCode() {
            return code;
        }

        public Integer getParseType() {
            return parseType;
        }
    }

    /**
     * Method-level JAX-RS annotations.
     */
    public enum JaxRsMappingConfig {
        PATH("javax.ws.rs.Path"),
        GET("javax.ws.rs.GET"),
        POST("javax.ws.rs.POST"),
        PUT("javax.ws.rs.PUT"),
        DELETE("javax.ws.rs.DELETE"),
        PATCH("javax.ws.rs.PATCH"),
        /**
         * HEAD and OPTIONS have no counterpart in the Spring or Solon tables here.
         */
        HEAD("javax.ws.rs.HEAD"),
        OPTIONS("javax.ws.rs.OPTIONS");

        private final String code;

        JaxRsMappingConfig(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * Class-level JAX-RS annotations that make a class a resource.
     */
    public enum JaxRsMappingMethodConfig {
        PATH("javax.ws.rs.Path");

        private final String code;

        JaxRsMappingMethodConfig(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * Solon method annotations, including the generic Mapping, which fixes no HTTP method.
     */
    public enum SolonMappingConfig {
        REQUEST_MAPPING("org.noear.solon.annotation.Mapping"),
        GET("org.noear.solon.annotation.Get"),
        POST("org.noear.solon.annotation.Post"),
        PUT("org.noear.solon.annotation.Put"),
        DELETE("org.noear.solon.annotation.Delete"),
        PATCH("org.noear.solon.annotation.Patch");

        private final String code;

        SolonMappingConfig(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * The same codes as SolonMappingConfig minus Mapping, each paired with its HTTP method, so a
     * lone Mapping finds no entry here.
     */
    public enum SolonMappingTypeConfig {
        GET("org.noear.solon.annotation.Get", "GET"),
        POST("org.noear.solon.annotation.Post", "POST"),
        PUT("org.noear.solon.annotation.Put", "PUT"),
        DELETE("org.noear.solon.annotation.Delete", "DELETE"),
        PATCH("org.noear.solon.annotation.Patch", "PATCH");

        private final String code;
        private final String methodType;

        SolonMappingTypeConfig(String code, String methodType) {
            this.code = code;
            this.methodType = methodType;
        }

        public String getCode() {
            return code;
        }

        public String getMethodType() {
            return methodType;
        }
    }

    /**
     * Class annotations that mark a Solon controller or remoting class.
     */
    public enum SolonControllerConfig {
        CONTROLLER("org.noear.solon.annotation.Controller"),
        REMOTING("org.noear.solon.annotation.Remoting");

        private final String code;

        SolonControllerConfig(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * Same parse types as SpringUrlParamConfig.
     */
    public enum SolonUrlParamConfig {
        /**
         * Solon's Body, Param and Path annotations carry parse types 3, 2 and 1.
         */
        REQUEST_BODY("org.noear.solon.annotation.Body", 3),
        REQUEST_PARAM("org.noear.solon.annotation.Param", 2),
        PATH("org.noear.solon.annotation.Path", 1);

        private final String code;
        private final Integer parseType;

        SolonUrlParamConfig(String code, Integer parseType) {
            this.code = code;
            this.parseType = parseType;
        }

        public String getCode() {
            return code;
        }

        public Integer getParseType() {
            return parseType;
        }
    }
}
