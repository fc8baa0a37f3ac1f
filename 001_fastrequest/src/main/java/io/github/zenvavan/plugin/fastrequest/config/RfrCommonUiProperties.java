/*
 * Defines the keys for six boolean UI settings as shared constants, each a RfrProperty built from
 * a string name. A settings store such as RfrUiProperties compares the key it is given against
 * these constants to pick which value to read or write.
 */
package io.github.zenvavan.plugin.fastrequest.config;

public final class RfrCommonUiProperties {

    public static final RfrProperty<Boolean> SCAN_LIBRARY = new RfrProperty<>("SearchEveryWhere.ScanLibrary");
    public static final RfrProperty<Boolean> APIS_MARK = new RfrProperty<>("Apis.Mark");
    public static final RfrProperty<Boolean> SEARCHEVERYWHERE_AUTOGENERATE = new RfrProperty<>("SearchEveryWhere.AutoGenerate");
    // 是否在run时切换到一个新的标签页
    public static final RfrProperty<Boolean> APIS_RUN_SWITCH_TAB = new RfrProperty<>("Apis.RunSwitchTab");

    // 是否在run后跳转到方法
    public static final RfrProperty<Boolean> APIS_RUN_JUMP_METHOD = new RfrProperty<>("Apis.RunJumpMethod");

    // 是否纯本地化模式
    public static final RfrProperty<Boolean> LOCAL_MODE = new RfrProperty<>("localMode");

}
