/*
 * Wraps the Postman API calls that save an example response under a request in a collection. Each
 * method builds the URL from ids in the context, applies the context to the HTTP request, and
 * sends the response object as JSON. It returns whatever the shared executor yields.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;

import io.github.zenvavan.plugin.fastrequest.model.PostmanCollection;

/**
 * 响应保存接口封装
 */
public class PostmanResponseApi extends BasePostmanApi {

    /**
     * POST .../collections/{collectionId}/responses?request={requestId} 创建响应
     */
    public static String createResponse(ApiContext context, PostmanCollection.PmResponse pmResponse) {
        // Creation is addressed by collection id and request id, since the response has no id yet.
        String url = String.format("https://api.getpostman.com/collections/%s/responses?request=%s",
                context.getCollectionId(), context.getRequestId());
        HttpRequest request = HttpUtil.createPost(url);
        applyContext(request, context);
        request.body(JSON.toJSONString(pmResponse));
        return execute(request, "create response");
    }

    /**
     * PUT .../collections/{collectionId}/responses/{responseId} 更新响应
     */
    public static String updateResponse(ApiContext context, PostmanCollection.PmResponse pmResponse) {
        // Updating addresses an existing response by its own id instead of the request id.
        String url = String.format("https://api.getpostman.com/collections/%s/responses/%s",
                context.getCollectionId(), context.getResponseId());
        HttpRequest request = HttpRequest.put(url);
        applyContext(request, context);
        request.body(JSON.toJSONString(pmResponse));
        return execute(request, "update response");
    }
}
