// Stand-in for the IDE's class com.intellij.openapi.fileChooser.FileChooserDescriptorFactory.
package com.intellij.openapi.fileChooser;

public class FileChooserDescriptorFactory {

    public static FileChooserDescriptor createSingleFileDescriptor() {
        return new FileChooserDescriptor();
    }
}
