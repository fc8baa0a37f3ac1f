/*
 * Static helpers: sendRequest turns an HttpGateway.execute response into an HttpResult, composeKey
 * builds a string from three character pools, passThrough returns its input, and getMessage
 * returns the result of language.decode on a fixed literal.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.http.HttpResponse;

public class RequestUtil {

    static HttpResponse lastResponse;

    /**
     * Only the response status and body are copied into the result.
     */
    public static HttpResult sendRequest(String path) {
        HttpResult httpResult = new HttpResult();
        HttpResponse response = HttpGateway.execute(path);
        httpResult.setStatus(response.getStatus());
        httpResult.setBody(response.body());
        return httpResult;
    }

    // Assembled character by character from the constant pools
    public static String composeKey() {
        // Joins 28 chars, one per charAt call, so the first pool must be at least 25 chars long,
        // the second at least 26 and the third at least 10, or charAt throws
        // StringIndexOutOfBoundsException. The leading "" makes the + chain string concatenation
        // instead of int addition of chars.
        return "" +
                ConstantStrings.firstCharPool().charAt(6) +
                ConstantStrings.firstCharPool().charAt(15) +
                ConstantStrings.firstCharPool().charAt(3) +
                ConstantStrings.secondCharPool().charAt(25) +
                ConstantStrings.firstCharPool().charAt(5) +
                ConstantStrings.secondCharPool().charAt(8) +
                ConstantStrings.firstCharPool().charAt(3) +
                ConstantStrings.thirdCharPool().charAt(4) +
                ConstantStrings.firstCharPool().charAt(3) +
                ConstantStrings.secondCharPool().charAt(25) +
                ConstantStrings.firstCharPool().charAt(6) +
                ConstantStrings.firstCharPool().charAt(24) +
                ConstantStrings.firstCharPool().charAt(4) +
                ConstantStrings.firstCharPool().charAt(24) +
                ConstantStrings.secondCharPool().charAt(15) +
                ConstantStrings.secondCharPool().charAt(13) +
                ConstantStrings.firstCharPool().charAt(5) +
                ConstantStrings.firstCharPool().charAt(0) +
                ConstantStrings.secondCharPool().charAt(10) +
                ConstantStrings.firstCharPool().charAt(23) +
                ConstantStrings.firstCharPool().charAt(6) +
                ConstantStrings.thirdCharPool().charAt(9) +
                ConstantStrings.firstCharPool().charAt(6) +
                ConstantStrings.firstCharPool().charAt(24) +
                ConstantStrings.firstCharPool().charAt(4) +
                ConstantStrings.firstCharPool().charAt(22) +
                ConstantStrings.firstCharPool().charAt(3) +
                ConstantStrings.thirdCharPool().charAt(3)
                ;
    }

    /**
     * Returns its argument as is.
     */
    public static String passThrough(String code) {
        return code;
    }

    /**
     * The result does not depend on code, because the same literal is always passed to
     * language.decode.
     */
    public static String getMessage(int code) {
        return language.decode("ASJH4IfHSDJHHdJAJS8DHs8ah");
    }

}
