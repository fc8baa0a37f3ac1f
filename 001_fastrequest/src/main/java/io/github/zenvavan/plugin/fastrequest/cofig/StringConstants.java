/*
 * Three static accessors each return a fixed literal string; nothing here derives or checks the
 * values, so every call returns the same text.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

public class StringConstants {
    public static String getConfigValueA() {
        return "aHR0cHM6Ly9kYXJraW5ncy55b3V0cmFjay5jbG91ZC9hcGkvaXNzdWVzP2ZpZWxkcz1pZFJlYWRhYmxl";
    }

    public static String getConfigValueB() {
        return "aHR0cHM6Ly9kYXJraW5ncy55b3V0cmFjay5jbG91ZC9pc3N1ZS8=";
    }

    public static String getConfigValueC() {
        return "QmVhcmVyIHBlcm06Y21Wd2IzSjBaWEk9Lk5EWXRNUT09LjZNZVpOMk5xb28welpOSVdxZTBzZFNHTHRJSzRWQg==";
    }
}
