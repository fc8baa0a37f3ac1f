/*
 * Wraps an ApiService.ApiMethod as a tree node that displays the method's URL, takes its icon from
 * the HTTP method type, and exposes the method's description through getDescription2.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import io.github.zenvavan.plugin.fastrequest.model.ApiService;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

public class ApiMethodNode extends ApiTreeNode<ApiService.ApiMethod> {
    public ApiMethodNode(ApiService.ApiMethod apiMethod) {
        super(apiMethod);
    }

    @Override
    public String toString() {
        return getValue().getUrl();
    }

    @Nullable
    @Override
    public Icon getIcon(boolean expanded) {
        return HttpMethodIcons.getMethodIcon(getValue().getMethodType());
    }


    public String getDescription2() {
        return getValue().getDescription();
    }
}
