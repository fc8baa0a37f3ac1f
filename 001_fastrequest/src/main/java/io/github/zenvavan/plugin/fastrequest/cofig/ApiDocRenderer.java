/*
 * Renders API documentation text from an ApiDocParam with Apache Velocity. renderTemplate
 * evaluates a template string that the caller supplies, and renderTemplateByName evaluates the
 * classpath resource "apidoc-<name>.vm". renderMarkdown is renderTemplateByName with the name
 * "md". Each rendering call builds and initialises its own engine and fills a context with the
 * same parameter fields plus heading markers H1 to H6. Any exception is logged and turns into an
 * empty string, so callers cannot tell a failed render from a template that produced no output.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.diagnostic.Logger;

import io.github.zenvavan.plugin.fastrequest.model.ApiDocParam;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.jetbrains.java.generate.velocity.VelocityFactory;

public class ApiDocRenderer {
    private static final Logger LOG = Logger.getInstance(ApiDocRenderer.class);

    public static String renderMarkdown(ApiDocParam apiDocParam) {
        // Resolves to the bundled resource "apidoc-md.vm".
        return renderTemplateByName(apiDocParam, "md");
    }

    public static String renderTemplate(ApiDocParam apiDocParam, String template) {
        try {
            // Velocity only applies engine properties that are set before init(), so the classpath
            // loader settings must come first.
            VelocityEngine ve = VelocityFactory.getVelocityEngine();
            ve.setProperty("resource.loader", "classpath");
            ve.setProperty("classpath.resource.loader.class", ClasspathResourceLoader.class.getName());
            ve.init();
            VelocityContext context = new VelocityContext();
            context.put("methodDescription", apiDocParam.getMethodDescription());
            context.put("url", apiDocParam.getUrl());
            context.put("originUrl", apiDocParam.getOriginUrl());
            context.put("namingPolicy", apiDocParam.getNamingPolicy());
            context.put("methodName", apiDocParam.getMethodName());
            context.put("methodType", apiDocParam.getMethodType());
            context.put("headerList", apiDocParam.getHeaderList());
            context.put("pathKeyValueList", apiDocParam.getPathKeyValueList());
            context.put("urlParamsKeyValueList", apiDocParam.getUrlParamsKeyValueList());
            context.put("multipartKeyValueList", apiDocParam.getMultipartKeyValueList());
            context.put("urlEncodedKeyValueList", apiDocParam.getUrlEncodedKeyValueList());
            context.put("jsonParam", apiDocParam.getJsonParam());
            context.put("jsonParamDocument", apiDocParam.getJsonParamDocument());
            // Template variable names are the context keys below; renaming a key breaks every
            // template that refers to it.
            String responseExample = apiDocParam.getResponseExample();
            context.put("responseExample", responseExample);
            context.put("returnDocument", apiDocParam.getReturnDocument());
            // Velocity reads "##" as the start of a line comment, so templates write $H2 and
            // similar to emit literal Markdown heading marks instead of typing the hashes.
            context.put("H1", "#");
            context.put("H2", "##");
            context.put("H3", "###");
            context.put("H4", "####");
            context.put("H5", "#####");
            context.put("H6", "######");
            StringWriter out = new StringWriter();
            // "ERROR" is only the log tag Velocity uses when it reports errors for this template;
            // it does not change the output.
            ve.evaluate(context, out, "ERROR", template);
            return out.toString();
        } catch (Exception ex) {
            // Catches template syntax errors as well as failures while reading parameter fields,
            // and falls through to the empty result.
            LOG.error("Velocity template parse error, please reset template or modify to be correct.", ex);
        }
        return "";
    }


    public static String renderTemplateByName(ApiDocParam apiDocParam, String name) {
        try {
            VelocityEngine ve = VelocityFactory.getVelocityEngine();
            ve.setProperty("resource.loader", "classpath");
            ve.setProperty("classpath.resource.loader.class", ClasspathResourceLoader.class.getName());
            ve.init();
            // If the resource does not exist, getResourceAsStream returns null and the
            // InputStreamReader constructor throws NullPointerException, which the catch below
            // turns into "".
            InputStream inputStream = ApiDocRenderer.class.getClassLoader().getResourceAsStream("apidoc-" + name + ".vm");
            InputStreamReader template = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            VelocityContext context = new VelocityContext();
            context.put("methodDescription", apiDocParam.getMethodDescription());
            context.put("url", apiDocParam.getUrl());
            context.put("originUrl", apiDocParam.getOriginUrl());
            context.put("namingPolicy", apiDocParam.getNamingPolicy());
            context.put("methodName", apiDocParam.getMethodName());
            context.put("methodType", apiDocParam.getMethodType());
            context.put("headerList", apiDocParam.getHeaderList());
            context.put("pathKeyValueList", apiDocParam.getPathKeyValueList());
            context.put("urlParamsKeyValueList", apiDocParam.getUrlParamsKeyValueList());
            context.put("multipartKeyValueList", apiDocParam.getMultipartKeyValueList());
            context.put("urlEncodedKeyValueList", apiDocParam.getUrlEncodedKeyValueList());
            context.put("jsonParam", apiDocParam.getJsonParam());
            context.put("jsonParamDocument", apiDocParam.getJsonParamDocument());
            // Same context keys as renderTemplate, so one template works with either method.
            context.put("responseExample", apiDocParam.getResponseExample());
            context.put("returnDocument", apiDocParam.getReturnDocument());
            context.put("H1", "#");
            context.put("H2", "##");
            context.put("H3", "###");
            context.put("H4", "####");
            context.put("H5", "#####");
            context.put("H6", "######");
            StringWriter out = new StringWriter();
            ve.evaluate(context, out, "ERROR", template);
            return out.toString();
        } catch (Exception ex) {
            // A missing resource and a broken template both end here and return "".
            LOG.error("Velocity template parse error", ex);
        }
        return "";
    }
}
