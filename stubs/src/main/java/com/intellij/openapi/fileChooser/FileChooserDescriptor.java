// Stand-in for the IDE's class com.intellij.openapi.fileChooser.FileChooserDescriptor.
package com.intellij.openapi.fileChooser;

/**
 * What a file chooser may pick; the host's chooser picks one file.
 */
public class FileChooserDescriptor {
}
