package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;

import io.github.zenvavan.plugin.fastrequest.model.PostmanCollection;

/**
 * Calls to the Postman request endpoints of a collection; each returns the response body or null on
 * failure. The client carries the collection id in getEnvironment(), the folder id in getTimeout()
 * and the request id in getAuthToken().
 */
public class PostmanRequestApi extends PostmanApiBase {

    /**
     * Creates the item as a request in the client's folder.
     */
    public static String createRequest(PostmanClient postmanClient, PostmanCollection.PmApiItem item) {
        // The folder url is filled with the collection id first, then the folder id.
        HttpRequest request = HttpUtil.createPost(String.format(PostmanUrls.collectionRequestsInFolderUrl, postmanClient.getEnvironment(), postmanClient.getTimeout()));
        addPostmanHeaders(request, postmanClient);
        request.body(JSON.toJSONString(item));
        return executePostmanRequest(request, "create request");
    }

    public static String updateRequest(PostmanClient postmanClient, PostmanCollection.PmApiItem item) {
        // PUT replaces the stored request identified by the collection and request ids.
        HttpRequest request = HttpRequest.put(String.format(PostmanUrls.collectionRequestUrl, postmanClient.getEnvironment(), postmanClient.getAuthToken()));
        addPostmanHeaders(request, postmanClient);
        request.body(JSON.toJSONString(item));
        return executePostmanRequest(request, "update request");
    }

    public static String fetchRequest(PostmanClient postmanClient) {
        // Reads a single request by collection id and request id.
        HttpRequest request = HttpUtil.createGet(String.format(PostmanUrls.collectionRequestByIdUrl, postmanClient.getEnvironment(), postmanClient.getAuthToken()));
        addPostmanHeaders(request, postmanClient);
        return executePostmanRequest(request, "get request");
    }
}
