/*
 * Looks up UI strings in the plugin's "fr" resource bundle and picks Chinese or English text and
 * documentation links. Every helper besides getMessage calls getMessage("language") and treats
 * only the value "zh" as Chinese.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.DynamicBundle;

import java.util.Locale;
import java.util.ResourceBundle;

public class LocalizationUtil {
    public static String getMessage(String key) {
        try {
            ResourceBundle bundle;
            Locale locale = DynamicBundle.getLocale();// 获取默认语言环境
            // Only a locale equal to Locale.ENGLISH, which has no country, takes the plain
            // ResourceBundle path; en_US and every other locale load through DynamicBundle with
            // the plugin class loader.
            if (!locale.equals(Locale.ENGLISH)) {
                bundle = DynamicBundle.getResourceBundle(LocalizationUtil.class.getClassLoader(), "io/github/zenvavan/fastrequest/18n/fr");
            } else {
                bundle = ResourceBundle.getBundle("io/github/zenvavan/fastrequest/18n/fr");
            }
            return bundle.getString(key);
        } catch (Exception e) {
            // Any failure, such as a missing key or bundle, yields "", which makes every "zh"
            // check choose English.
            return "";
        }
    }

    public static String chooseByLanguage(String tip, String en) {
        return "zh".equals(getMessage("language")) ? tip : en;
    }

    public static Boolean isChinese() {
        return "zh".equals(getMessage("language"));
    }

    public static String getApiHost() {
        return "zh".equals(getMessage("language")) ? "https://docs-cn.example" : "https://docs.example/en";
    }

    public static String getApiUrl(String path) {
        return "zh".equals(getMessage("language")) ? "https://docs-cn.example" + path : "https://docs.example/en" + path;
    }

    public static String buildLink(String path, String cnText, String enText) {
        if ("zh".equals(getMessage("language"))) {
            String link = "https://docs-cn.example" + path;
            return "<a href=\"" + link + "\">" + cnText + "</a>";
        } else {
            String link = "https://docs.example/en" + path;
            return "<a href=\"" + link + "\">" + enText + "</a>";
        }
    }
}
