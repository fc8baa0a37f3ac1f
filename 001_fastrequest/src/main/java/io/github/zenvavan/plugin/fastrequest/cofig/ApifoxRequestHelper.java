/*
 * Shared helpers for calls to the Apifox web API. One method stamps a request with a version
 * header, a bearer token and timeouts. The other runs the request and returns the body string, or
 * null after logging a warning. Callers add the headers first, then execute, and treat null as a
 * failure that has already been logged.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.diagnostic.Logger;

import io.github.zenvavan.plugin.fastrequest.apifox.req.ApifoxApiParam;

public class ApifoxRequestHelper {

    protected static final Logger LOG = Logger.getInstance(ApifoxRequestHelper.class);

    /**
     * Call this before executeApifoxRequest. The token is sent unchanged after "Bearer ". Both
     * timeouts are 5000 ms, so a slow server fails after about five seconds.
     */
    protected static void addApifoxHeaders(HttpRequest request, ApifoxApiParam apifoxApiParam) {
        request.header("X-Apifox-Version", "2024-01-20");
        request.header("Authorization", "Bearer " + apifoxApiParam.getAccessToken());
        request.setConnectionTimeout(5000);
        request.setReadTimeout(5000);
    }


    protected static String executeApifoxRequest(HttpRequest apifoxRequest, String msg) {
        HttpResponse httpResponse = apifoxRequest.execute();
        if (httpResponse.isOk()) {

            String result = httpResponse.body();
            JSONObject jsonObject = JSON.parseObject(result);
            String errorMessage = jsonObject.getString("errorMessage");
            // A 2xx reply can still carry a failure. Any non-null errorMessage field makes the
            // result null, just as a non-2xx status does.
            if (errorMessage != null) {
                // only the URL is logged so the access token in the headers stays out of the log
                LOG.warn("Apifox sync error:" + msg + " error. error=" + errorMessage + "\nrequest=\n" + apifoxRequest.getUrl() + "\nresponse=" + httpResponse);
                return null;
            }
            return result;
        } else {
            LOG.warn("Apifox sync error:" + msg + " error.\nrequest=\n" + apifoxRequest.getUrl() + "\nresponse=" + httpResponse);
            return null;
        }
    }
}
