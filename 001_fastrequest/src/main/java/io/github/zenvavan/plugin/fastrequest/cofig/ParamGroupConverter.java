/*
 * Builds a ParamGroup from a saved collection entry, taking the entry's stored request details
 * while keeping the body parameters of the group passed in.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import io.github.zenvavan.plugin.fastrequest.model.CollectionConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.ParamGroup;
import io.github.zenvavan.plugin.fastrequest.model.ParamGroupCollection;

public class ParamGroupConverter {
    public static ParamGroup convertToParamGroup(CollectionConfiguration.CollectionDetail collectionDetail, ParamGroup paramGroup) {
        // A null entry returns the passed group itself rather than a new object.
        if (collectionDetail == null) {
            return paramGroup;
        }
        ParamGroup result = new ParamGroup();
        ParamGroupCollection detailParamGroup = collectionDetail.getParamGroup();
        result.setFilePath(collectionDetail.getFilePath());
        result.setOriginUrl(detailParamGroup.getOriginUrl());
        result.setUrl(detailParamGroup.getUrl());
        result.setMethodType(detailParamGroup.getMethodType());
        result.setPostType(detailParamGroup.getPostType());
        result.setMethodDescription(detailParamGroup.getMethodDescription());
        result.setClasDescription(detailParamGroup.getClassDescription());
        result.setClassName(detailParamGroup.getClassName());
        // Body params come from the caller's group, not from the entry; every other field comes
        // from the entry or its nested ParamGroupCollection, and the response map is taken from
        // its return-type map.
        result.setBodyParamMap(paramGroup.getBodyParamMap());
        result.setModule(collectionDetail.getModule());
        result.setMethod(detailParamGroup.getMethod());
        result.setReturnDocument(detailParamGroup.getReturnDocument());
        result.setTempId(detailParamGroup.getTempId());
        result.setPreScript(detailParamGroup.getPreScript());
        result.setPostScript(detailParamGroup.getPostScript());
        result.setResponseParamMap(detailParamGroup.getReturnTypeParamMap());
        return result;
    }
}
