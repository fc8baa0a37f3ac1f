/*
 * Reads, creates and updates one HTTP API definition in a remote project over REST, using hutool
 * requests. Each method builds a URL from the parameter's domain, project id and, where needed,
 * API id. It then lets the inherited addApifoxHeaders attach headers taken from the same
 * parameter. Finally it passes the request to executeApifoxRequest together with a short operation
 * label.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpUtil;
import cn.hutool.http.Method;

import com.alibaba.fastjson.JSONObject;

import io.github.zenvavan.plugin.fastrequest.apifox.req.ApiDetailReq;
import io.github.zenvavan.plugin.fastrequest.apifox.req.ApifoxApiParam;

/**
 * 基于HttpUtil实现
 *
 */
public class ApifoxApiService extends ApifoxRequestHelper {

    /**
     * 获取接口详情
     */
    public static String fetchApi(ApifoxApiParam param) {
        // The API id is the last path segment, so String.format writes the text "null" there when
        // the id is missing.
        String url = String.format("%s/api/v1/projects/%s/http-apis/%s", param.getDomain(), param.getProjectId(), param.getApiId());
        HttpRequest httpRequest = HttpUtil.createGet(url);
        addApifoxHeaders(httpRequest, param);
        return executeApifoxRequest(httpRequest, "getApi");
    }


    /**
     * 创建接口
     */
    public static Long createApi(ApiDetailReq param) {
        String url = String.format("%s/api/v1/projects/%s/http-apis", param.getDomain(), param.getProjectId());
        HttpRequest httpRequest = HttpUtil.createPost(url);
        addApifoxHeaders(httpRequest, param);
        // The parameter object itself is serialized with fastjson and sent as the JSON body.
        httpRequest.body(JSONObject.toJSONString(param));
        String result = executeApifoxRequest(httpRequest, "createApi");
        // A response shaped like {"data":{"id":42}} yields 42. A missing data object, unparsable
        // text or an empty result throws inside this try and becomes null, and a missing id also
        // gives null, so callers must treat null as failure.
        try {
            JSONObject createResult = JSONObject.parseObject(result);
            JSONObject data = createResult.getJSONObject("data");
            return data.getLong("id");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 更新接口
     */
    public static String updateApi(ApiDetailReq param) {
        String url = String.format("%s/api/v1/projects/%s/http-apis/%s", param.getDomain(), param.getProjectId(), param.getApiId());
        // PUT goes to the same item URL as fetchApi and sends the serialized parameter as the
        // replacement definition.
        HttpRequest httpRequest = HttpUtil.createRequest(Method.PUT, url);
        addApifoxHeaders(httpRequest, param);
        httpRequest.body(JSONObject.toJSONString(param));
        return executeApifoxRequest(httpRequest, "updateApi");
    }

}
