package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;

import io.github.zenvavan.plugin.fastrequest.model.PostmanCollection;

public class PostmanResponseApi extends PostmanApiBase {

    public static String createResponse(PostmanClient postmanSettingsState, PostmanCollection.PmResponse response) {
        // POSTs to the collection's responses endpoint. The caller keeps the collection id in
        // getEnvironment() and the request id in getAuthToken(); String.format inserts both
        // unencoded.
        HttpRequest request = HttpUtil.createPost(String.format("https://api.getpostman.com/collections/%s/responses?request=%s", postmanSettingsState.getEnvironment(), postmanSettingsState.getAuthToken()));
        addPostmanHeaders(request, postmanSettingsState);
        // The whole PmResponse is serialized with fastjson as the request body.
        request.body(JSON.toJSONString(response));
        return executePostmanRequest(request, "create response");
    }

    public static String updateResponse(PostmanClient postmanSettingsState, PostmanCollection.PmResponse response) {
        // PUT goes to the responses path; the caller keeps the response id in getApiPrefix().
        HttpRequest request = HttpRequest.put(String.format("https://api.getpostman.com/collections/%s/responses/%s", postmanSettingsState.getEnvironment(), postmanSettingsState.getApiPrefix()));
        addPostmanHeaders(request, postmanSettingsState);
        request.body(JSON.toJSONString(response));
        return executePostmanRequest(request, "update response");
    }


}
