/*
 * Immutable pair of a configuration's number and its main entity number, built by getConfigBoById.
 * The entity number is stamped on every parsed Excel row.
 */
package kd.hdtc.hrcc.business.domain.fileimport.model;

/**
 * 文件导入配置
 */
public class FileImportConfigBo {
    private final String configNumber;
    private final String entityNumber;

    public FileImportConfigBo(String configNumber, String entityNumber) {
        this.configNumber = configNumber;
        this.entityNumber = entityNumber;
    }

    public String getConfigNumber() {
        return configNumber;
    }

    public String getEntityNumber() {
        return entityNumber;
    }
}
