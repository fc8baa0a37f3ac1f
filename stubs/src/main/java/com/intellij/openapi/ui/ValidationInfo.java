// Stand-in for the IDE's class com.intellij.openapi.ui.ValidationInfo.
package com.intellij.openapi.ui;

/**
 * Why a dialog's input is refused.
 */
public class ValidationInfo {

    public final String message;

    public ValidationInfo(String message) {
        this.message = message;
    }
}
