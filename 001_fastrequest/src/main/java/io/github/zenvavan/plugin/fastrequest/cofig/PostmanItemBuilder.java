package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.project.Project;

import io.github.zenvavan.plugin.fastrequest.model.CollectionConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.ParamGroupCollection;
import io.github.zenvavan.plugin.fastrequest.model.PostmanCollection;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Turns a saved request into the Postman request item that PostmanRequestApi sends.
 */
public class PostmanItemBuilder {

    /**
     * The url starts with the module's environment variable "{{host:<module>}}", the one
     * ProjectConfigs.syncPostman pushes, and writes path variables the Postman way, "{id}" as
     * ":id"; a request without a module keeps its full url. A request with a body document sends
     * it as raw JSON.
     */
    public static PostmanCollection.PmApiItem buildItem(Project project, CollectionConfiguration.CollectionDetail detail) {
        ParamGroupCollection paramGroup = detail.getParamGroup();
        PostmanCollection.PmApiItem item = new PostmanCollection.PmApiItem();
        item.setName(detail.getName());
        item.setMethod(paramGroup.getMethodType());
        // A module request uses the origin url as its path, since the host variable supplies the
        // base.
        String url = StringUtils.isBlank(detail.getModule()) ? StringUtils.defaultString(paramGroup.getUrl())
                : "{{host:" + detail.getModule() + "}}" + StringUtils.defaultString(paramGroup.getOriginUrl());
        // The lookarounds skip doubled braces. "{{host:api}}/user/{id}" becomes
        // "{{host:api}}/user/:id". Braces holding a '/' are left as they are.
        item.setUrl(url.replaceAll("(?<!\\{)\\{([^{}/]+)}(?!})", ":$1"));
        if (StringUtils.isNotBlank(paramGroup.getJsonDocument())) {
            item.setDataMode("raw");
            item.setRawModeData(paramGroup.getJsonDocument());
            PostmanCollection.Data contentType = new PostmanCollection.Data();
            contentType.setKey("Content-Type");
            contentType.setValue("application/json");
            // Content-Type is the only header set. A request without a body document gets no
            // header data.
            item.setHeaderData(List.of(contentType));
        }
        return item;
    }
}
