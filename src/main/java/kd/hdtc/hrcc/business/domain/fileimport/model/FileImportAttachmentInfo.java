/*
 * Mutable holder, filled through setters, for one uploaded file's name and temporary URL.
 * fileImportUnZip picks zips by the name and fetches their content by the URL.
 */
package kd.hdtc.hrcc.business.domain.fileimport.model;

/**
 * 导入附件：文件名与临时文件地址
 */
public class FileImportAttachmentInfo {
    private String fileName;
    private String fileUrl;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
