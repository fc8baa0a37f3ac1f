// Stand-in for the IDE's class com.intellij.ui.NumberDocument.
package com.intellij.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field document that takes digits only.
 */
public class NumberDocument extends PlainDocument {

    @Override
    public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
        if (text != null && text.chars().allMatch(Character::isDigit)) {
            super.insertString(offset, text, attributes);
        }
    }
}
