// Stand-in for the IDE's class com.intellij.util.diff.FilesTooBigForDiffException, which the IDE
// core's document events name but its jar lacks.
package com.intellij.util.diff;

/**
 * A text too big to compare line by line.
 */
public class FilesTooBigForDiffException extends Exception {
}
