/*
 * Wraps three Apifox environment endpoints (fetch, create and update) as static calls on the
 * inherited request helper. Each method builds a URL from the request's domain, project id and,
 * for fetch and update, environment id. It then attaches headers with addApifoxHeaders and passes
 * the request to executeApifoxRequest with an operation label. Create and update send the
 * environment as form fields, with servers, variables and base URLs serialized to JSON strings;
 * only create parses the response.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpUtil;
import cn.hutool.http.Method;

import com.alibaba.fastjson.JSONObject;

import io.github.zenvavan.plugin.fastrequest.apifox.req.EnvironmentReq;
import io.github.zenvavan.plugin.fastrequest.model.ApifoxEnvironment;

/**
 * Apifox 环境API封装类
 * 继承ApifoxRequestHelper，提供环境相关的Apifox接口调用
 */
public class ApifoxEnvironmentApi extends ApifoxRequestHelper {

    /**
     * 获取环境详情
     */
    public static String getEnvironment(EnvironmentReq request) {
        // For example, project 12 and environment 34 give the domain followed by
        // /api/v1/projects/12/environments/34.
        String url = String.format("%s/api/v1/projects/%s/environments/%s",
                request.getDomain(), request.getProjectId(), request.getEnvironmentId());

        HttpRequest httpRequest = HttpUtil.createGet(url);
        addApifoxHeaders(httpRequest, request);

        return executeApifoxRequest(httpRequest, "getEnvironment");
    }

    /**
     * 创建环境
     */
    public static Long createEnvironment(EnvironmentReq request) {
        String url = String.format("%s/api/v1/projects/%s/environments",
                request.getDomain(), request.getProjectId());

        HttpRequest httpRequest = HttpUtil.createPost(url);
        addApifoxHeaders(httpRequest, request);

        // getData must return a non-null environment here, because the try block below guards only
        // the parsing of the response.
        ApifoxEnvironment data = request.getData();
        httpRequest.form("name", data.getName());
        httpRequest.form("visibility", data.getVisibility());
        httpRequest.form("servers", JSONObject.toJSONString(data.getServers()));
        httpRequest.form("variables", JSONObject.toJSONString(data.getVariables()));
        httpRequest.form("baseUrls", JSONObject.toJSONString(data.getBaseUrls()));

        String response = executeApifoxRequest(httpRequest, "createEnvironment");
        try {
            // Expects a body shaped like {"data":{"id":...}}; an unparsable body, a null response
            // or a missing data object all land in the catch and yield null.
            JSONObject jsonObject = JSONObject.parseObject(response);
            return jsonObject.getJSONObject("data").getLong("id");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 更新环境
     */
    public static String updateEnvironment(EnvironmentReq request) {
        String url = String.format("%s/api/v1/projects/%s/environments/%s",
                request.getDomain(), request.getProjectId(), request.getEnvironmentId());

        // Update uses PUT with the same form fields as create and returns the raw response text
        // without parsing it.
        HttpRequest httpRequest = HttpUtil.createRequest(Method.PUT, url);
        addApifoxHeaders(httpRequest, request);

        ApifoxEnvironment data = request.getData();
        httpRequest.form("name", data.getName());
        httpRequest.form("visibility", data.getVisibility());
        httpRequest.form("servers", JSONObject.toJSONString(data.getServers()));
        httpRequest.form("variables", JSONObject.toJSONString(data.getVariables()));
        httpRequest.form("baseUrls", JSONObject.toJSONString(data.getBaseUrls()));

        return executeApifoxRequest(httpRequest, "updateEnvironment");
    }
}
