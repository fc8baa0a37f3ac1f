/*
 * Checks that LocalizationUtil serves English texts in this test environment: known keys resolve,
 * a message takes a format argument, and an unknown key gives an empty string. chooseByLanguage
 * picks its English argument, and getApiUrl puts the API host before a path.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LocalizationUtilTest {

    @Test
    void textsComeFromTheEnglishBundle() {
        assertEquals("en", LocalizationUtil.getMessage("language"));
        assertEquals("You are using the latest version: 1.0.0", String.format(LocalizationUtil.getMessage("CheckForUpdatesIsLast"), "1.0.0"));
        assertEquals("", LocalizationUtil.getMessage("NoSuchKey"));
        assertEquals("Domain update success", LocalizationUtil.chooseByLanguage("域名更新成功", "Domain update success"));
        assertEquals(false, LocalizationUtil.isChinese());
        assertEquals(LocalizationUtil.getApiHost() + "/guide/features/autoDomain.html", LocalizationUtil.getApiUrl("/guide/features/autoDomain.html"));
    }
}
