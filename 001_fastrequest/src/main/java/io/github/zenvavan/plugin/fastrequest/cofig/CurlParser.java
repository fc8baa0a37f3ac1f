/*
 * Turns a curl command line into a CurlRequest holding the URL, method, headers and body data.
 * tokenize splits the text on spaces while keeping single- and double-quoted spans together. parse
 * then walks the tokens once, drops ignored words and uninterpreted options, and hands each
 * recognised option to a parse*Option helper that writes into the shared CurlRequest. Order
 * matters: a body or form option sets POST only if no -X came earlier, and a -d body is read as
 * form fields only when a form-urlencoded Content-Type header came before it. Any exception while
 * tokenizing or parsing is caught and reported through the success flag.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.net.url.UrlBuilder;

import io.github.zenvavan.plugin.fastrequest.model.ParamKeyValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class CurlParser {

    /**
     * Options that take a value but are not interpreted; isValueOption matches them
     * case-sensitively because pairs such as -c and -C mean different things.
     */
    public static final String CURL_VALUE_OPTIONS = "-c,--cookie-jar,-C,--continue-at,-D,--dump-header,-E,--cert,-K,--config,-o,--output,-r,--range,-t,--telnet-option,-T,--upload-file,-U,--proxy-user,-w,--write-out,-x,--proxy,-y,--speed-time,-Y,--speed-limit,-z,--time-cond,--ciphers,--connect-timeout,--dns-interface,--dns-ipv4-addr,--dns-ipv6-addr,--dns-servers,--engine,--egd-file,--expect100-timeout,--cert-type,--cacert,--capath,--pinnedpubkey,--hostpubmd5,--interface,--keepalive-time,--key,--key-type,--libcurl,--limit-rate,--local-port,--login-options,--max-filesize,--max-redirs,--noproxy,--proxy-header,--pass,--proto,--proto-default,--proto-redir,--proxy-service-name,--proxy1.0,--pubkey,--random-file,--resolve,--retry,--retry-delay,--retry-max-time,--service-name,--socks4,--socks4a,--socks5-hostname,--socks5,--socks5-gssapi-service,--stderr,--tlsauthtype,--tlspassword,--tlsuser,--trace,--trace-ascii,--unix-sock";

    /**
     * Words skipped outright, compared ignoring case; the leading curl is listed so it never
     * reaches the URL branch, along with shell pipe and redirect symbols.
     */
    public static final String IGNORED_TOKENS = "curl,|,:,&,&&,>,1>,2>,&>,-:,--next,-I,--head";

    /**
     * Options that are recognised but not interpreted, compared ignoring case in isFlagOption.
     */
    public static final String FLAG_OPTIONS = "--compressed,-A,--user-agent,-b,--cookie,-e,--referer,-u,--user,--basic,--digest,--ntlm,--negotiate,-m,--max-time";

    /**
     * Character code 32 is the space, the only delimiter tokenize splits on.
     */
    public static final char SPACE_DELIMITER = 32;


    /**
     * Parse curl command and return CurlRequest
     *
     * @param curlCommand curl command
     * @return CurlRequest
     */
    public static CurlRequest parse(String curlCommand) {

        CurlRequest curlRequest = new CurlRequest();

        // Becomes true once -X or --request is seen, so body, form and url-encoded options after
        // it no longer force POST; an -X placed after them still wins because it sets the method
        // again.
        boolean hasSetMethodType = false;
        // Stays true until the URL branch fires; while it is true, -X also takes the token after
        // its method as the URL.
        boolean firstNotIgnoredToken = true;

        try {
            List<String> tokens = tokenize(curlCommand);
            for (int i = 0; i < tokens.size(); i++) {
                String token = tokens.get(i);
                // Strips newlines, backslashes, carets and backticks left over from line
                // continuations before the token is compared.
                token = cleanCommand(token);

                // ignore useless token
                if (isIgnoredToken(token)) {
                    continue;
                }

                // ignore options and flags that are not parsed
                if (isValueOption(token) || isFlagOption(token)) {
                    continue;
                }

                // method type
                if ("-X".equals(token) || "--request".equals(token)) {
                    parseMethodOption(i, tokens, curlRequest, firstNotIgnoredToken);
                    hasSetMethodType = true;
                    // Skips the method value so it is not matched again; the URL taken from the
                    // token after it is still visited next and set again by the last branch.
                    i++;
                } else if ("-H".equals(token) || "--header".equals(token)) {
                    parseHeaderOption(i, tokens, curlRequest);
                    // Skips the header value so it is not treated as a URL or option.
                    i++;
                } else if ("-F".equals(token) || "--form".equals(token) ||
                        "--form-data".equals(token) || "--form-string".equals(token)) {
                    parseMultipartOption(i, tokens, curlRequest, hasSetMethodType);
                } else if ((!"application/x-www-form-urlencoded".equals(curlRequest.getHeaders().get("Content-Type")) || !"-d".equals(token)) &&
                        ("-d".equals(token) || "--data-raw".equals(token) || "--data-binary".equals(token)
                        || "--data-ascii".equals(token) || "--data".equals(token))) {
                    // A plain -d takes this branch only while the Content-Type seen so far is not
                    // form-urlencoded. So a -H placed after -d does not turn that body into form
                    // fields.
                    parseBodyOption(i, tokens, curlRequest, hasSetMethodType);
                } else if ("application/x-www-form-urlencoded".equals(curlRequest.getHeaders().get("Content-Type")) &&
                        "-d".equals(token)) {
                    // Example: -H 'Content-Type: application/x-www-form-urlencoded' -d 'a=1&b=2'
                    // lands here and adds fields a and b. The lookup uses the key exactly as
                    // written in the -H value, so only the spelling Content-Type selects this
                    // branch.
                    parseUrlEncodedOption(i, tokens, curlRequest, hasSetMethodType);
                } else if ("--data-urlencode".equals(token)) {
                    // --data-urlencode always takes the url-encoded path, whatever the
                    // Content-Type.
                    parseUrlEncodedOption(i, tokens, curlRequest, hasSetMethodType);
                } else if (!isOptionToken(token) && isUrl(token) && firstNotIgnoredToken) {
                    curlRequest.setUrl(token);
                    firstNotIgnoredToken = false;
                }
            }
            // Set only after every token is handled; an exception anywhere, such as an
            // unterminated quote from tokenize, leaves success false and keeps whatever fields
            // were filled before it.
            curlRequest.setSuccess(true);
        } catch (Exception ex) {
            curlRequest.setSuccess(false);
        }

        return curlRequest;
    }

    private static boolean isOptionToken(String token) {
        // True for any token starting with a hyphen.
        return Pattern.compile("^-").matcher(token).find();
    }


    private static boolean isIgnoredToken(String token) {
        return Arrays.asList(IGNORED_TOKENS.split(",")).stream().anyMatch(token::equalsIgnoreCase);
    }

    private static boolean isFlagOption(String token) {
        return Arrays.asList(FLAG_OPTIONS.split(",")).stream().anyMatch(token::equalsIgnoreCase);
    }

    private static boolean isValueOption(String token) {
        return Arrays.asList(CURL_VALUE_OPTIONS.split(",")).stream().anyMatch(token::equals);
    }

    private static boolean isUrl(String token) {
        // Optional scheme and optional user:password@ prefix, then the rest; matches() applies to
        // the whole token.
        return Pattern.compile("^(\\w+://)?(?:([^:/]+)(?::([^@]+)?)?@)?([\\s\\S]*)$").matcher(token).matches();
    }

    /**
     * url encode  -d key=value
     *
     * @param i       index
     * @param tokens  parse tokens
     * @param curl    result data
     * @param hasBody method type already set
     */
    private static void parseUrlEncodedOption(int i, List<String> tokens, CurlRequest curl, boolean hasBody) {
        String urlEncodeParam = curl.getUrlEncodeParam();
        List<ParamKeyValue> paramKeyValues = curl.getUrlEncodedKeyValueList();
        String param = getArgumentAt(i, tokens);
        // Only arguments containing an equals sign become key/value rows; anything else is just
        // stored as the raw urlEncodeParam.
        Matcher kvMatcher = matchPattern("^(.*)=(.*)$", param);
        if (kvMatcher != null) {
            // The argument is parsed as the query string of a dummy URL, so a=1&b=2 yields the
            // pairs a→1 and b→2, each added as a String-kind row.
            UrlBuilder urlBuilder = UrlBuilder.ofHttp("http://someUrl?" + param);
            Map<CharSequence, CharSequence> keyValues = urlBuilder.getQuery().getQueryMap();
            keyValues.forEach((key, value) -> paramKeyValues.add(new ParamKeyValue(key.toString(), value, 2, FieldKind.ParamValueKind.String.name())));
            if (!hasBody) {
                curl.setMethodType("POST");
            }
        }
        // Replaced by each call, so with several url-encoded options only the last raw argument is
        // kept while the rows accumulate.
        curl.setUrlEncodeParam(param);
    }

    /**
     * parse body option -d -data
     *
     * @param index   index
     * @param tokens  parse tokens
     * @param curl    result data
     * @param hasBody method type already set
     */
    private static void parseBodyOption(int index, List<String> tokens, CurlRequest curl, boolean hasBody) {
        String param = getArgumentAt(index, tokens);
        // Each body option replaces bodyParam; with several of them the last one wins.
        curl.setBodyParam(param);
        // A blank body leaves the method unchanged.
        if (StringUtils.isNotBlank(param) && !hasBody) {
            curl.setMethodType("POST");
        }
    }

    /**
     * parse multipart
     *
     * @param index   index
     * @param tokens  parse tokens
     * @param curl    result data
     * @param hasBody method type already set
     */
    private static void parseMultipartOption(int index, List<String> tokens, CurlRequest curl, boolean hasBody) {
        String param = getArgumentAt(index, tokens);

        // The first group is greedy, so the key runs up to the last equals sign: a=b=c gives key
        // a=b and value c.
        Matcher kvMatcher = matchPattern("^(.*)=(.*)$", param);

        Map<String, String> formParam = curl.getFormParams();
        Map<String, String> formFileParam = curl.getFormFileParams();
        List<ParamKeyValue> multipartParams = curl.getMultipartKeyValueList();

        if (kvMatcher != null) {
            String key = kvMatcher.group(1);
            String value = kvMatcher.group(2);
            // Double quotes are removed before the @ check, so name="@f" still counts as a file.
            value = value.replaceAll("\"", "");
            // A leading @ marks a file upload: the @ is dropped, the path is kept as the value,
            // and the request is flagged multipart.
            if (value.startsWith("@")) {
                curl.setMultipart(true);
                value = value.substring(1);
                multipartParams.add(new ParamKeyValue(key, value, 2, FieldKind.ParamValueKind.File.name()));
            } else {
                multipartParams.add(new ParamKeyValue(key, value, 2, FieldKind.ParamValueKind.String.name()));
            }
            // Both maps get the same escaped value for every field, file or not; a repeated key
            // replaces the earlier map entry but adds another row to the list.
            formParam.put(key, escapeFormValue(value));
            formFileParam.put(key, escapeFormValue(value));
            if (!hasBody) {
                curl.setMethodType("POST");
            }
        }
    }

    /**
     * method type -X
     *
     * @param i              index
     * @param tokens         parse token
     * @param curl           result data
     * @param hasSetBodyPart url not yet set, so it is taken from the token after the method
     */
    private static void parseMethodOption(int i, List<String> tokens, CurlRequest curl, Boolean hasSetBodyPart) {
        // The token after -X, for example PUT.
        curl.setMethodType(getArgumentAt(i, tokens));
        // The flag passed in is parse's firstNotIgnoredToken, so the URL is taken from two tokens
        // after -X only while no URL has been set yet.
        if (hasSetBodyPart) {
            curl.setUrl(getArgumentAt(i + 1, tokens));
        }
    }

    /**
     * header -H
     *
     * @param i      index
     * @param tokens parse token
     * @param curl   result data
     */
    private static void parseHeaderOption(int i, List<String> tokens, CurlRequest curl) {
        Map<String, String> headerMap = curl.getHeaders();
        String header = getArgumentAt(i, tokens);
        // The name is everything before the first colon and may not contain spaces; the value is
        // the rest after optional spaces. Example: 'Accept : text/html' gives Accept → text/html.
        // A header with no colon is dropped.
        Matcher headerKV = matchPattern("^([^\\:\\s]+)\\s*\\:\\s*([\\s\\S]*)$", header);
        if (headerKV != null) {
            // A repeated header name overwrites the earlier value, and the LinkedHashMap keeps its
            // first position.
            headerMap.put(headerKV.group(1), headerKV.group(2));
        }
    }

    /**
     * clean up format
     *
     * @param command command
     * @return command
     */
    public static String cleanCommand(String command) {
        // Removes every newline, backslash, caret and backtick anywhere in the token, including
        // inside values that were quoted.
        return command
                .replaceAll("\n", "")
                .replaceAll("\\\\", "")
                .replaceAll("\\^", "")
                .replaceAll("`", "")
                .replaceAll("$'\\{", "");
    }


    public static String escapeFormValue(String value) {
        return value.replaceAll("\"", "")
                .replaceAll("\\\\\"", "")
                .replaceAll("'", "'{");
    }

    /**
     * check pattern
     *
     * @param re   regex
     * @param text text
     * @return result
     */
    public static Matcher matchPattern(String re, String text) {
        Pattern pattern = Pattern.compile(re);
        Matcher matcher = pattern.matcher(text);
        // Returns the matcher only when the whole text matches, so callers can read its groups
        // directly; returns null otherwise.
        return matcher.matches() ? matcher : null;
    }

    public static String getArgumentAt(int index, List<String> tokens) {
        if (index < tokens.size()) {
            // The token after index, which is the value belonging to the option at index.
            return tokens.get(index + 1);
        }
        return null; // NOSONAR
    }

    /**
     * split space option
     *
     * @param input     param
     * @param delimiter split param
     * @return list
     */
    public static List<String> splitByDelimiter(String input, char delimiter) {
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean lastCharWasDelimiter = false; // Track whether the last character was a delimiter

        int len = input.length();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // A quote starts a quoted token that runs to the next unescaped quote of the same
            // kind; delimiters inside it are kept.
            if (c == '"' || c == 39) { // 39 == '

                char quote = c;
                lastCharWasDelimiter = false;

                // Text may not be glued to an opening quote, except a lone $ as in $'...'; the
                // reset below then drops the $.
                if (current.toString().trim().length() != 0 && !"$".equals(current.toString().trim())) {
                    throw new RuntimeException("Unexpected char '" + c + "', position=" + i);
                }

                // Reset the current string builder
                current.setLength(0);
                // Iterate over characters until the position of the second (not escaped) quote
                i++;
                while (true) {
                    if (i >= len) {
                        // unterminated quote
                        throw new RuntimeException("Unterminated quote, position=" + i);
                    }
                    c = input.charAt(i);
                    if (quote != c) {
                        current.append(c);
                        i++;
                        continue;
                    }
                    char prev = i < 1 ? '-' : input.charAt(i - 1);
                    // A doubled quote, or a quote right after a backslash, is kept as a literal.
                    // A doubled quote consumes both characters; an escaped quote only itself.
                    if (i + 1 < len && (input.charAt(i + 1) == '"' || input.charAt(i + 1) == 39 || prev == '\\')) {
                        current.append(c);
                        // Example: 'it''s' reads as it's. For \' the backslash was already
                        // appended, and cleanCommand strips it later.
                        i = i + (prev == '\\' ? 1 : 2);
                        continue;
                    }
                    // Closing quote character
                    break;
                }
                // Next character should be a delimiter or an empty space
                boolean endOfString = true;
                // Only whitespace may follow the closing quote up to the next delimiter; reaching
                // the end of input instead ends the scan.
                while (++i < len) {
                    c = input.charAt(i);
                    if (c == delimiter) {
                        endOfString = false;
                        break;
                    }
                    if (!Character.isWhitespace(c)) {
                        throw new RuntimeException("Unexpected char '" + c + "', position=" + i);
                    }
                }
                // Add the current string to the list of strings
                tokens.add(current.toString());
                current.setLength(0);
                if (endOfString) {
                    // Returns early so no trailing empty token is added after a final quoted
                    // token.
                    return tokens;
                }
            } else {
                if (c == delimiter) {
                    // Because the delimiter is a space, a run of spaces counts as one split, e.g.
                    // "a  b" gives a and b. A leading space still yields an empty first token, and
                    // a trailing space yields an empty last one.
                    if (!lastCharWasDelimiter || !Character.isWhitespace(c)) {
                        tokens.add(current.toString());
                        current.setLength(0);
                        lastCharWasDelimiter = true;
                    }
                } else {
                    lastCharWasDelimiter = false;
                    current.append(c);
                }
            }
        }
        // Add the last string to the list of strings
        tokens.add(current.toString());
        return tokens;
    }

    /**
     * parse split param
     *
     * @param curlCommand param
     * @return list
     */
    public static List<String> tokenize(String curlCommand) {
        return splitByDelimiter(curlCommand, SPACE_DELIMITER);
    }

    /**
     * Mutable result filled in place by parse and its helpers; the getters return the live maps
     * and lists, which the helpers add to directly.
     */
    public static class CurlRequest implements Serializable {
        /**
         * rawData, auth, paramKeyValueList and urlParamsKeyValueList are only reached through
         * their setters; parse does not fill them.
         */
        private String rawData;
        // parse result
        private Boolean success = false;
        // curl url
        private String url = "";

        /**
         * Stays GET unless a body, form or -X option changes it.
         */
        private String methodType = "GET";

        /**
         * Insertion-ordered, so headers keep the order of their -H options.
         */
        private Map<String, String> headers = new LinkedHashMap<>();

        /**
         * Set by parseMultipartOption only for values starting with @.
         */
        private boolean multipart = false;

        private String auth = ""; // NOSONAR

        /**
         * formParams and formFileParams receive identical entries from parseMultipartOption.
         */
        private Map<String, String> formParams = new LinkedHashMap<>();

        private Map<String, String> formFileParams = new LinkedHashMap<>();

        private String urlEncodeParam = "";

        private String bodyParam = "";

        private List<ParamKeyValue> paramKeyValueList = new ArrayList<>();

        private List<ParamKeyValue> urlParamsKeyValueList = new ArrayList<>();

        /**
         * Rows from -d under a form-urlencoded Content-Type and from --data-urlencode.
         */
        private List<ParamKeyValue> urlEncodedKeyValueList = new ArrayList<>(); // NOSONAR

        /**
         * Rows from -F and its aliases, in command order and with duplicates kept.
         */
        private List<ParamKeyValue> multipartKeyValueList = new ArrayList<>();

        public String getRawData() {
            return rawData;
        }

        public void setRawData(String rawData) {
            this.rawData = rawData;
        }

        public Boolean getSuccess() {
            return success;
        }

        public void setSuccess(Boolean success) {
            this.success = success;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getMethodType() {
            return methodType;
        }

        public void setMethodType(String methodType) {
            this.methodType = methodType;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        public void setHeaders(Map<String, String> headers) {
            this.headers = headers;
        }

        public boolean isMultipart() {
            return multipart;
        }

        public void setMultipart(boolean multipart) {
            this.multipart = multipart;
        }

        public String getAuth() {
            return auth;
        }

        public void setAuth(String auth) {
            this.auth = auth;
        }

        public Map<String, String> getFormParams() {
            return formParams;
        }

        public void setFormParams(Map<String, String> formParams) {
            this.formParams = formParams;
        }

        public Map<String, String> getFormFileParams() {
            return formFileParams;
        }

        public void setFormFileParams(Map<String, String> formFileParams) {
            this.formFileParams = formFileParams;
        }

        public String getUrlEncodeParam() {
            return urlEncodeParam;
        }

        public void setUrlEncodeParam(String urlEncodeParam) {
            this.urlEncodeParam = urlEncodeParam;
        }

        public String getBodyParam() {
            return bodyParam;
        }

        public void setBodyParam(String bodyParam) {
            this.bodyParam = bodyParam;
        }

        public List<ParamKeyValue> getParamKeyValueList() {
            return paramKeyValueList;
        }

        public void setParamKeyValueList(List<ParamKeyValue> paramKeyValueList) {
            this.paramKeyValueList = paramKeyValueList;
        }

        public List<ParamKeyValue> getUrlParamsKeyValueList() {
            return urlParamsKeyValueList;
        }

        public void setUrlParamsKeyValueList(List<ParamKeyValue> urlParamsKeyValueList) {
            this.urlParamsKeyValueList = urlParamsKeyValueList;
        }

        public List<ParamKeyValue> getUrlEncodedKeyValueList() {
            return urlEncodedKeyValueList;
        }

        public void setUrlEncodedKeyValueList(List<ParamKeyValue> urlEncodedKeyValueList) {
            this.urlEncodedKeyValueList = urlEncodedKeyValueList;
        }

        public List<ParamKeyValue> getMultipartKeyValueList() {
            return multipartKeyValueList;
        }

        public void setMultipartKeyValueList(List<ParamKeyValue> multipartKeyValueList) {
            this.multipartKeyValueList = multipartKeyValueList;
        }

        @Override
        public String toString() {
            // Lists only the main parsed fields; success, multipart and the row lists are left
            // out.
            return "url=" + this.url + "\n" +
                    "methodType=" + this.methodType + "\n" +
                    "header=" + this.headers + "\n" +
                    "formParam=" + this.formParams + "\n" +
                    "formFileParam=" + this.formFileParams + "\n" +
                    "urlEncodeParam=" + this.urlEncodeParam + "\n" +
                    "bodyParam=" + this.bodyParam;
        }
    }

}
