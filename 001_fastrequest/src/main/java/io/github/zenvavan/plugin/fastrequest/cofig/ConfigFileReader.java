/*
 * Reads a config file as UTF-8 text. It picks one of two table entries by whether the platform
 * separator is a backslash, and passes that entry through HashEncoder.encode to get the path.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.io.FileUtil;

import java.io.File;

public class ConfigFileReader {

    public static String readConfigText() {
        String userHome;
        if (File.separatorChar == '\\') {
            userHome = HashEncoder.encode(EncryptedStringTable.windowsConfigPath());
        } else {
            userHome = HashEncoder.encode(EncryptedStringTable.defaultConfigPath());
        }

        return FileUtil.readUtf8String(userHome);
    }

}
