package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls to the Postman collection endpoints; each returns the response body or null on failure.
 * The collection id is read from getEnvironment().
 */
public class PostmanCollectionApi extends PostmanApiBase {

    public static String fetchCollection(PostmanClient postmanClient) {
        // The collection id is taken from the client's environment field.
        HttpRequest request = HttpUtil.createGet(String.format(PostmanUrls.collectionUrl, postmanClient.getEnvironment()));
        addPostmanHeaders(request, postmanClient);
        return executePostmanRequest(request, "get collection");
    }

    /**
     * Creates an empty collection named name in the client's workspace.
     */
    public static String createCollection(PostmanClient postmanClient, String name) {
        // The new collection is created in the workspace whose id is put into the url.
        HttpRequest request = HttpUtil.createPost(String.format(PostmanUrls.collectionsInWorkspaceUrl, postmanClient.getWorkspaceId()));
        addPostmanHeaders(request, postmanClient);
        Map<String, Object> body = new HashMap<>();
        Map<String, Object> collection = new HashMap<>();
        Map<String, Object> info = new HashMap<>();
        info.put("name", name);
        // The schema is sent empty.
        info.put("schema", "");
        collection.put("info", info);
        // An empty item list, so the collection starts with no requests.
        collection.put("item", new ArrayList<>());
        body.put("collection", collection);
        request.body(JSON.toJSONString(body));
        return executePostmanRequest(request, "create collection");
    }
}
