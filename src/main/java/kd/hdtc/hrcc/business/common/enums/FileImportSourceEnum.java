/*
 * Names the two import sources; getValue gives the string a configuration's importsource field
 * holds, such as "shr".
 */
package kd.hdtc.hrcc.business.common.enums;

/**
 * 文件导入来源
 */
public enum FileImportSourceEnum {
    FILE_IMPORT("fileimport"),
    S_HR("shr");

    private final String value;

    FileImportSourceEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
