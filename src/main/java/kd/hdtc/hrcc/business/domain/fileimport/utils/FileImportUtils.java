/*
 * Turns uploaded import files into usable data. fileImportUnZip unpacks zip attachments into a
 * folder per configuration and record under the system temp directory.
 * getFileImportExcelTempInfoMap parses the first sheet of a workbook into one bean per non-blank
 * row. Both methods turn I/O and parsing failures into HDTCBizException with a localized message,
 * and the two share no state.
 */
package kd.hdtc.hrcc.business.domain.fileimport.utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import kd.bos.cache.tempfile.TempFileCacheDownloadable;
import kd.bos.dataentity.resource.ResManager;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportAttachmentInfo;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportConfigBo;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportExcelTempBean;
import kd.hdtc.hrdbs.common.exception.HDTCBizException;
import kd.hdtc.hrdbs.common.util.FileUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;

/**
 * 文件导入工具
 */
public class FileImportUtils {
    private static final String PROJECT = "hdtc-hrcc-business";

    /**
     * 把 zip 附件解压到系统临时目录下 fileimport/配置编码/实体id
     */
    public static void fileImportUnZip(List<FileImportAttachmentInfo> attachmentInfos, String configNumber, Object pkId) {
        // For example, config FI001 and pkId 1 give <tmpdir>/fileimport/FI001/1, and each entry
        // name is resolved below that folder.
        Path folder = Paths.get(System.getProperty("java.io.tmpdir"), "fileimport", configNumber, String.valueOf(pkId));
        for (FileImportAttachmentInfo attachmentInfo : attachmentInfos) {
            // The check is case-sensitive. So data.xlsx is skipped, and so would be a name ending
            // in ".ZIP".
            if (!attachmentInfo.getFileName().endsWith(".zip")) {
                continue;
            }
            try {
                TempFileCacheDownloadable.Content content = FileUtils.getCacheContentFromTempUrl(attachmentInfo.getFileUrl());
                // A null content becomes FileNotFoundException, so it ends in the same wrapped
                // error as other I/O failures, with the URL as its message.
                if (content == null) {
                    throw new FileNotFoundException(attachmentInfo.getFileUrl());
                }
                try (ZipInputStream zip = new ZipInputStream(content.getInputStream())) {
                    // Entries are read in sequence. Files.copy reads the current entry to its end,
                    // then getNextEntry moves on to the next one.
                    for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                        Path target = folder.resolve(entry.getName());
                        // A directory entry creates its own folder, and a file entry creates its
                        // parent. So photos/E001.txt creates photos before the copy.
                        Files.createDirectories(entry.isDirectory() ? target : target.getParent());
                        if (!entry.isDirectory()) {
                            // REPLACE_EXISTING lets a second run with the same config number and
                            // id overwrite the files left by the first.
                            Files.copy(zip, target, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            } catch (IOException e) {
                // The first failure stops the loop, and zips handled before it stay extracted.
                throw new HDTCBizException(String.format(ResManager.loadKDString("解压文件“%s”失败：%s",
                        "FileImportUtils_0", PROJECT), attachmentInfo.getFileName(), e.getMessage()));
            }
        }
    }

    /**
     * 解析 Excel 第一个页签：首行为列名，其后每个非空行为一条数据，放在 fileImportExcelTempBeanList
     */
    public static Map<String, Object> getFileImportExcelTempInfoMap(InputStream inputStream, FileImportConfigBo configBo) {
        Map<String, Object> infoMap = new HashMap<>(2);
        // A null stream gives an empty map without the fileImportExcelTempBeanList key. An empty
        // sheet gives the key with an empty list.
        if (inputStream == null) {
            return infoMap;
        }
        List<FileImportExcelTempBean> beanList = new ArrayList<>();
        DataFormatter formatter = new DataFormatter();
        // Closing in this try block closes the caller's stream as well as the workbook.
        try (InputStream in = inputStream; Workbook workbook = WorkbookFactory.create(in)) {
            Iterator<Row> rows = workbook.getSheetAt(0).iterator();
            // An empty sheet leaves header null. The loop below then never runs, because
            // rows.hasNext() is already false.
            Row header = rows.hasNext() ? rows.next() : null;
            while (rows.hasNext()) {
                Row row = rows.next();
                Map<String, String> data = new LinkedHashMap<>();
                // Only columns that have a header cell are read. A missing data cell is formatted
                // as "". If two headers share a text, the later column's value replaces the
                // earlier one.
                for (Cell cell : header) {
                    data.put(formatter.formatCellValue(cell), formatter.formatCellValue(row.getCell(cell.getColumnIndex())));
                }
                // Rows whose values are all blank are dropped. The example's header plus two
                // filled rows give two beans, with row numbers 2 and 3.
                if (data.values().stream().anyMatch(StringUtils::isNotBlank)) {
                    beanList.add(new FileImportExcelTempBean(row.getRowNum() + 1, configBo.getEntityNumber(), data));
                }
            }
        } catch (IOException | RuntimeException e) {
            // RuntimeException is caught as well, so format errors from POI surface as the same
            // HDTCBizException.
            throw new HDTCBizException(String.format(ResManager.loadKDString("解析导入文件失败：%s", "FileImportUtils_1",
                    PROJECT), e.getMessage()));
        }
        infoMap.put("fileImportExcelTempBeanList", beanList);
        return infoMap;
    }
}
