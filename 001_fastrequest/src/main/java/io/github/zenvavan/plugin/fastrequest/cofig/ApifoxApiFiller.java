/*
 * Turns a saved request's ParamGroup and two parameter trees into the fields of an ApiDetailReq.
 * fillApi sets the scalar fields directly, scans the path for {name} segments to build the path
 * parameters, and uses the recursive schemaOf for both the body and the single 200 response.
 * schemaOf walks ParamKeyValue nodes, maps, lists and plain values, and gives each a JSON schema
 * object.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.intellij.openapi.project.Project;

import io.github.zenvavan.plugin.fastrequest.apifox.req.ApiDetailReq;
import io.github.zenvavan.plugin.fastrequest.model.CollectionConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.ParamGroupCollection;
import io.github.zenvavan.plugin.fastrequest.model.ParamKeyValue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Fills the Apifox HTTP API definition of a saved request.
 */
public class ApifoxApiFiller {

    /**
     * Sets the name (the method description, else the request name), the method, the path with
     * its path parameters, a JSON body schema from bodyParamMap, a 200 response schema from
     * responseParamMap, and the status "developing".
     */
    public static void fillApi(Project project, CollectionConfiguration.CollectionDetail request, ApiDetailReq apiReq,
                               LinkedHashMap<String, Object> bodyParamMap, LinkedHashMap<String, Object> responseParamMap) {
        ParamGroupCollection paramGroup = request.getParamGroup();
        // A null origin URL becomes "", so the path is empty and the pattern below finds no
        // parameters.
        String path = StringUtils.defaultString(paramGroup.getOriginUrl());
        // A blank or null method description falls back to the request's name.
        apiReq.setName(StringUtils.defaultIfBlank(paramGroup.getMethodDescription(), request.getName()));
        // Null-safe: "POST" becomes "post", and null stays null.
        apiReq.setMethod(StringUtils.lowerCase(paramGroup.getMethodType()));
        apiReq.setPath(path);
        JSONArray pathParams = new JSONArray();
        // Each brace pair without braces or slashes inside is one parameter:
        // "/users/{id}/orders/{orderId}" gives "id" and "orderId", both typed string and required;
        // "{a/b}" gives none.
        Matcher matcher = Pattern.compile("\\{([^{}/]+)}").matcher(path);
        while (matcher.find()) {
            pathParams.add(new JSONObject().fluentPut("name", matcher.group(1)).fluentPut("type", "string").fluentPut("required", true));
        }
        // Only path parameters are written; the parameters object has no other place.
        apiReq.setParameters(new JSONObject().fluentPut("path", pathParams));
        // Stays "none" for a null or empty body map; any entry switches it to JSON with a schema.
        JSONObject requestBody = new JSONObject().fluentPut("type", "none");
        if (bodyParamMap != null && !bodyParamMap.isEmpty()) {
            requestBody.fluentPut("type", "application/json").fluentPut("jsonSchema", schemaOf(bodyParamMap));
        }
        apiReq.setRequestBody(requestBody);
        // Exactly one response, code 200. A null response map is treated as empty and gives
        // {"type":"object","properties":{}}.
        JSONObject response = new JSONObject().fluentPut("code", 200).fluentPut("name", "OK").fluentPut("contentType", "json")
                .fluentPut("jsonSchema", schemaOf(responseParamMap == null ? new LinkedHashMap<>() : responseParamMap));
        apiReq.setResponses(Lists.newArrayList(response));
        // Always set, so an update sends "developing" even where the API had another status.
        apiReq.setStatus("developing");
    }

    /**
     * The JSON schema of a parameter tree: ParamKeyValue nodes, maps of them, lists and plain
     * values.
     */
    @SuppressWarnings("unchecked")
    private static JSONObject schemaOf(Object value) {
        if (value instanceof ParamKeyValue) {
            ParamKeyValue param = (ParamKeyValue) value;
            JSONObject schema = schemaOf(param.getValue());
            // An array kind whose value is its element's object stands for a list of that object.
            if (FieldKind.ParamValueKind.Array.name().equals(param.getType()) && !"array".equals(schema.getString("type"))) {
                schema = new JSONObject().fluentPut("type", "array").fluentPut("items", schema);
            }
            // Added after any wrapping, so the description sits on the outer array schema, not on
            // its items.
            if (StringUtils.isNotBlank(param.getComment())) {
                schema.put("description", param.getComment());
            }
            return schema;
        }
        if (value instanceof Map) {
            // Ordered JSONObject, so the properties keep the map's insertion order.
            JSONObject properties = new JSONObject(true);
            ((Map<String, Object>) value).forEach((key, child) -> properties.put(key, schemaOf(child)));
            return new JSONObject().fluentPut("type", "object").fluentPut("properties", properties);
        }
        if (value instanceof List) {
            List<Object> list = (List<Object>) value;
            // Only the first element describes the items; an empty list gives an empty items
            // schema.
            return new JSONObject().fluentPut("type", "array").fluentPut("items", list.isEmpty() ? new JSONObject() : schemaOf(list.get(0)));
        }
        // Integer and Long give "integer", any other Number (e.g. 1.5 or a Short) gives "number",
        // and null, strings and other values give "string".
        String type = value instanceof Boolean ? "boolean" : value instanceof Integer || value instanceof Long ? "integer"
                : value instanceof Number ? "number" : "string";
        return new JSONObject().fluentPut("type", type);
    }
}
