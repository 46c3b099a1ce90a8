/*
 * Pairs each tip's default text with a resource key, and getInfo loads the localized text from the
 * hdtc-hrcc-business project.
 */
package kd.hdtc.hrcc.business.common.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 文件导入提示
 */
public enum FileImportTipsEnum {
    FILE_IMPORT_CONF_TIPS("业务实体“%s”已存在文件导入配置，请确认“%s”的导入方案是否重复。", "FileImportTipsEnum_0"),
    EXCEL_NO_DATA_ERROR("导入文件中没有数据，请检查。", "FileImportTipsEnum_1");

    private final String text;
    private final String key;

    FileImportTipsEnum(String text, String key) {
        this.text = text;
        this.key = key;
    }

    /**
     * The configuration tip keeps its two %s placeholders, so callers fill them with String.format
     * after calling this.
     */
    public String getInfo() {
        return ResManager.loadKDString(text, key, "hdtc-hrcc-business");
    }
}
