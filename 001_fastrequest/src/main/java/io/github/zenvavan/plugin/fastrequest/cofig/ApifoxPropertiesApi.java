package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpUtil;
import cn.hutool.http.Method;

import com.alibaba.fastjson.JSONObject;

import io.github.zenvavan.plugin.fastrequest.apifox.req.ApifoxCommonPropertiesReq;

/**
 * The project's common parameters in Apifox, such as the headers sent with every request.
 */
public class ApifoxPropertiesApi extends ApifoxRequestHelper {

    /**
     * PUTs the request as JSON; returns the response body, or null when Apifox refuses it.
     */
    public static String updateProperties(ApifoxCommonPropertiesReq request) {
        String url = String.format("%s/api/v1/projects/%s/common-parameters", request.getDomain(), request.getProjectId());
        HttpRequest httpRequest = HttpUtil.createRequest(Method.PUT, url);
        addApifoxHeaders(httpRequest, request);
        // The request is sent as the body exactly as fastjson serializes it, and the reply is
        // returned unparsed.
        httpRequest.body(JSONObject.toJSONString(request));
        return executeApifoxRequest(httpRequest, "updateProperties");
    }
}
