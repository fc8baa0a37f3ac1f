/*
 * Calls the Postman public API. fetchCollection reads one collection by id, and createCollection
 * posts a new collection into a workspace. Both pass their request through applyApiKey and execute
 * from ApiClientBase, giving execute a short label for the operation.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PostmanClient extends ApiClientBase {

    public static String fetchCollection(PostmanConfig postmanConfig) {
        // The collection id is inserted as-is into the URL path, with no encoding.
        HttpRequest request = HttpUtil.createGet(String.format("https://api.getpostman.com/collections/%s", postmanConfig.getCollectionId()));
        applyApiKey(request, postmanConfig);
        return execute(request, "get collection");
    }

    public static String createCollection(PostmanConfig postmanConfig, String jsonForPostman) {
        // The workspace id goes into the query string. The body sent has the shape
        // {collection:{info:{name, schema}, item:[]}}.
        HttpRequest request = HttpUtil.createPost(String.format("https://api.getpostman.com/collections?workspace=%s", postmanConfig.getWorkspaceId()));
        applyApiKey(request, postmanConfig);
        Map<String, Object> body = new HashMap<>();
        Map<String, Object> collection = new HashMap<>();
        Map<String, Object> info = new HashMap<>();
        // The name field is filled from the jsonForPostman argument, and item starts as an empty
        // list, so the new collection holds no requests.
        info.put("name", jsonForPostman);
        info.put("schema", "");
        collection.put("info", info);
        collection.put("item", new ArrayList<>());
        body.put("collection", collection);
        request.body(JSON.toJSONString(body));
        return execute(request, "create collection");
    }
}
