/*
 * Reads and writes the server list in an Apifox project's settings over HTTP and returns it as a
 * map from server name to server id. Both methods target the same settings path and add headers
 * through the inherited addApifoxHeaders. Each sends the request through executeApifoxRequest and
 * then walks data.servers in the reply.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpUtil;
import cn.hutool.http.Method;

import com.alibaba.fastjson.JSONObject;

import io.github.zenvavan.plugin.fastrequest.apifox.req.ApifoxApiParam;
import io.github.zenvavan.plugin.fastrequest.apifox.req.ServerReq;

import java.util.LinkedHashMap;
import java.util.Map;

public class ApifoxServerApi extends ApifoxRequestHelper {

    public static Map<String, String> fetchServerMap(ApifoxApiParam apifoxApiParam) {
        HttpRequest httpRequest = HttpUtil.createGet(String.format("%s/api/v1/projects/%s/settings", apifoxApiParam.getDomain(), apifoxApiParam.getProjectId()));
        addApifoxHeaders(httpRequest, apifoxApiParam);
        String xxx = executeApifoxRequest(httpRequest, "getServerMap");
        try {
            Map<String, String> map = new LinkedHashMap<>();
            // The LinkedHashMap keeps servers in reply order. If a name appears twice, the later
            // id overwrites the earlier one.
            JSONObject.parseObject(xxx).getJSONObject("data").getJSONArray("servers").stream().forEach(e -> {
                map.put(((JSONObject) e).getString("name"), ((JSONObject) e).getString("id"));
            });
            return map;
        } catch (Exception e) {
            // Any failure while reading the reply gives null rather than an empty map, so callers
            // must check for null. This covers a missing data or servers field.
            return null;
        }
    }

    public static Map<String, String> updateServerMap(ServerReq serverReq) {
        String url = String.format("%s/api/v1/projects/%s/settings", serverReq.getDomain(), serverReq.getProjectId());
        HttpRequest httpRequest = HttpUtil.createRequest(Method.PUT, url);
        addApifoxHeaders(httpRequest, serverReq);
        // The whole request object is serialized as the PUT body, so every field it serializes is
        // sent to the server.
        httpRequest.body(JSONObject.toJSONString(serverReq));
        String xxx = executeApifoxRequest(httpRequest, "updateServer");
        try {
            Map<String, String> map = new LinkedHashMap<>();
            JSONObject.parseObject(xxx).getJSONObject("data").getJSONArray("servers").stream().forEach(e -> {
                map.put(((JSONObject) e).getString("name"), ((JSONObject) e).getString("id"));
            });
            return map;
        } catch (Exception e) {
            return null;
        }
    }

}
