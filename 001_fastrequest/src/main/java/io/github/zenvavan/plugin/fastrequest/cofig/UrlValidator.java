package io.github.zenvavan.plugin.fastrequest.cofig;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * URL text helpers.
 */
public class UrlValidator {

    /**
     * The pattern matches one level of braces holding at least one character. "{}" never matches,
     * and in "{a{b}}" only b is captured.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^{}]+)}");

    /**
     * The names inside braces, in order: "/user/{id}/{name}" gives id and name.
     */
    public static List<String> extractPlaceholders(String url) {
        // A URL without braces gives an empty list.
        List<String> names = new ArrayList<>();
        Matcher matcher = PLACEHOLDER.matcher(url);
        while (matcher.find()) {
            names.add(matcher.group(1));
        }
        return names;
    }

    /**
     * True for an http or https address with a host, such as "https://gitlab.example.com/team/docs.git".
     */
    public static boolean isValidUrl(String url) {
        try {
            URI uri = new URI(url);
            return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && uri.getHost() != null;
        } catch (URISyntaxException e) {
            return false;
        }
    }
}
