package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import com.intellij.openapi.diagnostic.Logger;

/**
 * Shared request handling of the Postman API wrappers.
 */
public class PostmanApiBase {

    protected static final Logger LOG = Logger.getInstance(PostmanApiBase.class);

    /**
     * Postman reads the API key from the X-Api-Key header; both timeouts are
     * PostmanUrls.timeoutMillis. Postman's address is read from the system property
     * fastRequest.postmanUrl.
     */
    protected static void addPostmanHeaders(HttpRequest request, PostmanClient postmanClient) {
        // Only a literal default host in the url is swapped. Without the system property, the url
        // is left unchanged.
        request.setUrl(request.getUrl().replace("https://api.getpostman.com", System.getProperty("fastRequest.postmanUrl", "https://api.getpostman.com")));
        request.header("X-Api-Key", postmanClient.getToken());
        request.setConnectionTimeout(PostmanUrls.timeoutMillis);
        request.setReadTimeout(PostmanUrls.timeoutMillis);
    }

    /**
     * Returns the body of a successful response; any other status is logged, without the key, and
     * yields null.
     */
    protected static String executePostmanRequest(HttpRequest request, String msg) {
        HttpResponse response = request.execute();
        // Hutool counts any 2xx status as OK, so a create that returns 201 still yields its body.
        if (response.isOk()) {
            return response.body();
        }
        // The key travels in a header, so only the url and the response are logged.
        LOG.warn("Postman sync error:" + msg + " error.\nrequest=\n" + request.getUrl() + "\nresponse=" + response);
        return null;
    }
}
