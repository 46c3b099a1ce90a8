/*
 * Runs the file-import validators through OperationRunner. The scheme-save validator warns when a
 * business entity already has a scheme. The start-import validator parses rows from generated
 * import files into the option's fileImportExcelTempBeanList and unzips attachments. Each test
 * instance stores scheme IMP1 for entity t_imp, and its id serves as the selected scene.
 */
package kd.hdtc.hrcc.opplugin.web;

import static kd.hdtc.hrcc.example.HrccExample.newObject;
import static kd.hdtc.hrcc.example.HrccExample.store;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.operate.OperationRunner;
import kd.bos.entity.operate.result.OperationResult;
import kd.hdtc.hrcc.example.HrccExample;
import kd.hdtc.hrcc.opplugin.web.fileimport.validate.FileImpSceneSaveValidator;
import kd.hdtc.hrcc.opplugin.web.fileimport.validate.FileImportStartImpValidator;

class FileImportValidatorTest {
    static {
        // Static, so t_imp metadata exists before the configId field stores IMP1 with a reference
        // to it.
        BasedataEntityType.register("t_imp", "导入实体", "number");
    }

    /**
     * JUnit makes a new instance for each test, so each test stores its own IMP1 and gets a fresh
     * id.
     */
    private final long configId = store("hrcc_fileimportconf", "number", "IMP1", "mainentity", HrccExample.ref("t_imp"),
            "importsource", "shr").getLong("id");

    /**
     * JUnit creates this directory for each test; the generated import files are written there.
     */
    @TempDir
    Path dir;

    private OperationResult start(OperateOption option) {
        return OperationRunner.execute("hrcc_fileimporttask", "startimport", new DynamicObject[]{
            newObject("hrcc_fileimporttask", "id", 7L)}, option, new FileImportStartImpValidator());
    }

    /**
     * Each rows array is one sheet row, and the first is the header. HrccExample.importFiles
     * writes them under dir, and its result goes into allZipFileInfoList.
     */
    private OperateOption startOption(String scene, String[]... rows) throws Exception {
        OperateOption option = new OperateOption();
        option.setVariableValue("selectscene", scene);
        option.setVariableValue("allZipFileInfoList", HrccExample.importFiles(dir, rows));
        return option;
    }

    @Test
    void schemeSaveWarnsOnExistingConfigurationAndSaves() {
        OperationResult result = OperationRunner.execute("hrcc_fileimportconf", "save", new DynamicObject[]{
            newObject("hrcc_fileimportconf", "number", "IMP2", "mainentity", HrccExample.ref("t_imp"), "importsource", "shr")},
                new OperateOption(), new FileImpSceneSaveValidator());
        // IMP1 already covers t_imp, so the validator adds a message, but the result stays a
        // success and IMP2 is still stored.
        assertTrue(result.isSuccess());
        assertEquals("[业务实体“导入实体”已存在文件导入配置，请确认“导入实体”的导入方案是否重复。]", result.getMessages().toString());
        assertEquals(1, HrccExample.query("hrcc_fileimportconf", "number", "IMP2").length);
    }

    @Test
    void startParsesExcelAndUnzips() throws Exception {
        // The expected path is fileimport, then the scheme number IMP1 and the task id 7, under
        // the temp directory. Deleting the file first lets the existence check show that this run
        // unzipped it.
        Path unzipped = Paths.get(System.getProperty("java.io.tmpdir"), "fileimport", "IMP1", "7", "photos", "E001.txt");
        Files.deleteIfExists(unzipped);
        // The sheet holds a header, E1, a blank row and E2. The blank row yields no bean, and
        // rowNum counts sheet rows from 1, so E1 is row 2 and E2 is row 4.
        OperateOption option = startOption(String.valueOf(configId), new String[]{"工号", "姓名"}, new String[]{"E1", "张三"},
                new String[]{"", ""}, new String[]{"E2", "李四"});
        assertTrue(start(option).isSuccess());
        assertEquals("[{\"data\":{\"工号\":\"E1\",\"姓名\":\"张三\"},\"entityNumber\":\"t_imp\",\"rowNum\":2},"
                + "{\"data\":{\"工号\":\"E2\",\"姓名\":\"李四\"},\"entityNumber\":\"t_imp\",\"rowNum\":4}]",
                option.getVariableValue("fileImportExcelTempBeanList"));
        assertTrue(Files.exists(unzipped));
    }

    @Test
    void startFailsWithoutDataOrConfiguration() throws Exception {
        // A header with no data rows gives an error and leaves the bean list as "[]".
        OperateOption option = startOption(String.valueOf(configId), new String[]{"工号"});
        assertEquals("[导入文件中没有数据，请检查。]", start(option).getMessages().toString());
        assertEquals("[]", option.getVariableValue("fileImportExcelTempBeanList"));
        // Scene 404 matches no stored scheme, so the error names that id.
        assertEquals("[文件导入配置[404]不存在。]", start(startOption("404")).getMessages().toString());
    }
}
