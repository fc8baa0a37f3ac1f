// Stand-in for the Properties plugin's interface com.intellij.lang.properties.IProperty.
package com.intellij.lang.properties;

/**
 * A key and its value in a properties file.
 */
public interface IProperty {

    String getValue();
}
