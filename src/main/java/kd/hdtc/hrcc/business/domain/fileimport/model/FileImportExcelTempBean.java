/*
 * Immutable holder for one parsed data row, with its sheet row number and entity number. The data
 * map is kept as given, without a copy.
 */
package kd.hdtc.hrcc.business.domain.fileimport.model;

import java.util.Map;

/**
 * Excel 中的一行导入数据：列名 -> 文本
 */
public class FileImportExcelTempBean {
    /**
     * This number is 1-based: getFileImportExcelTempInfoMap adds one to POI's 0-based index, so
     * the first row under the header is 2.
     */
    private final int rowNum;
    private final String entityNumber;
    private final Map<String, String> data;

    public FileImportExcelTempBean(int rowNum, String entityNumber, Map<String, String> data) {
        this.rowNum = rowNum;
        this.entityNumber = entityNumber;
        this.data = data;
    }

    public int getRowNum() {
        return rowNum;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public Map<String, String> getData() {
        return data;
    }
}
