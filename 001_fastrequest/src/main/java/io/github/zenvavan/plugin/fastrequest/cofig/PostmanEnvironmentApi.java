/*
 * Wraps three Postman environment endpoints. Each method builds the URL from an id held by the
 * PostmanClient and adds headers through addPostmanHeaders. Create and update also send the
 * environment as JSON. Each returns what executePostmanRequest yields for its request.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;

import io.github.zenvavan.plugin.fastrequest.model.PostmanCollection;

public class PostmanEnvironmentApi extends PostmanApiBase {


    public static String getEnvironment(PostmanClient postmanClient) {
        HttpRequest httpRequest = HttpUtil.createGet(String.format("https://api.getpostman.com/environments/%s", postmanClient.getEnvironmentId()));
        addPostmanHeaders(httpRequest, postmanClient);
        return executePostmanRequest(httpRequest, "get environment");
    }

    public static String createEnvironment(PostmanClient postmanClient, PostmanCollection.PmEnvironment pmEnvironment) {
        // Create targets the client's workspace id. Get and update address an existing environment
        // by the client's environment id.
        HttpRequest httpRequest = HttpUtil.createPost(String.format("https://api.getpostman.com/environments?workspace=%s", postmanClient.getWorkspaceId()));
        addPostmanHeaders(httpRequest, postmanClient);
        httpRequest.body(JSON.toJSONString(pmEnvironment));
        return executePostmanRequest(httpRequest, "create environment");
    }

    public static String updateEnvironment(PostmanClient postmanClient, PostmanCollection.PmEnvironment environment) {
        // Uses HTTP PUT, with the whole environment serialized by fastjson as the body.
        HttpRequest httpRequest = HttpRequest.put(String.format("https://api.getpostman.com/environments/%s", postmanClient.getEnvironmentId()));
        addPostmanHeaders(httpRequest, postmanClient);
        httpRequest.body(JSON.toJSONString(environment));
        return executePostmanRequest(httpRequest, "update environment");
    }


}
